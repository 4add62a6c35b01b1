package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import static standin.Store.map;

/**
 * The stand-in server program: the HTTP API (ApiServer) and the push channel (PushServer) on
 * 127.0.0.1, plus control calls that play the passenger and the platform. applySettings points
 * the app's settings (ediandian.server, ediandian.push.host, ediandian.push.port, jpush.report.url,
 * testin.server) at it.
 */
public class StandIn {
    private final ApiServer api;
    private final PushServer push;
    private final int httpPort, pushPort;
    private final Gson gson = new Gson();
    private final ApmCollector apm;

    private StandIn(ApiServer api, PushServer push) {
        this.api = api;
        this.push = push;
        this.httpPort = api.start();
        this.pushPort = push.start();
        PushReports.install(api.http());
        this.apm = ApmCollector.install(api.http());
    }

    /** Ports 0 take free ones. */
    public static StandIn start(int httpPort, int pushPort) {
        try {
            return new StandIn(new ApiServer(httpPort), new PushServer(pushPort));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in: cannot listen on " + httpPort, e);
        }
    }

    public void stop() {
        api.stop();
        push.stop();
    }

    public int httpPort() {
        return httpPort;
    }

    public int pushPort() {
        return pushPort;
    }

    public String baseUrl() {
        return api.baseUrl();
    }

    public HttpServer http() {
        return api.http();
    }

    public PushServer push() {
        return push;
    }

    public void applySettings() {
        System.setProperty("ediandian.server", baseUrl());
        System.setProperty("ediandian.push.host", "127.0.0.1");
        System.setProperty("ediandian.push.port", String.valueOf(pushPort));
        System.setProperty("ediandian.share", baseUrl());
        System.setProperty("jpush.report.url", "http://127.0.0.1:" + httpPort + PushReports.PATH);
        apm.applySettings();
    }

    private String line(String method, Object con) {
        return gson.toJson(map("method", method, "code", 0, "msg", "SUCCESS", "con", con));
    }

    /**
     * A passenger (phone, nickName) orders a ride of carType (0 快车, 1 出租车, 2 专车, 3 代驾); a
     * departureTime of 0 is "now" and is pushed as 1001, a later one is a booking pushed as 1201.
     * It goes to every on-duty driver of that type. Returns the order number.
     */
    public String placeOrder(String phone, String nickName, int carType, String startLoc, double startLat, double startLon,
                             String endLoc, double endLat, double endLon, long departureTime) {
        synchronized (api.store) {
            Store.Order o = new Store.Order();
            o.orderNum = api.store.newId("O");
            o.userId = "U" + phone;
            o.uPhone = phone;
            o.nickName = nickName;
            o.carType = carType;
            o.orderType = departureTime > 0 ? 2 : 1;
            o.departureTime = departureTime;
            o.startLoc = startLoc;
            o.startLat = startLat;
            o.startLon = startLon;
            o.endLoc = endLoc;
            o.endLat = endLat;
            o.endLon = endLon;
            o.addTime = System.currentTimeMillis();
            api.store.orders.put(o.orderNum, o);
            for (Store.Driver d : api.store.drivers.values()) {
                if (d.onDuty && d.role == carType) {
                    push.push(d.id, line(o.orderType == 2 ? "1201" : "1001", api.store.orderJson(o, d)));
                }
            }
            return o.orderNum;
        }
    }

    /** The passenger cancels: the order is gone, and its driver (if any) gets a 1009. */
    public void cancelOrder(String orderNum) {
        synchronized (api.store) {
            Store.Order o = api.store.order(orderNum);
            o.cancelled = true;
            if (o.driverId != null) {
                api.store.message(o.driverId, "乘客取消订单", "乘客取消了订单" + orderNum);
                push.push(o.driverId, line("1009", map("orderNum", orderNum)));
            }
        }
    }

    /** The passenger pays the settled fare; the driver's wallet is credited. */
    public void pay(String orderNum) {
        synchronized (api.store) {
            api.store.paid(api.store.order(orderNum));
        }
    }

