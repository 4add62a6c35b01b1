/*
 * Each getter reads a system property and falls back to a built-in default; encodeUrl escapes
 * image addresses for display.
 */
package com.rennono.ediandian.config;

import java.nio.charset.StandardCharsets;

/**
 * 服务器地址：API 基地址与长连接的主机、端口，均可由系统属性覆盖
 */
public class UrlUtils {

    public static String getServerUrl() {
        return System.getProperty("ediandian.server", "http://203.0.113.10/StarTrip/");
    }

    public static String getPushHost() {
        return System.getProperty("ediandian.push.host", "203.0.113.10");
    }

    public static int getPushPort() {
        // A non-numeric ediandian.push.port makes parseInt throw NumberFormatException.
        return Integer.parseInt(System.getProperty("ediandian.push.port", "8067"));
    }

    /** 邀请分享页的地址 (m 站) */
    public static String getShareUrl() {
        return System.getProperty("ediandian.share", "http://m.startrip.example/");
    }

    /**
     * Percent-encodes the characters a URL cannot carry as they are (spaces, non-ASCII).
     */
    public static String encodeUrl(String url) {
        if (url == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Java bytes are signed, so every UTF-8 byte of a non-ASCII character is negative and
            // is escaped too: é (C3 A9) becomes %C3%A9, and a space becomes %20.
            if (b <= ' ' || b == 0x7f) sb.append(String.format("%%%02X", b & 0xff));
            else sb.append((char) b);
        }
        return sb.toString();
    }
}
