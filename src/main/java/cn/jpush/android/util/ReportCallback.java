package cn.jpush.android.util;

/** 上报结果：0 成功，其他为 HTTP 状态码，-1 网络错误 */
public interface ReportCallback {
    /**
     * 0 only for HTTP 200; other statuses come through unchanged.
     */
    void onResult(int code);
}
