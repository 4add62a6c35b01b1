/*
 * Downscales an image file and re-encodes it as JPEG into the app cache directory. It falls back
 * to the original file when the image can't be decoded or written.
 */
package com.dralalia.xldutils.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralalia.xldutils.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final int MAX_SIDE = 1280;

    /** 压缩图片(最长边不超过1280, JPEG 80)到缓存文件夹; 无法解码时返回原文件 */
    public static File compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits: 4000x3000 gives 4000, then 2000, then
        // 1000, so the sample is 4 and the decoded image is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        AppInitializer.ensureCacheDir();
        File file = new File(AppInitializer.cacheDir, "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            return new File(path);
        } finally {
            // Runs after both the write and the failed write, so the decoded bitmap's memory is
            // released on either path.
            bitmap.recycle();
        }
    }
}
