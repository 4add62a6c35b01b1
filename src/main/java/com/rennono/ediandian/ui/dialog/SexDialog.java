/*
 * Bottom dialog fragment with male and female buttons that report a fixed label string through
 * SexSelectListener. The constructor flag decides whether the back key may close it; outside
 * touches always may. It relies on the base class for the transaction-based show and frameless
 * style. It repeats the base class's full-width layout before it installs the back-key filter.
 */
package com.rennono.ediandian.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rennono.ediandian.R;

@SuppressLint("ValidFragment")
public class SexDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button maleView;
    private Button femaleView;

    private SexSelectListener listener;
    /**
     * Overwritten by the constructor; false means the back key is consumed.
     */
    private boolean backCancelable = false;


    public SexDialog(boolean isBack) {
        this.backCancelable = isBack;
    }

    public void setListener(SexSelectListener listener) {
        this.listener = listener;
    }


    public interface SexSelectListener {
        void onMale(String sex);

        void onFemale(String sex);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
        return 1;
    }

    /**
     * Only delegates, so BaseDialogFragment's setStyle still applies.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwinow_sex, null);
        // The dialog's own window sits at the bottom.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        maleView = (Button) view.findViewById(R.id.man);
        femaleView = (Button) view.findViewById(R.id.woman);
        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SexDialog.this.listener != null) {
                    // Passes the fixed string, not the button text, and leaves the dialog open;
                    // the listener decides whether to dismiss.
                    SexDialog.this.listener.onMale("男");
                }
            }
        });
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SexDialog.this.listener != null) {
                    SexDialog.this.listener.onFemale("女");
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Same back-key rule as MessageDialog: back is blocked unless backCancelable.
                    return !backCancelable;
                } else {
                    return false;
                }
            }
        });
    }


    /**
     * Pops the top entry of the hosting fragment manager's back stack; on an empty stack nothing
     * happens.
     */
    @Override
    public void onClick(View v) {
        this.getFragmentManager().popBackStack();
    }
}
