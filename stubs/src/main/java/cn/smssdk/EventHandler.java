// Stand-in for MobTech SMSSDK's EventHandler: told the result of each SMS request.
package cn.smssdk;

public abstract class EventHandler {
    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE, else the request failed and data is a Throwable whose
     *               message is JSON with "status" and "detail"
     */
    public abstract void afterEvent(int event, int result, Object data);
}
