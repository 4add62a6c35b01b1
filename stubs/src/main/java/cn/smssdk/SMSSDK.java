// Stand-in for MobTech SMSSDK (a sign-in service that sends verification codes by text message): it
// makes a code per phone number, logs it as the text message would deliver it, and checks a
// submitted code against it. Registered handlers are told each result at once.
package cn.smssdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        if (phone == null || !phone.matches("\\d{5,15}")) {
            fail(EVENT_GET_VERIFICATION_CODE, 603, "请填写正确的手机号码");
            return;
        }
        // Unlike the real SMSSDK, whose server picks the code, the stub draws a four-digit one
        // locally.
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(country + " " + phone, code);
        }
        Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": 您的验证码是 " + code);
        send(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (SMSSDK.class) {
            expected = codes.get(country + " " + phone);
            if (expected != null && expected.equals(code)) {
                codes.remove(country + " " + phone);
            }
        }
        if (expected == null || !expected.equals(code)) {
            fail(EVENT_SUBMIT_VERIFICATION_CODE, 468, "验证码错误");
            return;
        }
        send(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    private static void fail(int event, int status, String detail) {
        String message;
        try {
            message = new JSONObject().put("status", status).put("detail", detail).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(event, RESULT_ERROR, new Throwable(message));
    }

    private static void send(int event, int result, Object data) {
        List<EventHandler> current;
        synchronized (SMSSDK.class) {
            current = new ArrayList<>(handlers);
        }
        for (EventHandler handler : current) {
            handler.afterEvent(event, result, data);
        }
    }
}
