/*
 * Shows a DatePicker in a dialog fragment with cancel and confirm buttons and passes the chosen
 * date to a caller-supplied OnDateSetListener. Optional "max" and "min" long arguments bound the
 * selectable range. onViewCreated reads these bounds, applies them, and then wires both buttons.
 * setOnDateSetListener has to be called before the confirm button is pressed.
 */
package com.dralalia.xldutils.datepicker;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.dralalia.xldutils.R;

public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener dateSetListener;
    DatePicker datePicker;

    /**
     * Milliseconds since the epoch, taken from the arguments; a value of 0 or below leaves that
     * side unbounded.
     */
    private long maxDate, minDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_date_pick_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        datePicker = (DatePicker) view.findViewById(R.id.mDatePicker);
        if (getArguments() != null) {
            if (getArguments().containsKey("max")) {
                maxDate = getArguments().getLong("max", 0);
            }
            if (getArguments().containsKey("min")) {
                minDate = getArguments().getLong("min", 0);
            }
        }

        // setMaxDate and setMinDate exist only from API 11, so on older devices the bounds are not
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (maxDate > 0) {
                datePicker.setMaxDate(maxDate);
            }
            if (minDate > 0) {
                datePicker.setMinDate(minDate);
            }
        }

        view.findViewById(R.id.action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // For example, a picker month of 0 (January) reaches the listener as 1. The dialog is
        // dismissed after reporting.
        view.findViewById(R.id.action_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // month is reported 1-based
                dateSetListener.onDateSet(datePicker, datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                dismiss();
            }
        });
    }

    /**
     * This is a plain field that is not saved with the fragment, so a recreated instance needs the
     * listener set again.
     */
    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }
}
