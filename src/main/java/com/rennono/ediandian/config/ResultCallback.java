/*
 * A single method, so an implementation can be passed as one listener.
 */
package com.rennono.ediandian.config;

/**
 * 选择结果的回调：位置与所选的文字
 */
public interface ResultCallback {
    void onResult(int position, String result);
}
