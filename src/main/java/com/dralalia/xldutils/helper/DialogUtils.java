/*
 * Static helpers that show two kinds of dialog: an AlertDialog whose buttons appear only for
 * non-empty labels, and a date picker opened on today's date with optional bounds. Each shorter
 * showDialog overload fills in defaults, with cancelable set to true, and passes everything to the
 * eight-argument version. The one-listener showDatePicker passes -1 for both limits to the
 * four-argument version.
 */
package com.dralalia.xldutils.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.widget.DatePickDialog;

import java.util.Calendar;

public class DialogUtils {
    public static void showMessage(Context mContext, String message) {
        // An empty title and no button label give a dialog with no buttons, which the user
        // dismisses by cancelling it.
        showDialog(mContext, "", message);
    }

    public static void showDialog(Context mContext, String title, String message) {
        showDialog(mContext, title, message, true, "", null, null, null);
    }

    public static void showDialog(Context mContext, String title, String message, String positiveBtText) {
        showDialog(mContext, title, message, true, positiveBtText, null, null, null);
    }

    public static void showDialog(Context mContext, String title, String message, String positiveBtText, String negativeBtText) {
        showDialog(mContext, title, message, true, positiveBtText, negativeBtText, null, null);
    }

    public static void showDialog(Context mContext, String title, String message, String positiveBtText,
                                  DialogInterface.OnClickListener positiveListener) {
        // An empty negative label is passed, so only the positive button is shown.
        showDialog(mContext, title, message, true, positiveBtText, "", positiveListener, null);
    }

    //外部接口
    public static void showDialog(Context mContext, String title, String message, boolean cancelable,
                                  String positiveBtText, String negativeBtText,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title).setMessage(message).setCancelable(cancelable);
        // TextUtils.isEmpty treats null and "" alike, so either value suppresses that button, and
        // a listener given for a suppressed button is never attached.
        if (!TextUtils.isEmpty(positiveBtText))
            builder.setPositiveButton(positiveBtText, positiveListener);
        if (!TextUtils.isEmpty(negativeBtText))
            builder.setNegativeButton(negativeBtText, negativeListener);
        builder.create().show();
    }

    public static void showDatePicker(Context mContext, DatePickerDialog.OnDateSetListener onDateSetListener) {
        // A bound of -1 on both sides means the full overload applies neither limit.
        showDatePicker(mContext, -1, -1, onDateSetListener);
    }

    public static void showDatePicker(Context mContext, long minDate, long maxDate, DatePickerDialog.OnDateSetListener onDateSetListener) {
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is what date picker dialogs expect,
        // so no +1 is added here.
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickDialog datePickerDialog = new DatePickDialog(mContext,
                R.style.DatePickDialog, onDateSetListener, mYear, mMonth, mDay);
        // Only values above -1 are set, so 0 is a valid bound, while -1 or any other negative
        // leaves that side open.
        if (minDate > -1)
            datePickerDialog.setMinDate(minDate);
        if (maxDate > -1)
            datePickerDialog.setMaxDate(maxDate);
        // Taps outside the dialog are ignored, so the user has to confirm or cancel explicitly.
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }
}
