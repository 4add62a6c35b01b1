/*
 * Turns each typed endpoint method into a lazily run HTTP call. An endpoint method lists its form
 * fields as name, value pairs together with a response type; post builds the form and schedules
 * the call; call sends it with the shared OkHttpClient and parses the reply with the shared Gson
 * into a ResultData of that type. Nothing is sent until the returned Observable is subscribed, and
 * each new subscription sends the request again. The two upload methods skip post and give call a
 * multipart body, and uploadFileForUrl also unwraps the envelope into the address string or an
 * ApiException.
 */
package com.rennono.ediandian.network;

import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.subscriber.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rennono.ediandian.bean.BusOrder;
import com.rennono.ediandian.bean.Bill;
import com.rennono.ediandian.bean.CarPoolOrder;
import com.rennono.ediandian.bean.CarType;
import com.rennono.ediandian.bean.CharterBusDay;
import com.rennono.ediandian.bean.HomeInfo;
import com.rennono.ediandian.bean.InviteRecord;
import com.rennono.ediandian.bean.LoginInfo;
import com.rennono.ediandian.bean.Member;
import com.rennono.ediandian.bean.Message;
import com.rennono.ediandian.bean.Order;
import com.rennono.ediandian.bean.OrderExpense;
import com.rennono.ediandian.bean.OrderInfo;
import com.rennono.ediandian.bean.OrderItem;
import com.rennono.ediandian.bean.Passenger;
import com.rennono.ediandian.bean.PayInfo;
import com.rennono.ediandian.bean.ShareIncome;
import com.rennono.ediandian.bean.Ticket;
import com.rennono.ediandian.bean.UserInfo;
import com.rennono.ediandian.config.UrlUtils;
import com.rennono.ediandian.network.callback.StatusCallback;
import com.rennono.ediandian.upload.ProgressRequestBody;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 接口: every server call. Each is a form POST to UrlUtils.getServerUrl() + the method's name and
 * answers the ResultData envelope. The request runs on the io scheduler and the result is observed
 * on the main thread, since many callers subscribe without schedulers and touch views.
 */
public class ApiRequests {
    /**
     * One client serves every request, so its connection pool is reused across calls. A connect
     * taking over 15 s, or a read stalling over 30 s, fails the call with an IOException that
     * reaches the subscriber's onError.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Gson instances are thread-safe, so this single one is shared by all io-thread parses and by
     * submitImages when it encodes its url list.
     */
    private static final Gson gson = new Gson();
    /**
     * Response type for endpoints without a bean: data is parsed into a raw JsonObject, and
     * callers read its keys by name, as the endpoint comments describe.
     */
    private static final Type JSON = JsonObject.class;

    /**
     * Builds the runtime type ArrayList<element>, which a class literal cannot express. For
     * example, listOf(Bill.class) gives ArrayList<Bill>, and call then wraps it as
     * ResultData<ArrayList<Bill>>, so Gson builds typed elements rather than maps.
     */
    private static Type listOf(Class<?> element) {
        return TypeToken.getParameterized(ArrayList.class, element).getType();
    }

