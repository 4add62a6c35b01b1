package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in server's data, in memory: drivers, SMS codes, ride orders and their fares, bus and
 * car-pool shifts with their tickets, wallets, bank cards, messages, invitations and uploads. Only
 * reference data the app cannot create is seeded: car types, fare rules, banks, invitation rules.
 * Callers lock on the store (ApiServer and StandIn synchronise on it).
 */
class Store {
    /** A refusal: answered as result_code with message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Driver {
        String id, phone, password, name, idCard, carTypeId, carModelId, carNum, headUrl;
        String driverCardUrl, idCardUrl, personCarUrl, insuranceUrl;
        int role, sex, isLock;
        long driveDate, addTime;
        boolean onDuty;
        double lat, lng, balance;
        List<String> images = new ArrayList<>();
        Map<String, Object> card;
    }

    static class Order {
        String orderNum, userId, nickName, uPhone, startLoc, endLoc, driverId, remark, comment;
        int carType, orderType, phase;
        boolean cancelled, settled, paid, cash;
        double startLat, startLon, endLat, endLon, km, lastLat, lastLng, otherMoney, meterMoney = -1;
        long addTime, departureTime, arriveTime, startTime, endTime;
        float score;
    }

    static class Shift {
        String shiftId, driverId, date, time, startArea, endArea, startPoint, endPoint;
        boolean carPool;
        int seats, state;
        List<Ticket> tickets = new ArrayList<>();
    }

    static class Ticket {
        String orderNum, name, phone;
        Shift shift;
        int count, verify;
        long addTime;
    }

    static class Record {
        String driverId, title, orderNum, name;
        double money;
        long addTime;
        int kind; // 0 trip income, 1 withdrawal (pending), 2 invitation share
    }

    static class Msg {
        String id, userId, title, content;
        long addTime;
        List<String> readBy = new ArrayList<>();
    }

    static class Invite {
        String driverId, name, phone;
        long addTime;
    }

    /** Fare rule per car type: start price covering startKm, per km, free waiting minutes, per waiting minute, platform fee. */
    static final double[][] FARES = {
            {8, 3, 1.8, 5, 0.5, 1},     // 0 快车
            {10, 3, 2.0, 5, 0.5, 0},    // 1 出租车
            {15, 3, 3.0, 5, 1.0, 2},    // 2 专车
            {39, 10, 3.0, 10, 1.0, 0},  // 3 代驾
    };
    static final String[] CAR_TYPES = {"快车", "出租车", "专车", "代驾", "包车", "拼车"};
    static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行", "中国邮政储蓄银行"};
    /** Invitation rules: the passenger's and the driver's share of an invited member's trip, in %. */
    static final String[] INVITE_RULES = {"5", "10"};
    static final String SERVICE_PHONE = "4000000000";
    static final int PAGE = 10;

    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Shift> shifts = new LinkedHashMap<>();
    final Map<String, Ticket> tickets = new HashMap<>();
    final List<Record> records = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Invite> invites = new ArrayList<>();
    final List<Map<String, Object>> complaints = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    private int next = 1000;

    String newId(String prefix) {
        return prefix + (++next);
    }

