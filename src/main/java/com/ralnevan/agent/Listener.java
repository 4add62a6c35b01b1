package com.ralnevan.agent;

/**
 * 异常监听器
 */
public interface Listener {

    /**
     * Stored as CrashHandler.listener by TestinAgent.setListener. It takes no arguments.
     */
    void onEvent();

}
