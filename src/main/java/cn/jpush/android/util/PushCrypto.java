/*
 * Maps a url to a 32-character lowercase hex name through DeviceUtils.hash, or to null when
 * hashing fails.
 */
package cn.jpush.android.util;

public final class PushCrypto {
    private PushCrypto() {
    }

    /** 远程资源地址换成它在消息目录里的缓存文件名（地址的 MD5） */
    public static String convert(String url) {
        return DeviceUtils.hash(url);
    }
}
