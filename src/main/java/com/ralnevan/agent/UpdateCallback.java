package com.ralnevan.agent;

/**
 * 手动升级回调
 */
public interface UpdateCallback {

    /**
     * 发现有升级时的回调方法
     *
     * @param message 更新信息
     * @param url     更新地址
     */
    void onUpdate(String message, String url);

}
