/*
 * Builds the path files/rich/<msgId>/ in internal storage, with a trailing separator so file names
 * can be appended; no directory is created.
 */
package cn.jpush.android.util;

import android.content.Context;

import java.io.File;

public final class PushTextHelper {
    private PushTextHelper() {
    }

    /** 消息资源的目录，以 / 结尾 */
    public static String getMessageDir(Context context, String msgId) {
        return new File(new File(context.getFilesDir(), "rich"), msgId).getPath() + File.separator;
    }
}
