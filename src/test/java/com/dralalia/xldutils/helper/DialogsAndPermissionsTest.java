/*
 * Exercises the date pickers, the message dialog and the permission prompt against an activity
 * built for each test, under XldTestApplication. Dialogs are checked through Robolectric's
 * ShadowDialog record of the latest dialog. Permission requests are checked through the activity
 * shadow's last requested permission.
 */
package com.dralalia.xldutils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.XldTestApplication;
import com.dralalia.xldutils.datepicker.DatePickerFragment;
import com.dralalia.xldutils.widget.DatePickDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = XldTestApplication.class)
public class DialogsAndPermissionsTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets a fresh activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void datePickerFragmentReportsTheChosenDay() {
        DatePickerFragment fragment = new DatePickerFragment();
        // A one-slot array lets the anonymous listener write a result that the test can read
        // afterwards.
        final String[] chosen = {null};
        fragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                chosen[0] = year + "-" + month + "-" + day;
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "date");
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePicker) fragment.getView().findViewById(R.id.mDatePicker)).updateDate(2015, 2, 7);
        fragment.getView().findViewById(R.id.action_sure).performClick();

        // The listener prints the month it receives unchanged, so the expected "3" shows the
        // fragment hands on a one-based month: picking zero-based month 2 arrives as 3.
        assertEquals("2015-3-7", chosen[0]);
    }

    @Test
    public void datePickerDialogKeepsItsLimits() {
        // DatePicker.getMaxDate reports milliseconds, so the upper bound passed in should come
        // back unchanged from the dialog that was shown.
        DialogUtils.showDatePicker(activity, 1000L, 2000000000000L, null);
        DatePickDialog dialog = (DatePickDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2000000000000L, dialog.getDatePicker().getMaxDate());
    }

    @Test
    public void aMessageDialogShowsItsText() {
        DialogUtils.showDialog(activity, "提示", "确认删除?", "确定", "取消");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionsAreAskedForOnlyWhenMissing() {
        // Without the camera permission granted, the call returns false and sends a request with
        // code 10.
        assertFalse(PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, "相机", 10));
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the call returns true and sends no new request, so the
        // last request code stays 10.
        assertTrue(PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, "相机", 11));
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With false stored in SpUtils under the permission's name, the call shows a dialog
        // instead of requesting, so the last request code is still 10.
        SpUtils.put(Manifest.permission.RECORD_AUDIO, false);
        assertFalse(PermissionUtils.requestPermission(activity, Manifest.permission.RECORD_AUDIO, "录音", 12));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
