// Stand-in for the Alipay SDK's quit task (obfuscated h): posted by H5AuthActivity's WebView client
// once a result URL is read, it finishes the activity that owns the client.
package com.alipay.sdk.app;

import java.lang.reflect.Field;

final class h implements Runnable {
    private final Object client;

    h(Object client) {
        this.client = client;
    }

    @Override
    public void run() {
        // The client is an inner class of the activity and keeps it in its synthetic outer field.
        for (Field field : client.getClass().getDeclaredFields()) {
            if (field.getType() == H5AuthActivity.class) {
                try {
                    field.setAccessible(true);
                    ((H5AuthActivity) field.get(client)).finish();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
