/*
 * Message dialog fragment: the constructor takes the title, body, tip and two button labels, and
 * fillViews writes them into the inflated layout. Each button only forwards to the
 * MessageDialogAction and neither one dismisses, so the action has to close the dialog. Outside
 * touches never cancel it, and the back key is consumed unless the constructor's isBack flag was
 * true. Like the base class, it commits with state loss allowed, but it extends DialogFragment
 * directly and applies its own bottom theme.
 */
package com.rennono.ediandian.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennono.ediandian.R;

@SuppressLint("ValidFragment")
public class MessageDialog extends DialogFragment {

    private TextView titleView;
    private TextView contentView;
    private TextView tipView;
    private TextView confirmView;
    private TextView cancelView;
    private View lineView;

    private MessageDialogAction action;
    /**
     * Defaults to false, but the constructor always overwrites it with isBack.
     */
    private boolean backCancelable = false;

    private String title;
    private String content;
    private String tip;
    private String confirmText;
    private String cancelText;

    public interface MessageDialogAction {
        void onConfirm();

        void onCancel();
    }

    /**
     * Any argument may be null; a null text leaves the matching view as the layout defines it.
     */
    public MessageDialog(String title, String content, String tip, String confirm, String cancel, boolean isBack) {
        this.title = title;
        this.content = content;
        this.tip = tip;
        this.confirmText = confirm;
        this.cancelText = cancel;
        this.backCancelable = isBack;
    }

    public void setAction(MessageDialogAction action) {
        this.action = action;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
        // Constant 1, not the commit id.
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog_Bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_custom_message, null);
        titleView = (TextView) view.findViewById(R.id.msg_title);
        contentView = (TextView) view.findViewById(R.id.msg_content);
        tipView = (TextView) view.findViewById(R.id.msg_tip);
        confirmView = (TextView) view.findViewById(R.id.confirm_btn);
        lineView = view.findViewById(R.id.line_row);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onConfirm();
                }
            }
        });

        cancelView = (TextView) view.findViewById(R.id.cancel_btn);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onCancel();
                }
            }
        });

        // Must run after every view lookup above, since fillViews writes into those fields.
        fillViews();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Full width and wrapped height as in the base class, but here outside touches do not
        // cancel.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key, so back is blocked when backCancelable
                    // is false and handled normally when it is true.
                    return !backCancelable;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * The title text is only set, never made visible, so its visibility stays as the layout has
     * it; each other view is shown only when its text is non-null.
     */
    private void fillViews() {
        if (title != null) {
            titleView.setText(title);
        }

        if (content != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }

        if (tip != null) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }

        if (confirmText != null) {
            confirmView.setText(confirmText);
            confirmView.setVisibility(View.VISIBLE);
        }

        if (cancelText != null) {
            cancelView.setText(cancelText);
            cancelView.setVisibility(View.VISIBLE);
        }

        // The divider appears only when both buttons are shown; e.g. confirm "OK" with a null
        // cancel leaves it as the layout has it.
        if (confirmText != null && cancelText != null) {
            lineView.setVisibility(View.VISIBLE);
        }

    }
}
