/*
 * Static helpers of two kinds: device queries (build fields as JSON, two identifiers, ringer
 * state, declared receivers, MD5 hashing) and intents for push messages. createActivityIntent
 * opens a rich message's url when one is present. Otherwise it falls back to createLaunchIntent,
 * which targets the message's targetPackage or this app.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.RichPushMessage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static Object getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            // put returns the same object, so the fields chain; if one put fails, the fields added
            // before it are still returned.
            info.put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL)
                    .put("os_version", Build.VERSION.RELEASE).put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            Logger.warnException();
        }
        return info;
    }

    /** ANDROID_ID */
    public static String getPrimaryId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 系统构建指纹 */
    public static String getSecondaryId(Context context) {
        return Build.FINGERPRINT;
    }

    /** MD5，小写十六进制 */
    public static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte prints as two hex digits, and a negative byte prints its low 8 bits, so
            // (byte)-1 gives "ff"; a 16-byte digest always yields 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Null only if MD5 or UTF-8 is unavailable, and standard Java platforms must provide
            // both.
            return null;
        }
    }

    /** 静音或震动模式 */
    public static boolean isSilent(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service counts as not silent; any ringer mode other than normal, that is
        // vibrate or silent, returns true.
        return audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /** manifest 里是否声明了这个广播接收者 */
    public static boolean hasComponent(Context context, String className) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            // receivers is null when the app declares none, which returns false.
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    // Compares against the resolved, fully qualified class name, so
                    // "com.example.MyReceiver" matches but ".MyReceiver" does not.
                    if (className.equals(receiver.name)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warnException();
        }
        return false;
    }

    /** 打开消息目标应用的启动页 */
    public static Intent createLaunchIntent(Context context, PushMessage msg, boolean singleTop) {
        String pkg = context.getPackageName();
        // A null or empty targetPackage, or a plain PushMessage, falls back to this app's own
        // package.
        if (msg instanceof RichPushMessage && !StringUtils.isEmpty(((RichPushMessage) msg).targetPackage)) {
            pkg = ((RichPushMessage) msg).targetPackage;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            // When the package has no launch activity, the fallback carries only ACTION_MAIN and
            // the package, and resolving it is left to whoever starts it.
            intent = new Intent(Intent.ACTION_MAIN).setPackage(pkg);
        }
        // NEW_TASK lets a non-activity context start it; SINGLE_TOP, when asked for, reuses an
        // instance already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (singleTop ? Intent.FLAG_ACTIVITY_SINGLE_TOP : 0));
        return intent;
    }

    /** 打开富媒体消息的 url */
    public static Intent createActivityIntent(Context context, PushMessage msg) {
        String url = msg instanceof RichPushMessage ? ((RichPushMessage) msg).url : null;
        // Non-rich messages and rich ones with an empty url open the app without SINGLE_TOP.
        if (StringUtils.isEmpty(url)) {
            return createLaunchIntent(context, msg, false);
        }
        // Uri.parse does not validate, so a malformed url surfaces only when the view is started.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
