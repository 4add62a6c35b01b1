/*
 * Opens SelectPhotoDialog, clicks its album or camera entry, and answers the picker request it
 * starts with a chosen result. An OK pick of a content URI must end with the dialog returning a
 * path to a file holding the picked bytes. A cancelled capture must end with RESULT_CANCELED and
 * the dialog finishing.
 */
package com.dralalia.xldutils.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dralalia.xldutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoDialogTest {

    @Test
    public void returnsThePathOfThePickedPicture() throws Exception {
        SelectPhotoDialog dialog = Robolectric.buildActivity(SelectPhotoDialog.class).setup().get();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] picture = {1, 2, 3, 4};
        // The content resolver shadow serves these four bytes for the URI, so the copy can be
        // compared byte for byte.
        shadowOf(dialog.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));

        dialog.findViewById(R.id.tv_album).performClick();
        ShadowActivity shadow = shadowOf(dialog);
        // The album click must have started the picker for a result, or this intent would be
        // missing.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeding the result through the shadow reaches the dialog's onActivityResult with the
        // picked URI as its data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("path");
        // Equal bytes show the dialog copied the stream into the file at path rather than
        // returning the URI.
        assertArrayEquals(picture, Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void cancellingThePickerReturnsNothing() {
        SelectPhotoDialog dialog = Robolectric.buildActivity(SelectPhotoDialog.class).setup().get();
        dialog.findViewById(R.id.tv_camera).performClick();
        ShadowActivity shadow = shadowOf(dialog);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        // A cancelled capture comes back with no data intent at all.
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);

        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals(true, dialog.isFinishing());
    }
}