    /** The digest the app sends passwords in (EncryptUtils.encrypt): MD5, lower-case hex. */
    static String digest(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    Driver driver(String id) {
        Driver d = drivers.get(id);
        if (d == null) throw new Fail(1, "用户不存在");
        return d;
    }

    /** Phones are kept with their country code; a number given without it matches its tail. */
    Driver byPhone(String phone) {
        for (Driver d : drivers.values()) {
            if (d.phone.equals(phone) || (phone != null && !phone.isEmpty() && d.phone.endsWith(phone))) return d;
        }
        return null;
    }

    Order order(String orderNum) {
        Order o = orders.get(orderNum);
        if (o == null) throw new Fail(1, "订单不存在");
        return o;
    }

    /** A trip step on an order the passenger cancelled answers code 2. */
    Order tripOrder(String orderNum) {
        Order o = order(orderNum);
        if (o.cancelled) throw new Fail(2, "乘客已取消订单");
        return o;
    }

    Shift shift(String shiftId) {
        Shift s = shifts.get(shiftId);
        if (s == null) throw new Fail(1, "班次不存在");
        return s;
    }

    void checkSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) throw new Fail(1, "验证码错误");
        smsCodes.remove(phone);
    }

    /** Adds the leg from the last known point to (lat, lng) to the trip; 0,0 is no fix. */
    void addLeg(Order o, double lat, double lng) {
        if (lat == 0 && lng == 0) return;
        if (o.lastLat != 0 || o.lastLng != 0) o.km += km(o.lastLat, o.lastLng, lat, lng);
        o.lastLat = lat;
        o.lastLng = lng;
    }

    /**
     * The fare from the trip: the start price covers startKm, each further km costs perKm, waiting
     * between arrival and start past the free minutes costs per minute, km past 15 add half the km
     * price again (long distance), a start between 23:00 and 05:00 adds 20 % of start and distance,
     * and the platform fee is added; the driver's extra costs come on top. Taxis use their meter.
     */
    Map<String, Object> expense(Order o, long now) {
        double[] f = FARES[Math.max(0, Math.min(o.carType, FARES.length - 1))];
        long waitSeconds = o.arriveTime > 0 && o.startTime > o.arriveTime ? (o.startTime - o.arriveTime) / 1000 : 0;
        double mileageMoney = Math.max(0, o.km - f[1]) * f[2];
        double durationMoney = Math.max(0, waitSeconds / 60 - (long) f[3]) * f[4];
        double emptyKm = Math.max(0, o.km - 15);
        double emptyMoney = emptyKm * f[2] * 0.5;
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(o.startTime > 0 ? o.startTime : now);
        int hour = start.get(Calendar.HOUR_OF_DAY);
        double nightMoney = hour >= 23 || hour < 5 ? (f[0] + mileageMoney) * 0.2 : 0;
        double total = f[0] + mileageMoney + durationMoney + emptyMoney + nightMoney + f[5] + o.otherMoney;
        if (o.meterMoney >= 0) total = o.meterMoney;
        return map("orderMoney", round(total), "startKm", f[1], "startPrice", f[0], "mileage", round(o.km),
                "mileageMoney", round(mileageMoney), "emptyKm", round(emptyKm), "emptyMoney", round(emptyMoney),
                "duration", waitSeconds, "durationMoney", round(durationMoney), "nightMoney", round(nightMoney),
                "serverMoney", f[5], "state", o.phase, "errState", o.phase, "carType", o.carType);
    }

    double money(Order o) {
        return (Double) expense(o, o.endTime).get("orderMoney");
    }

    /** The order as pushed and as pullPageData returns it; distance is from the driver (km). */
    Map<String, Object> orderJson(Order o, Driver to) {
        double distance = to == null || (to.lat == 0 && to.lng == 0) ? 0 : km(to.lat, to.lng, o.startLat, o.startLon);
        return map("orderNum", o.orderNum, "orderType", o.orderType, "carType", o.carType, "startLoc", o.startLoc,
                "endLoc", o.endLoc, "startLat", o.startLat, "startLon", o.startLon, "endLat", o.endLat, "endLon", o.endLon,
                "distance", round(distance), "departureTime", o.departureTime, "errState", o.phase, "times", o.startTime,
                "userId", o.userId, "nickName", o.nickName, "uPhone", o.uPhone, "headUrl", "", // the passenger has no photo
                "orderExpense", o.phase >= 4 ? expense(o, o.endTime) : null);
    }

    void message(String userId, String title, String content) {
        Msg m = new Msg();
        m.id = newId("M");
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.addTime = System.currentTimeMillis();
        messages.add(0, m);
    }

    void record(String driverId, int kind, String title, double money, String orderNum, String name) {
        Record r = new Record();
        r.driverId = driverId;
        r.kind = kind;
        r.title = title;
        r.money = round(money);
        r.orderNum = orderNum;
        r.name = name;
        r.addTime = System.currentTimeMillis();
        records.add(0, r);
    }

    double sum(String driverId, int kind) {
        double sum = 0;
        for (Record r : records) {
            if (r.driverId.equals(driverId) && r.kind == kind) sum += r.money;
        }
        return sum;
    }

    /** The passenger paid: the driver gets the fare less the platform fee, an inviter their share. */
    void paid(Order o) {
        if (o.paid) return;
        o.paid = true;
        double money = money(o);
        double fee = o.meterMoney >= 0 ? 0 : FARES[Math.min(o.carType, FARES.length - 1)][5];
        Driver d = drivers.get(o.driverId);
        if (d != null) {
            d.balance = round(d.balance + money - fee);
            record(d.id, 0, "订单收入", money - fee, o.orderNum, o.nickName);
        }
        for (Invite i : invites) {
            Driver inviter = drivers.get(i.driverId);
            if (i.phone.equals(o.uPhone) && inviter != null) {
                double share = money * Double.parseDouble(INVITE_RULES[0]) / 100;
                inviter.balance = round(inviter.balance + share);
                record(inviter.id, 2, "邀请分成", share, o.orderNum, i.name);
            }
        }
    }
}
