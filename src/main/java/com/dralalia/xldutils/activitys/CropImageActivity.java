/*
 * Decodes the image at the path in the "uri" extra and shows it. On the confirm action it crops
 * the image if needed, shrinks it to at most 640 pixels on its longer side, writes a quality-90
 * JPEG into the cache directory and returns that file's absolute path. An undecodable image closes
 * the activity with a toast, and a failed write keeps it open with a toast.
 */
package com.dralalia.xldutils.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.dralalia.xldutils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: extra "uri" 为图片路径, "mode" 为 1 时裁成正方形(居中), 否则保留整张;
 * 确定后把结果存成 JPEG, 以 RESULT_OK 和 "path" 返回
 */
public class CropImageActivity extends TitleBarActivity {

    private static final int MAX_SIDE = 640;
    private Bitmap source;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("裁剪图片");
        // Decodes at full resolution; a missing path or an undecodable file gives null.
        source = BitmapFactory.decodeFile(getIntent().getStringExtra("uri"));
        if (source == null) {
            showToast("图片无法打开");
            finish();
            // Without this return, later code would use the null bitmap.
            return;
        }
        ImageView imageView = findView(R.id.cropImage);
        imageView.setImageBitmap(source);
        setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode is read again from the intent on each click; any value other than 1 keeps
                // the whole image.
                File file = crop(getIntent().getIntExtra("mode", 0));
                if (file == null) {
                    showToast("保存失败");
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
                    finish();
                }
            }
        });
    }

    private File crop(int mode) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap bitmap = source;
        if (mode == 1) {
            int side = Math.min(w, h);
            // For a 1200x800 image, side = 800 and the crop starts at (200, 0), giving the
            // centered 800x800 square.
            bitmap = Bitmap.createBitmap(source, (w - side) / 2, (h - side) / 2, side, side);
            w = h = side;
        }
        // The 800x800 square gets scale 0.8, giving 640x640; an uncropped 1200x800 image gets
        // about 0.533, giving 640x427. Images at or below 640 keep scale 1 and are not resized.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
        }
        // The name uses a millisecond timestamp, so each confirm writes a new file in the cache
        // directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            // Any write failure returns null, which shows the "save failed" toast instead of
            // returning a result.
            return null;
        }
    }
}