    /** The passenger pays the settled fare to the driver in cash; the driver then pays it on the passenger's behalf. */
    public void payCash(String orderNum) {
        synchronized (api.store) {
            api.store.order(orderNum).cash = true;
        }
    }

    /** The text message a phone last received from sendSmsCode: its code, or null. */
    public String smsCode(String phone) {
        synchronized (api.store) {
            return api.store.smsCodes.get(phone);
        }
    }

    /** The passenger rates the trip (score 1-5). */
    public void rate(String orderNum, float score, String content) {
        synchronized (api.store) {
            Store.Order o = api.store.order(orderNum);
            o.score = score;
            o.comment = content;
        }
    }

    /** The platform: the driver's account was signed in on another device. */
    public void loginElsewhere(String driverId) {
        push.push(driverId, line("DRIVER_LOGIN", map("id", driverId)));
    }

    /** The platform locks the driver's account. */
    public void lock(String driverId) {
        synchronized (api.store) {
            api.store.driver(driverId).isLock = 1;
        }
    }

    /** Where the platform (and a passenger's map) sees the driver: {lat, lng} as last uploaded. */
    public double[] driverPosition(String driverId) {
        synchronized (api.store) {
            Store.Driver d = api.store.driver(driverId);
            return new double[]{d.lat, d.lng};
        }
    }

    /** The platform publishes a notice to all drivers. */
    public void notice(String title, String content) {
        synchronized (api.store) {
            api.store.message(null, title, content);
        }
    }

    /** Someone joined through the driver's invitation. */
    public void invite(String driverId, String name, String phone) {
        synchronized (api.store) {
            Store.Invite i = new Store.Invite();
            i.driverId = driverId;
            i.name = name;
            i.phone = phone;
            i.addTime = System.currentTimeMillis();
            api.store.invites.add(i);
        }
    }

    /**
     * The platform schedules a charter-bus (carPool false) or car-pool shift for the driver on
     * date "yyyy-MM-dd" at time "HH:mm". Returns the shift id.
     */
    public String addShift(String driverId, boolean carPool, String date, String time, String startArea, String startPoint,
                           String endArea, String endPoint, int seats) {
        synchronized (api.store) {
            Store.Shift sh = new Store.Shift();
            sh.shiftId = api.store.newId("S");
            sh.driverId = driverId;
            sh.carPool = carPool;
            sh.date = date;
            sh.time = time;
            sh.startArea = startArea;
            sh.startPoint = startPoint;
            sh.endArea = endArea;
            sh.endPoint = endPoint;
            sh.seats = seats;
            sh.state = carPool ? 1 : 0;
            api.store.shifts.put(sh.shiftId, sh);
            return sh.shiftId;
        }
    }

    /** A passenger buys count seats on a shift; returns the ticket number, which its QR code carries. */
    public String buyTicket(String shiftId, String name, String phone, int count) {
        synchronized (api.store) {
            Store.Shift sh = api.store.shift(shiftId);
            int taken = 0;
            for (Store.Ticket t : sh.tickets) taken += t.count;
            if (taken + count > sh.seats) throw new Store.Fail(1, "余座不足");
            Store.Ticket t = new Store.Ticket();
            t.orderNum = api.store.newId("T");
            t.shift = sh;
            t.name = name;
            t.phone = phone;
            t.count = count;
            t.addTime = System.currentTimeMillis();
            sh.tickets.add(t);
            api.store.tickets.put(t.orderNum, t);
            return t.orderNum;
        }
    }

    /**
     * Runs the stand-in until killed: java ... standin.StandIn [httpPort [pushPort]] (defaults
     * 8080 and 8067). It prints the settings to start the app with.
     */
    public static void main(String[] args) {
        int http = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : 8067;
        start(http, pushPort).applySettings();
        StringBuilder settings = new StringBuilder("stand-in running:");
        for (String name : new String[]{"ediandian.server", "ediandian.push.host", "ediandian.push.port", "ediandian.share",
                "jpush.report.url", "testin.server"}) {
            settings.append(" -D").append(name).append('=').append(System.getProperty(name));
        }
        System.out.println(settings);
    }
}
