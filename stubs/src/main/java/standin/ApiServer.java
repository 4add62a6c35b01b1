package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static standin.Store.map;

/**
 * Stand-in for the app's HTTP API (setting ediandian.server): every endpoint network.ApiRequests
 * calls, as form POSTs to /StarTrip/&lt;name&gt; on 127.0.0.1, answering {"result_code","message","data"}.
 * The work is done on the in-memory Store. Uploads are kept and served under /StarTrip/files/,
 * message pages under /StarTrip/message/.
 */
public class ApiServer {
    static final String ROOT = "/StarTrip/";
    private final Gson gson = new Gson();
    private final Random random = new Random();
    final Store store = new Store();
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        // the same pages as published under the bus app's path (BusMoreActivity)
        server.createContext("/CarOfChainese/resources/", ex -> serve(ex, ex.getRequestURI().getPath().substring(15)));
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public HttpServer http() {
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(ROOT.length());
        byte[] body = readAll(ex.getRequestBody());
        if (name.startsWith("files/") || name.startsWith("message/") || name.startsWith("resources/")) {
            serve(ex, name);
            return;
        }
        Map<String, Object> reply;
        try {
            Object data;
            synchronized (store) {
                data = "uploadFile".equals(name) ? upload(ex, body) : answer(name, parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            reply = map("result_code", 0, "message", data instanceof Ok ? ((Ok) data).message : "成功",
                    "data", data instanceof Ok ? ((Ok) data).data : data);
        } catch (Store.Fail fail) {
            reply = map("result_code", fail.code, "message", fail.getMessage());
        } catch (UnknownEndpoint e) {
            send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
            return;
        } catch (RuntimeException e) {
            // a request without the parameters the endpoint needs
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Data with its own success message. */
    private static class Ok {
        final String message;
        final Object data;

        Ok(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    private static class UnknownEndpoint extends RuntimeException {
    }

    private Object answer(String name, Map<String, String> p) {
        Store s = store;
        long now = System.currentTimeMillis();
        switch (name) {
            // ---- account
            case "sendSmsCode": {
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < num(p, "length", 4); i++) code.append(random.nextInt(10));
                s.smsCodes.put(p.get("phone"), code.toString());
                // A real SMS endpoint texts the code to the phone, but this one only prints it to
                // the server's console, so a tester reads it there.
                System.out.println("[stand-in SMS] to " + p.get("phone") + ": 验证码 " + code);
                return new Ok("验证码已发送", map());
            }
            case "checkSmsCode":
                s.checkSms(p.get("phone"), p.get("code"));
                return map();
            case "registerDriver": {
                if (s.byPhone(p.get("phone")) != null) throw new Store.Fail(1, "该手机号已注册");
                Store.Driver d = new Store.Driver();
                d.id = s.newId("D");
                d.phone = p.get("phone");
                d.password = Store.digest(p.get("password"));
                d.name = p.get("name");
                d.sex = num(p, "sex", 1);
                d.idCard = p.get("idCard");
                d.driveDate = lng(p, "driveDate");
                d.carTypeId = p.get("carTypeId");
                d.carModelId = p.get("carModelId");
                d.carNum = p.get("carNum");
                d.role = num(p, "carTypeId", 0);
                d.driverCardUrl = p.get("driverCardUrl");
                d.idCardUrl = p.get("idCardUrl");
                d.personCarUrl = p.get("personCarUrl");
                d.insuranceUrl = p.get("insuranceUrl");
                d.headUrl = ""; // no head photo yet
                d.addTime = now;
                s.drivers.put(d.id, d);
                return new Ok("注册成功", map("id", d.id));
            }
            case "login": {
                Store.Driver d = s.byPhone(p.get("phone"));
                if (d == null) throw new Store.Fail(1, "账号未注册");
                if (!d.password.equalsIgnoreCase(p.get("password"))) throw new Store.Fail(1, "密码错误");
                return new Ok("登录成功", map("id", d.id, "role", d.role, "isForeign", d.phone.startsWith("86") ? 0 : 1,
                        "phone", d.phone, "servicePhone", Store.SERVICE_PHONE));
            }
            case "forgotPassword": {
                Store.Driver d = s.byPhone(p.get("phone"));
                if (d == null) throw new Store.Fail(1, "账号未注册");
                d.password = p.get("password");
                return new Ok("密码已重置", map());
            }
            case "updatePassword": {
                Store.Driver d = s.driver(p.get("userId"));
                if (!d.password.equalsIgnoreCase(p.get("oldPassword"))) throw new Store.Fail(1, "原密码错误");
                d.password = p.get("newPassword");
                return new Ok("密码已修改", map());
            }
            case "updatePhone": {
                Store.Driver d = s.driver(p.get("userId"));
                if (s.byPhone(p.get("oldPhone")) != d) throw new Store.Fail(1, "原手机号不正确");
                if (s.byPhone(p.get("newPhone")) != null) throw new Store.Fail(1, "该手机号已注册");
                d.phone = p.get("newPhone");
                return new Ok("手机号已更换", map());
            }
            case "updateHead":
                s.driver(p.get("userId")).headUrl = p.get("url");
                return map();
            case "submitImages":
                s.driver(p.get("userId")).images = gson.fromJson(p.get("imgUrls"), new TypeToken<List<String>>() {
                }.getType());
                return map();
            case "getPersonalExpInfo":
            case "getDriverInfo":
                return userInfo(s.driver(p.get("userId")), num(p, "page", 1));
            case "getCarTypeList": {
                List<Object> types = new ArrayList<>();
                for (int i = 0; i < Store.CAR_TYPES.length; i++) types.add(map("id", String.valueOf(i), "cartypename", Store.CAR_TYPES[i]));
                return types;
            }
            case "startBagCar":
                // the platform's splash picture: a plain placeholder, kept with the uploads
                s.files.computeIfAbsent("splash.png", k -> placeholderPng());
                return map("fileName", baseUrl() + "files/splash.png");
            // ---- work and ride orders
            case "getHomeInfo": {
                Store.Driver d = s.driver(p.get("userId"));
                int total = 0, today = 0, cancelled = 0;
                double todayMoney = 0, score = 0;
                int rated = 0;
                String day = Store.format(now, "yyyyMMdd");
                for (Store.Order o : s.orders.values()) {
                    if (!d.id.equals(o.driverId)) continue;
                    total++;
                    if (o.cancelled) cancelled++;
                    if (o.score > 0) {
                        score += o.score;
                        rated++;
                    }
                    if (day.equals(Store.format(o.addTime, "yyyyMMdd"))) {
                        today++;
                        if (o.paid) todayMoney += s.money(o);
                    }
                }
                return map("isLock", d.isLock, "currentRole", d.role, "currentTime", now, "totalCount", total,
                        "score", String.format(Locale.CHINA, "%.1f", rated == 0 ? 5.0 : score / rated),
                        "cancel", total == 0 ? "0%" : (cancelled * 100 / total) + "%", "seeMoney", Store.round(todayMoney),
                        "sum", today, "state", d.onDuty ? 1 : 0, "roleList", List.of(map("role", d.role)));
            }
            case "startOrStopWork": {
                Store.Driver d = s.driver(p.get("userId"));
                d.onDuty = num(p, "type", 1) == 0;
                return new Ok(d.onDuty ? "上班成功，开始接单" : "下班成功", map());
            }
            case "uploadLocation": {
                Store.Driver d = s.driver(p.get("userId"));
                d.lat = dbl(p, "lat");
                d.lng = dbl(p, "lng");
                for (Store.Order o : s.orders.values()) {
                    if (d.id.equals(o.driverId) && o.phase == 3 && !o.cancelled) s.addLeg(o, d.lat, d.lng);
                }
                return map();
            }
            case "robOrder": {
                Store.Driver d = s.driver(p.get("userId"));
                Store.Order o = s.order(p.get("orderNum"));
                if (o.cancelled || o.driverId != null) throw new Store.Fail(3, "订单已被抢或已取消");
                o.driverId = d.id;
                o.phase = 1;
                d.lat = dbl(p, "lat");
                d.lng = dbl(p, "lng");
                return new Ok("抢单成功", s.orderJson(o, d));
            }
            case "cancelOrder": {
                Store.Order o = s.order(p.get("orderNum"));
                if (o.phase >= 3) throw new Store.Fail(1, "行程已开始，无法取消");
                o.cancelled = true;
                s.message(o.driverId, "订单已取消", "您取消了订单" + o.orderNum);
                return new Ok("订单已取消", map());
            }
            case "notifyArrive": {
                Store.Order o = s.tripOrder(p.get("orderNum"));
                o.phase = 2;
                o.arriveTime = now;
                return new Ok("已通知乘客", map());
            }
            case "startCharging": {
                Store.Order o = s.tripOrder(p.get("orderNum"));
                o.phase = 3;
                o.startTime = now;
                Store.Driver d = s.drivers.get(o.driverId);
                if (d != null) s.addLeg(o, d.lat, d.lng);
                return new Ok("开始计费", map("typeId", o.carType));
            }
            case "computeFrequentRoute": {
                Store.Order o = s.tripOrder(p.get("orderNum"));
                if (o.phase == 3) s.addLeg(o, dbl(p, "lat"), dbl(p, "lng"));
                return map("totalMoney", s.expense(o, now).get("orderMoney"), "totalKm", Store.round(o.km), "times", o.startTime);
            }
            case "endCharging": {
                Store.Order o = s.tripOrder(p.get("orderNum"));
                s.addLeg(o, dbl(p, "endLat"), dbl(p, "endLng"));
                o.phase = 4;
                o.endTime = now;
                return s.expense(o, now);
            }
            case "renewEndCharging": {
                Store.Order o = s.tripOrder(p.get("orderNum"));
                o.phase = 4;
                o.endTime = now;
                return map();
            }
            case "confirmRenewal": {
                Store.Order o = s.tripOrder(p.get("orderNum"));
                o.meterMoney = dbl(p, "money");
                o.settled = true;
                return new Ok("已发送账单给乘客", map());
            }
            case "confirmCost": {
                Store.Order o = s.tripOrder(p.get("orderNum"));
                o.otherMoney = dbl(p, "otherMoney");
                o.remark = p.get("remark");
                o.settled = true;
                return new Ok("已发送账单给乘客", map());
            }
            case "pullPageData": {
                Store.Order o = s.order(p.get("orderNum"));
                return s.orderJson(o, s.drivers.get(o.driverId));
            }
            case "getOrderList": {
                List<Object> list = new ArrayList<>();
                for (Store.Order o : s.orders.values()) {
                    if (!p.get("userId").equals(o.driverId)) continue;
                    // a fare paid in cash (6 to pay on the passenger's behalf, dstate 0) is unpaid until the driver pays it
                    int state = o.cancelled ? 4 : !o.settled ? 0 : o.cash ? 6 : !o.paid ? 1 : o.score > 0 ? 3 : 2;
                    if (num(p, "type", 0) == 1 && state != 1 && state != 6) continue;
                    list.add(0, map("id", o.orderNum, "orderNum", o.orderNum, "addTime", o.addTime, "state", state, "dstate", 0,
                            "startLon", o.startLon, "startLat", o.startLat, "endLon", o.endLon, "endLat", o.endLat,
                            "startLoc", o.startLoc, "endLoc", o.endLoc, "userPhone", o.uPhone, "isCashPay", o.cash ? 1 : 0,
                            "orderMoney", o.settled ? s.money(o) : 0, "carType", o.carType));
                }
                return Store.page(list, num(p, "page", 1));
            }
            case "getOrderDetail": {
                // distances in metres (OrderInfo reads them /1000); isComments is 1 once the passenger has rated the
                // order, and OrderDetailActivity then shows the comment (content)
                Store.Order o = s.order(p.get("orderId"));
                Map<String, Object> e = s.expense(o, o.endTime);
                double waitMinutes = ((Number) e.get("duration")).longValue() / 60;
                return map("orderId", o.orderNum, "ordernum", o.orderNum, "orderMoney", e.get("orderMoney"),
                        "seemoney", e.get("orderMoney"), "couponsMoney", 0, "deducmoney", 0, "waittime", (long) waitMinutes,
                        "waitmoney", e.get("durationMoney"), "startPrice", e.get("startPrice"), "startKm", (Double) e.get("startKm") * 1000,
                        "mileage", Math.round(o.km * 1000), "mileageMoney", e.get("mileageMoney"), "otherMoney", o.otherMoney,
                        "serverMoney", e.get("serverMoney"), "isComments", o.score > 0 ? 1 : 0, "userId", o.userId,
                        "content", o.comment, "score", o.score, "remark", o.remark);
            }
            case "getPayInfo": {
                Store.Order o = s.order(p.get("orderNum"));
                if (o.paid) throw new Store.Fail(1, "订单已支付");
                String money = String.format(Locale.US, "%.2f", dbl(p, "money"));
                if (num(p, "payType", 1) == 1) {
                    return map("orderInfo", "out_trade_no=" + o.orderNum + "&subject=" + p.get("subject")
                            + "&body=" + p.get("body") + "&total_amount=" + money);
                }
                return map("prepayid", "prepay" + o.orderNum, "package", "Sign=WXPay",
                        "noncestr", Long.toHexString(random.nextLong()), "timestamp", String.valueOf(now / 1000));
            }
            case "addComplaint":
            case "addFeedback":
                s.complaints.add(new HashMap<String, Object>(p));
                return new Ok("提交成功，感谢您的反馈", map());
            // ---- wallet
            case "getIncome": {
                Store.Driver d = s.driver(p.get("userId"));
                return map("balance", d.balance, "diff", Store.round(-s.sum(d.id, 1)),
                        "separationMoney", Store.round(s.sum(d.id, 2)), "isbank", d.card == null ? 0 : 1);
            }
            case "applyPresentation": {
                Store.Driver d = s.driver(p.get("userId"));
                double money = dbl(p, "money");
                if (d.card == null) throw new Store.Fail(1, "请先绑定银行卡");
                if (money <= 0 || money > Store.round(d.balance + s.sum(d.id, 1))) throw new Store.Fail(1, "可提现余额不足");
                s.record(d.id, 1, "提现", -money, null, null);
                s.message(d.id, "提现申请", String.format(Locale.CHINA, "您申请提现%.2f元，将转入%s", money, d.card.get("bankName")));
                return new Ok("提现申请已提交", map());
            }
            case "getBillList":
            case "getPresentRecordList": {
                long from = lng(p, "startTime"), to = lng(p, "endTime");
                List<Object> list = new ArrayList<>();
                for (Store.Record r : s.records) {
                    if (!r.driverId.equals(p.get("userId")) || (name.equals("getPresentRecordList") && r.kind != 1)) continue;
                    if ((from > 0 && r.addTime < from) || (to > 0 && r.addTime > to)) continue;
                    list.add(map("id", r.orderNum, "title", r.title, "balance", r.money, "timeStr", Store.format(r.addTime, "yyyy-MM-dd HH:mm")));
                }
                return Store.page(list, num(p, "page", 1));
            }
            case "getSeparationRecordList": {
                List<Object> list = new ArrayList<>();
                for (Store.Record r : s.records) {
                    if (r.driverId.equals(p.get("userId")) && r.kind == 2) {
                        list.add(map("name", r.name, "orderNum", r.orderNum, "money", r.money, "timeStr", Store.format(r.addTime, "yyyy-MM-dd HH:mm")));
                    }
                }
                return Store.page(list, num(p, "page", 1));
            }
            case "bindBankCard": {
                Store.Driver d = s.driver(p.get("userId"));
                if (!List.of(Store.BANKS).contains(p.get("bankName"))) throw new Store.Fail(1, "暂不支持该银行");
                String cardNum = p.get("cardNum") == null ? "" : p.get("cardNum").replace(" ", "");
                if (!cardNum.matches("\\d{12,19}")) throw new Store.Fail(1, "银行卡号不正确");
                d.card = map("bankName", p.get("bankName"), "bankNum", cardNum, "cardholder", p.get("cardholder"), "phone", p.get("phone"));
                return new Ok("绑定成功", map());
            }
            case "getBankList": {
                Store.Driver d = s.driver(p.get("userId"));
                if (d.card == null) throw new Store.Fail(1, "未绑定银行卡");
                return d.card;
            }
            case "getMemberList": {
                List<Object> list = new ArrayList<>();
                for (Store.Invite i : s.invites) {
                    if (i.driverId.equals(p.get("userId"))) list.add(map("name", i.name, "phone", i.phone, "addTime", i.addTime));
                }
                return Store.page(list, num(p, "page", 1));
            }
            case "getInviteInfo": {
                List<Object> list = new ArrayList<>();
                for (Store.Invite i : s.invites) {
                    if (i.driverId.equals(p.get("userId"))) list.add(map("headUrl", "", "bname", i.name, "bphone", i.phone, "addTime", i.addTime));
                }
                return list;
            }
            case "getInviteRule":
                return map("rule", Store.INVITE_RULES[num(p, "type", 1) == 2 ? 1 : 0]);
            // ---- messages
            case "getMessageList":
            case "getBagCarMessageList": {
                String userId = p.get("userId");
                List<Object> list = new ArrayList<>();
                for (Store.Msg m : s.messages) {
                    if (name.equals("getMessageList") ? m.userId != null : !userId.equals(m.userId)) continue;
                    list.add(map("id", m.id, "title", m.title, "content", m.content, "contenturl", baseUrl() + "message/" + m.id,
                            "timeStr", Store.format(m.addTime, "yyyy-MM-dd HH:mm"), "isRead", m.readBy.contains(userId) ? 1 : 0));
                }
                return Store.page(list, num(p, "page", 1));
            }
            case "getNoticeInfo":
                for (Store.Msg m : s.messages) {
                    if (m.id.equals(p.get("messageId"))) {
                        m.readBy.add(p.get("userId"));
                        return map("contenturl", baseUrl() + "message/" + m.id);
                    }
                }
                throw new Store.Fail(1, "消息不存在");
            // ---- charter bus and car pool
            case "getBusShift":
            case "getSpellOrderList": {
                boolean carPool = name.equals("getSpellOrderList");
                String date = carPool ? Store.format(now + num(p, "type", 0) * 86400000L, "yyyy-MM-dd") : p.get("date");
                List<Object> list = new ArrayList<>();
                for (Store.Shift sh : s.shifts.values()) {
                    if (sh.carPool == carPool && sh.driverId.equals(p.get("userId")) && sh.date.equals(date)) list.add(shiftJson(sh));
                }
                return list;
            }
            case "getHistoryBus":
            case "getHistorySpellOrders": {
                boolean carPool = name.equals("getHistorySpellOrders");
                String from = p.get("startDate"), to = p.get("endDate");
                List<Object> list = new ArrayList<>();
                for (Store.Shift sh : s.shifts.values()) {
                    if (sh.carPool != carPool || !sh.driverId.equals(p.get("userId")) || sh.state < (carPool ? 3 : 2)) continue;
                    if ((from != null && sh.date.compareTo(from) < 0) || (to != null && sh.date.compareTo(to) > 0)) continue;
                    list.add(shiftJson(sh));
                }
                return Store.page(list, num(p, "page", 1));
            }
            case "getBusOrderInfo":
                return shiftJson(s.shift(p.get("orderNum")));
            case "updateShiftState": {
                Store.Shift sh = s.shift(p.get("shiftId"));
                int state = num(p, "state", 0);
                if (state == 3) {
                    if (sh.state == 1) throw new Store.Fail(1, "班次运行中，不能删除");
                    s.shifts.remove(sh.shiftId);
                } else {
                    sh.state = state;
                }
                return map();
            }
            case "deleteDriverOrder":
            case "deleteHistoryOrder":
                s.shifts.remove(s.shift(p.get("shiftId")).shiftId);
                return new Ok("已删除", map());
            case "startOrEndTrip": {
                Store.Shift sh = s.shift(p.get("shiftId"));
                sh.state = num(p, "state", 2) == 2 ? 2 : 3;
                return shiftJson(sh);
            }
            case "getOrderBagCalendar": {
                List<Object> days = new ArrayList<>();
                Calendar day = Calendar.getInstance();
                for (int i = 0; i < 16; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                    String date = Store.format(day.getTimeInMillis(), "yyyy-MM-dd");
                    boolean busy = false;
                    for (Store.Shift sh : s.shifts.values()) {
                        busy |= !sh.carPool && sh.driverId.equals(p.get("userId")) && sh.date.equals(date);
                    }
                    days.add(map("time", date, "check", busy));
                }
                return days;
            }
            case "getPassengers": {
                Store.Shift sh = s.shift(p.get("shiftId"));
                List<Object> list = new ArrayList<>();
                for (Store.Ticket t : sh.tickets) {
                    list.add(map("name", t.name, "phone", t.phone, "number", t.count, "orderNum", t.orderNum, "verify", t.verify));
                }
                return list;
            }
            case "scanVerify": {
                Store.Ticket t = s.tickets.get(p.get("code"));
                if (t == null || !t.shift.driverId.equals(p.get("userId"))) throw new Store.Fail(1, "无效的车票");
                Store.Shift sh = t.shift;
                return map("orderNum", t.orderNum, "takeTimeStr", sh.date, "time", sh.time, "startArea", sh.startArea,
                        "endArea", sh.endArea, "startPont", sh.startPoint, "endPoint", sh.endPoint, "addTime", t.addTime,
                        "passenger", t.count + "人", "name", t.name, "phone", t.phone, "verify", t.verify);
            }
            case "goBus": {
                Store.Ticket t = s.tickets.get(p.get("orderNum"));
                if (t == null) throw new Store.Fail(1, "无效的车票");
                if (t.verify == 1) throw new Store.Fail(1, "该车票已验过");
                t.verify = 1;
                return new Ok("验票成功", map());
            }
            default:
                throw new UnknownEndpoint();
        }
    }

    private Map<String, Object> userInfo(Store.Driver d, int page) {
        List<Object> comments = new ArrayList<>();
        int total = 0, cancelled = 0;
        float score = 0;
        for (Store.Order o : store.orders.values()) {
            if (!d.id.equals(o.driverId)) continue;
            total++;
            if (o.cancelled) cancelled++;
            if (o.score > 0) {
                score += o.score;
                comments.add(0, map("content", o.comment, "score", o.score, "timeStr", Store.format(o.endTime, "yyyy-MM-dd HH:mm")));
            }
        }
        List<Object> images = new ArrayList<>();
        for (String url : d.images) images.add(map("imgUrl", url));
        float average = comments.isEmpty() ? 5f : score / comments.size();
        return map("id", d.id, "name", d.name, "idCard", d.idCard, "headUrl", d.headUrl, "score", average, "average", average,
                "cancel", total == 0 ? "0%" : (cancelled * 100 / total) + "%", "ordernum", total, "totalCount", total,
                "carNum", d.carNum, "model", Store.CAR_TYPES[Math.min(Math.max(d.role, 0), Store.CAR_TYPES.length - 1)],
                "driverAge", d.driveDate / 1000, "imgList", images, "commentList", Store.page(comments, page));
    }

    private Map<String, Object> shiftJson(Store.Shift sh) {
        int sit = 0, taken = 0;
        for (Store.Ticket t : sh.tickets) {
            sit += t.verify == 1 ? t.count : 0;
            taken += t.count;
        }
        Store.Driver d = store.drivers.get(sh.driverId);
        return map("shiftId", sh.shiftId, "date", sh.date, "time", sh.time, "startPoint", sh.startPoint, "endPoint", sh.endPoint,
                "should", sh.seats, "sit", sit, "state", sh.state, "takeTimeStr", sh.date,
                "startLoc", sh.startArea + sh.startPoint, "endLoc", sh.endArea + sh.endPoint, "takeNumber", taken,
                "carNum", d == null ? "" : d.carNum, "carImg", d == null || d.images.isEmpty() ? "" : d.images.get(0),
                "model", d == null ? "" : Store.CAR_TYPES[Math.min(Math.max(d.role, 0), Store.CAR_TYPES.length - 1)]);
    }

    /** Keeps the multipart "file" part's bytes and answers its address as data.str. */
    private Object upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new Store.Fail(1, "没有文件");
        byte[] boundary = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int end = headEnd < 0 ? -1 : indexOf(body, boundary, headEnd + 4);
        if (end < 0) throw new Store.Fail(1, "没有文件");
        String head = new String(body, 0, headEnd, StandardCharsets.UTF_8);
        int fn = head.indexOf("filename=\"");
        String fileName = fn < 0 ? "file" : head.substring(fn + 10, head.indexOf('"', fn + 10));
        byte[] data = new byte[end - headEnd - 4];
        System.arraycopy(body, headEnd + 4, data, 0, data.length);
        String key = store.newId("F") + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        store.files.put(key, data);
        return new Ok("上传成功", map("str", baseUrl() + "files/" + key));
    }

    /** A 360x640 PNG in one solid colour. */
    private static byte[] placeholderPng() {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x8B5A2B));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void serve(HttpExchange ex, String name) throws IOException {
        byte[] data = null;
        String type = "application/octet-stream";
        synchronized (store) {
            if (name.startsWith("files/")) {
                data = store.files.get(name.substring(6));
            } else if (name.matches("resources/(platform/driver|agreement/about)/\\d+\\.html")) {
                // the platform's published pages: the driver agreement and about us
                data = ("<html><meta charset=\"utf-8\"><body><h3>" + (name.contains("about") ? "关于我们" : "司机平台协议")
                        + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                for (Store.Msg m : store.messages) {
                    if (name.equals("message/" + m.id)) {
                        data = ("<html><meta charset=\"utf-8\"><body><h3>" + m.title + "</h3><p>" + m.content + "</p></body></html>")
                                .getBytes(StandardCharsets.UTF_8);
                        type = "text/html; charset=utf-8";
                    }
                }
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return p.get(key) == null ? def : (int) Double.parseDouble(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long lng(Map<String, String> p, String key) {
        try {
            return p.get(key) == null ? 0 : Long.parseLong(p.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(Map<String, String> p, String key) {
        try {
            return p.get(key) == null ? 0 : Double.parseDouble(p.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
