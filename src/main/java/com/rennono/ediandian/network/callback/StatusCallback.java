/*
 * Declares one callback that receives a downloaded count, a projected length and a done flag.
 */
package com.rennono.ediandian.network.callback;

public interface StatusCallback {
    void onRangeChanged(long downloaded, long projectedLength, boolean done);
}
