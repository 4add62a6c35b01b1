package cn.jpush.android.data;

/** 一条推送消息 */
public class PushMessage {
    /**
     * Used as the notification id unless overrideId is non-empty.
     */
    public String messageId;
    /** 覆盖用的通知 id，非空时代替 messageId */
    public String overrideId;
    public String content;
    public String title;
    /** 通知大图的本地路径 */
    public String imagePath;
    /** 是否响铃、震动 */
    public boolean alertEnabled;
    /** 是否在状态栏显示 */
    public boolean displayable;
    /** 1 点击后自动清除，2 不可清除 */
    public int flagType;
    /**
     * Passed to PushNotificationBuilders, where every id maps to the default builder.
     */
    public int builderId;
    /** 1 时只显示，不统计 */
    public int notificationType;
    public boolean richPush;

    /** 点击时打开页面（而不是发给 PushReceiver） */
    public boolean isRichPush() {
        return richPush;
    }
}
