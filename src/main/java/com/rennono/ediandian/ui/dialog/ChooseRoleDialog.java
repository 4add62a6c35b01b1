/*
 * App-compat dialog that shows a list in a RecyclerView with a close button and a sure button. The
 * caller supplies the adapter and a confirm listener through setters before the dialog is first
 * shown, because onCreate reads the adapter once while building the view. Sure dismisses first and
 * then forwards the tapped view to the confirm listener.
 */
package com.rennono.ediandian.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.helper.ResultStore;

public class ChooseRoleDialog extends android.support.v7.app.AppCompatDialog {
    TextView sureButton;
    RecyclerView recyclerView;

    private RecyclerView.Adapter adapter;

    public ChooseRoleDialog(@NonNull Context context) {
        super(context);
    }

    public ChooseRoleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public ChooseRoleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_role);

        sureButton = (TextView) findViewById(R.id.action_sure);
        View action_close = findViewById(R.id.action_close);

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no adapter the list stays empty; the layout manager is set either way.
        if (adapter != null) {
            ResultStore.logDebug("123123");
            recyclerView.setAdapter(adapter);
        }

        action_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means the listener runs while the dialog is
                // already closing.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Starts at 0 and is what getSelectedIndex reports.
     */
    int selectedIndex = 0;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    View.OnClickListener confirmListener;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void show() {
        super.show();
    }
}
