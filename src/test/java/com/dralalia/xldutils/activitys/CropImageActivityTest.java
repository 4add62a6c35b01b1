/*
 * Writes a blank 300 by 200 PNG to the cache directory, opens CropImageActivity on its path with
 * mode 1, clicks the first title-bar item, and decodes the file whose path comes back in the
 * result intent. The 200 by 200 result shows the crop is a square sized by the shorter edge.
 */
package com.dralalia.xldutils.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralalia.xldutils.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Test
    public void cropsASquareFromTheMiddle() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // The bitmap's pixels are never checked; only its size matters to the assertions.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("uri", source.getAbsolutePath()).putExtra("mode", 1);
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

        ((TitleBar) screen.findView(com.dralalia.xldutils.R.id.titleBar)).getItemView(0).performClick();

        // The result is set by the title-bar click, not by opening the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getStringExtra("path"));
        // The shorter edge, 200 of 300 by 200, sets both sides of the square.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }
}
