/*
 * Adds an open type, a url, resource urls, extras and a target package to a push message;
 * DeviceUtils reads url and targetPackage to build intents.
 */
package cn.jpush.android.data;

import java.util.ArrayList;

/** 可带页面和资源的推送消息 */
public class RichPushMessage extends PushMessage {
    /** 0、3、4 打开应用，2 打开 url */
    public int openType;
    public String url;
    public ArrayList<String> resourceUrls;
    /** 开发者附加字段 */
    public String extras;
    /** 接收消息的应用包名，空时为本应用 */
    public String targetPackage;
}
