/*
 * Lets the user take a photo or pick one from the gallery, stores it as a .jpg file in the app
 * cache and returns its absolute path in the "path" extra with RESULT_OK. Both choices start a
 * system activity for a result. onActivityResult turns that result into a file and always
 * finishes, leaving the result unset when nothing usable came back.
 */
package com.dralalia.xldutils.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dralalia.xldutils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择照片(对话框样式): 拍照或从相册选, 以 RESULT_OK 和 "path"(缓存里的图片文件)返回
 */
public class SelectPhotoDialog extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_select_photo;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_camera) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (v.getId() == R.id.tv_album) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        } else {
            // Any other click, such as cancel, finishes without setting a result.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = null;
        if (resultCode == RESULT_OK && data != null) {
            // A millisecond timestamp in the name keeps each saved photo in its own file.
            file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // Without an output URI the camera app returns a small bitmap in the "data" extra,
                // re-encoded here at quality 90; a gallery pick returns a content URI whose bytes
                // are copied unchanged.
                if (requestCode == REQUEST_CAMERA) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    copy(data.getData(), out);
                }
            } catch (IOException | RuntimeException e) {
                // Clearing file means a failed write or a missing extra finishes with no RESULT_OK
                // instead of returning a path.
                file = null;
                showToast("无法读取图片");
            }
        }
        if (file != null) {
            setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        }
        finish();
    }

    private void copy(Uri uri, OutputStream out) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
