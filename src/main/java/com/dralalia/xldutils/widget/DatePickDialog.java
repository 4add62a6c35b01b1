/*
 * A DatePickerDialog that can set the earliest and latest selectable dates on its DatePicker after
 * construction.
 */
package com.dralalia.xldutils.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 可限定最早、最晚日期的日期选择框
 */
public class DatePickDialog extends DatePickerDialog {

    public DatePickDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int day) {
        super(context, theme, listener, year, month, day);
    }

    /**
     * Takes epoch milliseconds, the same unit the DatePicker uses.
     */
    public void setMinDate(long minDate) {
        getDatePicker().setMinDate(minDate);
    }

    public void setMaxDate(long maxDate) {
        getDatePicker().setMaxDate(maxDate);
    }
}
