/*
 * Dialog fragment with three car-type buttons that inherits the base class's state-loss-tolerant
 * show, frameless style and full-width window. Views are bound through ButterKnife in
 * onViewCreated. A tap on any button reports its index and label to the ResultCallback, then
 * dismisses.
 */
package com.rennono.ediandian.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennono.ediandian.R;
import com.rennono.ediandian.config.ResultCallback;

public class SelectCarTypeDialog extends BaseDialogFragment {
    private ResultCallback listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching to it, so the root's layout params are
        // kept.
        return inflater.inflate(R.layout.dialog_select_car_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * The buttons map to indexes 0, 1 and 2 in id order, e.g. tapping type2 reports 1 with its
     * label. With no listener, or if the view is not a Button, nothing is reported but the dialog
     * still dismisses.
     */
    @OnClick({R.id.type1, R.id.type2, R.id.type3})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.type1:
                if (listener != null && view instanceof Button) {
                    listener.onResult(0, ((Button) view).getText().toString());
                }
                break;
            case R.id.type2:
                if (listener != null && view instanceof Button) {
                    listener.onResult(1, ((Button) view).getText().toString());
                }
                break;
            case R.id.type3:
                if (listener != null && view instanceof Button) {
                    listener.onResult(2, ((Button) view).getText().toString());
                }
                break;
        }
        // State loss is allowed here too, matching how show commits.
        dismissAllowingStateLoss();
    }

    public void setListener(ResultCallback callback) {
        listener = callback;
    }

}
