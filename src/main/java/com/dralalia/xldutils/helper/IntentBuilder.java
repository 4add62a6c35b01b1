/*
 * Fluent builder for launching an Activity. A with factory binds either a Context or a support
 * Fragment as the launcher, to picks the target class, put* calls gather extras into one Bundle,
 * and start or startForResult builds the Intent at the end. Each factory uses a constructor that
 * fills only one of context and fragment, so only one of them is ever set. The launch methods do
 * nothing when no target was set, so call to before either of them.
 */
package com.dralalia.xldutils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentBuilder {

    /**
     * The Activity class to launch. It stays null until to is called, and while it is null both
     * start methods do nothing.
     */
    private Class targetClass;
    private Context context;
    /**
     * Both constructors create this Bundle, so put* never sees null. A put* with a key that is
     * already present replaces the earlier value, as Bundle does.
     */
    private Bundle extras;
    private Fragment fragment;

    private IntentBuilder(Context context) {
        this.context = context;
        extras = new Bundle();
    }

    private IntentBuilder(Fragment fragment) {
        this.fragment = fragment;
        extras = new Bundle();
    }

    public static IntentBuilder with(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder with(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public IntentBuilder to(Class target) {
        this.targetClass = target;
        return this;
    }

    public IntentBuilder putInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public IntentBuilder putParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public IntentBuilder putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public IntentBuilder putFloat(String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    public IntentBuilder putDouble(String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    public IntentBuilder putSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public IntentBuilder putStringArrayList(String key, ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    public IntentBuilder putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * The context branch is checked first, and the fragment branch runs only when the builder was
     * made from a Fragment. Extras are attached only when at least one put* call was made.
     */
    public void start() {
        if (targetClass != null) {
            if (context != null) {
                Intent intent = new Intent(context, targetClass);
                if (extras != null && !extras.isEmpty()) {
                    intent.putExtras(extras);
                }
                context.startActivity(intent);
            } else if (fragment != null) {
                Intent intent = new Intent(fragment.getContext(), targetClass);
                if (extras != null && !extras.isEmpty()) {
                    intent.putExtras(extras);
                }
                fragment.startActivity(intent);
            }
        }
    }

    public void startForResult(int requestCode) {
        if (targetClass != null) {
            if (context != null) {
                Intent intent = new Intent(context, targetClass);
                if (extras != null && !extras.isEmpty()) {
                    intent.putExtras(extras);
                }
                // A plain Context cannot receive results, so when it is not an Activity nothing is
                // launched at all.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            } else if (fragment != null && !fragment.isDetached()) {
                Intent intent = new Intent(fragment.getContext(), targetClass);
                if (extras != null && !extras.isEmpty()) {
                    intent.putExtras(extras);
                }
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }
}