    /** params are name, value pairs; a null value is left out. */
    private static <T> Observable<ResultData<T>> post(String endpoint, Type dataType, Object... params) {
        // Fields are read two at a time: params[i] is the name and must be a String, and
        // params[i+1] is the value, turned into text by String.valueOf. For ("userId", "u1",
        // "page", 2) the form is userId=u1 and page=2; with no params, as in getCarTypeList, the
        // body is an empty form.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            // Boxed primitives are never null, so numbers are always sent: getBillList's 0 bounds
            // go out as "0", and a double such as money 50 goes out as "50.0".
            if (params[i + 1] != null) {
                form.add((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        // subscribeOn puts the blocking execute in call on an io thread. observeOn then hands
        // onNext and onError to the main thread, so a failed request is also reported there.
        return ApiRequests.<T>call(endpoint, form.build(), dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static <T> Observable<ResultData<T>> call(final String endpoint, final RequestBody body, final Type dataType) {
        // fromCallable defers everything below to subscription time. It turns any exception thrown
        // inside, such as the IOException for a bad status or a timeout, into onError.
        return Observable.fromCallable(new Callable<ResultData<T>>() {
            @Override
            public ResultData<T> call() throws IOException {
                // The server URL is read afresh on each subscription, and the endpoint name is
                // appended to it directly.
                Request request = new Request.Builder().url(UrlUtils.getServerUrl() + endpoint).post(body).build();
                // try-with-resources closes the response after parsing or on any throw, which
                // releases its connection back to the shared client.
                try (Response response = client.newCall(request).execute()) {
                    // Only the HTTP status is checked here: a 500 for login fails with "HTTP 500
                    // login". A 200 whose envelope carries an error code is still emitted through
                    // onNext for the caller to inspect.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + endpoint);
                    }
                    // The reply is parsed as it streams in, with the type built from dataType; for
                    // endCharging, OrderExpense yields ResultData<OrderExpense>.
                    return gson.fromJson(response.body().charStream(),
                            TypeToken.getParameterized(ResultData.class, dataType).getType());
                }
            }
        });
    }

    /**
     * Both uploads send a single multipart form part named file, carrying the file's own name and
     * the given body.
     */
    private static RequestBody fileBody(File file, RequestBody filePart) {
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), filePart)
                .build();
    }

    public static Observable<ResultData<JsonObject>> addComplaint(String userId, int type, String targetId, String reason, String content, String orderId, int orderType) {
        // The ints type and orderType always go out; any String argument that is null, orderId for
        // instance, is dropped from the form.
        return post("addComplaint", JSON, "userId", userId, "type", type, "targetId", targetId, "reason", reason,
                "content", content, "orderId", orderId, "orderType", orderType);
    }

    public static Observable<ResultData<JsonObject>> addFeedback(String userId, String content) {
        return post("addFeedback", JSON, "userId", userId, "content", content);
    }

    public static Observable<ResultData<JsonObject>> applyPresentation(String userId, double money) {
        return post("applyPresentation", JSON, "userId", userId, "money", money);
    }

    public static Observable<ResultData<JsonObject>> bindBankCard(String userId, String bankName, String cardNum, String logo, String cardholder, String phone) {
        return post("bindBankCard", JSON, "userId", userId, "bankName", bankName, "cardNum", cardNum, "logo", logo,
                "cardholder", cardholder, "phone", phone);
    }

    public static Observable<ResultData<JsonObject>> cancelOrder(String orderNum) {
        return post("cancelOrder", JSON, "orderNum", orderNum);
    }

    public static Observable<ResultData<JsonObject>> checkSmsCode(String phone, String code) {
        return post("checkSmsCode", JSON, "phone", phone, "code", code);
    }

    /** The fare so far: totalMoney, totalKm and times (the trip start in ms). */
    public static Observable<ResultData<JsonObject>> computeFrequentRoute(String orderUserId, String driverId, double lat, double lng,
                                                                          double endLat, double endLon, String orderNum, int role, int typeId) {
        return post("computeFrequentRoute", JSON, "orderUserId", orderUserId, "driverId", driverId, "lat", lat, "lng", lng,
                "endLat", endLat, "endLon", endLon, "orderNum", orderNum, "role", role, "typeId", typeId);
    }

    public static Observable<ResultData<JsonObject>> confirmCost(String orderNum, double otherMoney, String remark) {
        return post("confirmCost", JSON, "orderNum", orderNum, "otherMoney", otherMoney, "remark", remark);
    }

    public static Observable<ResultData<JsonObject>> confirmRenewal(String orderNum, double money) {
        return post("confirmRenewal", JSON, "orderNum", orderNum, "money", money);
    }

    public static Observable<ResultData<JsonObject>> deleteDriverOrder(String shiftId) {
        return post("deleteDriverOrder", JSON, "shiftId", shiftId);
    }

    public static Observable<ResultData<JsonObject>> deleteHistoryOrder(String userId, String shiftId, String takeTime) {
        return post("deleteHistoryOrder", JSON, "userId", userId, "shiftId", shiftId, "takeTime", takeTime);
    }

    public static Observable<ResultData<OrderExpense>> endCharging(String userId, String orderNum, double endLng, double endLat) {
        return post("endCharging", OrderExpense.class, "userId", userId, "orderNum", orderNum, "endLng", endLng, "endLat", endLat);
    }

    public static Observable<ResultData<JsonObject>> forgotPassword(String phone, String password) {
        return post("forgotPassword", JSON, "phone", phone, "password", password);
    }

    public static Observable<ResultData<ArrayList<Message>>> getBagCarMessageList(String userId, int page) {
        // listOf(Message.class) makes data a typed ArrayList<Message>; getMessageList uses the
        // same element type for a different endpoint.
        return post("getBagCarMessageList", listOf(Message.class), "userId", userId, "page", page);
    }

    /** The bound card: bankName, bankNum, cardholder. */
    public static Observable<ResultData<JsonObject>> getBankList(String userId) {
        return post("getBankList", JSON, "userId", userId);
    }

    /** startTime and endTime in ms; 0 means no bound. */
    public static Observable<ResultData<ArrayList<Bill>>> getBillList(String userId, long startTime, long endTime, int page) {
        return post("getBillList", listOf(Bill.class), "userId", userId, "startTime", startTime, "endTime", endTime, "page", page);
    }

    public static Observable<ResultData<BusOrder>> getBusOrderInfo(String orderNum) {
        return post("getBusOrderInfo", BusOrder.class, "orderNum", orderNum);
    }

    public static Observable<ResultData<ArrayList<BusOrder>>> getBusShift(String userId, String date) {
        return post("getBusShift", listOf(BusOrder.class), "userId", userId, "date", date);
    }

    public static Observable<ResultData<ArrayList<CarType>>> getCarTypeList() {
        return post("getCarTypeList", listOf(CarType.class));
    }

    public static Observable<ResultData<UserInfo>> getDriverInfo(String userId, int page) {
        return post("getDriverInfo", UserInfo.class, "userId", userId, "page", page);
    }

    /** Dates are "yyyy-MM-dd", or null for no bound. */
    public static Observable<ResultData<ArrayList<BusOrder>>> getHistoryBus(String userId, String startDate, String endDate, int page) {
        return post("getHistoryBus", listOf(BusOrder.class), "userId", userId, "startDate", startDate, "endDate", endDate, "page", page);
    }

    public static Observable<ResultData<ArrayList<CarPoolOrder>>> getHistorySpellOrders(String userId, int page, String startDate, String endDate) {
        // Same fields as getHistoryBus, but page comes before the dates in the argument list; the
        // form names, not the argument order, tell the server which is which.
        return post("getHistorySpellOrders", listOf(CarPoolOrder.class), "userId", userId, "page", page, "startDate", startDate, "endDate", endDate);
    }

    public static Observable<ResultData<HomeInfo>> getHomeInfo(String userId) {
        return post("getHomeInfo", HomeInfo.class, "userId", userId);
    }

    /** The wallet: balance, diff (not yet withdrawable), separationMoney, isbank (1 = card bound). */
    public static Observable<ResultData<JsonObject>> getIncome(String userId) {
        return post("getIncome", JSON, "userId", userId);
    }

    public static Observable<ResultData<ArrayList<InviteRecord>>> getInviteInfo(String userId) {
        return post("getInviteInfo", listOf(InviteRecord.class), "userId", userId);
    }

    /** type 1 the passenger rule, 2 the driver rule; data.rule. */
    public static Observable<ResultData<JsonObject>> getInviteRule(int type) {
        return post("getInviteRule", JSON, "type", type);
    }

    public static Observable<ResultData<ArrayList<Member>>> getMemberList(String userId, int page) {
        return post("getMemberList", listOf(Member.class), "userId", userId, "page", page);
    }

    public static Observable<ResultData<ArrayList<Message>>> getMessageList(String userId, int page) {
        return post("getMessageList", listOf(Message.class), "userId", userId, "page", page);
    }

    public static Observable<ResultData<JsonObject>> getNoticeInfo(String userId, String messageId) {
        return post("getNoticeInfo", JSON, "userId", userId, "messageId", messageId);
    }

    public static Observable<ResultData<ArrayList<CharterBusDay>>> getOrderBagCalendar(String userId) {
        return post("getOrderBagCalendar", listOf(CharterBusDay.class), "userId", userId);
    }

    public static Observable<ResultData<OrderInfo>> getOrderDetail(String orderId, int carType) {
        return post("getOrderDetail", OrderInfo.class, "orderId", orderId, "carType", carType);
    }

    /** type 0 all orders, 1 those waiting for payment. */
    public static Observable<ResultData<ArrayList<OrderItem>>> getOrderList(String userId, int type, int page) {
        return post("getOrderList", listOf(OrderItem.class), "userId", userId, "type", type, "page", page);
    }

    public static Observable<ResultData<ArrayList<Passenger>>> getPassengers(String shiftId, String driverId, String takeTime) {
        return post("getPassengers", listOf(Passenger.class), "shiftId", shiftId, "driverId", driverId, "takeTime", takeTime);
    }

    /** payType 1 Alipay, 2 WeChat. */
    public static Observable<ResultData<PayInfo>> getPayInfo(int payType, String orderNum, String subject, String body, double money) {
        // money goes out as Java double text, so 12.5 is sent as "12.5"; the amount is not rounded
        // to cents here.
        return post("getPayInfo", PayInfo.class, "payType", payType, "orderNum", orderNum, "subject", subject, "body", body, "money", money);
    }

    public static Observable<ResultData<UserInfo>> getPersonalExpInfo(String userId, int role, int page) {
        return post("getPersonalExpInfo", UserInfo.class, "userId", userId, "role", role, "page", page);
    }

    public static Observable<ResultData<ArrayList<Bill>>> getPresentRecordList(String userId, long startTime, long endTime, int page) {
        return post("getPresentRecordList", listOf(Bill.class), "userId", userId, "startTime", startTime, "endTime", endTime, "page", page);
    }

    public static Observable<ResultData<ArrayList<ShareIncome>>> getSeparationRecordList(String userId, int page) {
        return post("getSeparationRecordList", listOf(ShareIncome.class), "userId", userId, "page", page);
    }

    /** type is the day: 0 today, 1 tomorrow, 2 the day after. */
    public static Observable<ResultData<ArrayList<CarPoolOrder>>> getSpellOrderList(int type, String userId) {
        return post("getSpellOrderList", listOf(CarPoolOrder.class), "type", type, "userId", userId);
    }

    public static Observable<ResultData<JsonObject>> goBus(String userId, String orderNum) {
        return post("goBus", JSON, "userId", userId, "orderNum", orderNum);
    }

    public static Observable<ResultData<LoginInfo>> login(String phone, String password) {
        return post("login", LoginInfo.class, "phone", phone, "password", password);
    }

    public static Observable<ResultData<JsonObject>> notifyArrive(String orderNum) {
        return post("notifyArrive", JSON, "orderNum", orderNum);
    }

    public static Observable<ResultData<Order>> pullPageData(String userId, String orderNum) {
        return post("pullPageData", Order.class, "userId", userId, "orderNum", orderNum);
    }

    public static Observable<ResultData<JsonObject>> registerDriver(String phone, String name, int sex, String idCard, long driveDate,
                                                                    String carTypeId, String carModelId, String carNum, String driverCardUrl,
                                                                    String password, String idCardUrl, String personCarUrl, String insuranceUrl) {
        // Thirteen fields in all. driveDate is a long sent as its decimal text and sex is an int;
        // any null String among the rest is left out.
        return post("registerDriver", JSON, "phone", phone, "name", name, "sex", sex, "idCard", idCard, "driveDate", driveDate,
                "carTypeId", carTypeId, "carModelId", carModelId, "carNum", carNum, "driverCardUrl", driverCardUrl,
                "password", password, "idCardUrl", idCardUrl, "personCarUrl", personCarUrl, "insuranceUrl", insuranceUrl);
    }

    public static Observable<ResultData<JsonObject>> renewEndCharging(String orderNum) {
        return post("renewEndCharging", JSON, "orderNum", orderNum);
    }

    /** Code 3: the order is gone (taken by another driver or cancelled). */
    public static Observable<ResultData<Order>> robOrder(String userId, String orderNum, double lng, double lat) {
        return post("robOrder", Order.class, "userId", userId, "orderNum", orderNum, "lng", lng, "lat", lat);
    }

    public static Observable<ResultData<Ticket>> scanVerify(String userId, String code) {
        return post("scanVerify", Ticket.class, "userId", userId, "code", code);
    }

    public static Observable<ResultData<JsonObject>> sendSmsCode(String phone, int type, int length) {
        return post("sendSmsCode", JSON, "phone", phone, "type", type, "length", length);
    }

    /** The splash screen: data.fileName is the image address. */
    public static Observable<ResultData<JsonObject>> startBagCar() {
        return post("startBagCar", JSON);
    }

    /** data.typeId names the fare rule that computeFrequentRoute is then asked with. */
    public static Observable<ResultData<JsonObject>> startCharging(String orderNum) {
        return post("startCharging", JSON, "orderNum", orderNum);
    }

    /** state 2 starts the car-pool shift, 3 ends it. */
    public static Observable<ResultData<CarPoolOrder>> startOrEndTrip(String userId, String shiftId, int state) {
        return post("startOrEndTrip", CarPoolOrder.class, "userId", userId, "shiftId", shiftId, "state", state);
    }

    /** type 0 goes on duty, 1 off duty. */
    public static Observable<ResultData<JsonObject>> startOrStopWork(String userId, int type, int role) {
        return post("startOrStopWork", JSON, "userId", userId, "type", type, "role", role);
    }

    public static Observable<ResultData<JsonObject>> submitImages(String userId, List<String> imgUrls) {
        // The list travels as one field holding its JSON array text, for example
        // ["a.jpg","b.jpg"], rather than as repeated fields.
        return post("submitImages", JSON, "userId", userId, "imgUrls", gson.toJson(imgUrls));
    }

    public static Observable<ResultData<JsonObject>> updateHead(String userId, String url) {
        return post("updateHead", JSON, "userId", userId, "url", url);
    }

    public static Observable<ResultData<JsonObject>> updatePassword(String userId, String oldPassword, String newPassword) {
        return post("updatePassword", JSON, "userId", userId, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public static Observable<ResultData<JsonObject>> updatePhone(String oldPhone, String newPhone, String userId) {
        // Argument order is oldPhone, newPhone, userId, unlike most calls here, which start with
        // userId.
        return post("updatePhone", JSON, "oldPhone", oldPhone, "newPhone", newPhone, "userId", userId);
    }

    /** state 1 departs, 2 arrived, 3 deletes the shift. */
    public static Observable<ResultData<JsonObject>> updateShiftState(String userId, String shiftId, int state, String date) {
        return post("updateShiftState", JSON, "userId", userId, "shiftId", shiftId, "state", state, "date", date);
    }

    /**
     * Uploads a file and gives its address (data.str). It is only ever a flatMap source, so it is
     * left on the io scheduler: the next step (compressing the next image) stays off the main thread.
     */
    public static Observable<String> uploadFileForUrl(File file) {
        // create is given a null media type, so the file part carries no Content-Type of its own.
        return ApiRequests.<JsonObject>call("uploadFile", fileBody(file, RequestBody.create(null, file)), JSON)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ResultData<JsonObject>, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResultData<JsonObject> result) {
                        // Result code 0 is the only success. Any other code becomes an
                        // ApiException holding the server's code and message, so subscribers get
                        // it as onError instead of an envelope.
                        if (result.getResult_code() != 0) {
                            return Observable.error(new ApiException(result.getResult_code(), result.getMessage()));
                        }
                        // A reply whose data lacks str throws here, and RxJava passes that
                        // exception on to the subscriber as onError too.
                        return Observable.just(result.getData().get("str").getAsString());
                    }
                });
    }

    /** Uploads a file reporting the bytes sent; data.str is the address. */
    public static Observable<ResultData<JsonObject>> uploadFileWithProgress(File file, StatusCallback callback) {
        // Unlike uploadFileForUrl, the envelope is passed on unchecked, so the caller must test
        // result_code and read data.str itself; the result arrives on the main thread.
        return ApiRequests.<JsonObject>call("uploadFile", fileBody(file, new ProgressRequestBody(file, callback)), JSON)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<ResultData<JsonObject>> uploadLocation(String userId, double lat, double lng, int role) {
        // role is sent with the position; doubles use Java's shortest text form, so 31.2304 stays
        // "31.2304".
        return post("uploadLocation", JSON, "userId", userId, "lat", lat, "lng", lng, "role", role);
    }
}
