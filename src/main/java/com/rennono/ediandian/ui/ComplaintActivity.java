/*
 * Collects a complaint: one reason from eight radio buttons, taken from the checked button's tag,
 * and optional free text. These are sent with the user, target and order ids through
 * ApiRequests.addComplaint. The change listeners cache the text and reason in fields, so
 * complaint() reads the latest input without querying the views. The request runs on the io
 * scheduler and its result is delivered on the main thread, where success shows the server message
 * and closes the screen.
 */
package com.rennono.ediandian.ui;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我要投诉点
 */

public class ComplaintActivity extends TitleBarActivity {
    private String userId;
    /**
     * The initial "" is overwritten in setupViews with the "id" extra, which is null when that
     * extra is absent.
     */
    private String targetId = "";
    private String complaintReason;
    /**
     * Starts as "" so the check for an empty "other" text works before anything is typed.
     */
    private String complaintContent = "";
    private String orderId;
    /**
     * Set to -1 when the "type" extra is absent.
     */
    private int orderType;

    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.rbtn_other)
    RadioButton rbtn_other;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complaint;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("我要投诉");
        userId = SpUtils.getString("userId");
        targetId = getIntent().getStringExtra("id");
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getIntExtra("type", -1);
    }

    @OnTextChanged(R.id.et_content)
    void onTextChanged() {
        // Trimmed, so text made only of whitespace counts as empty during validation.
        complaintContent = et_content.getText().toString().trim();
    }

    /**
     * Each listed button needs a tag in the layout; otherwise getTag() returns null and toString()
     * throws.
     */
    @OnCheckedChanged({R.id.rbtn_1, R.id.rbtn_2, R.id.rbtn_3, R.id.rbtn_4, R.id.rbtn_5, R.id.rbtn_6, R.id.rbtn_7, R.id.rbtn_other})
    void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Uncheck events are ignored; within a radio group the next checked button overwrites the
        // reason.
        if (isChecked) {
            // 投诉原因已选
            complaintReason = button.getTag().toString();
        }
    }

    @OnClick(R.id.cmt_right)
    void complaint() {
        // The reason is checked before the text, so the text message appears only once a reason
        // has been chosen.
        if (TextUtils.isEmpty(complaintReason)) {
            showToast("请选择至少一项投诉原因！");
        } else if (rbtn_other.isChecked() && TextUtils.isEmpty(complaintContent)) {
            showToast("请输入其他投诉的具体原因！");
        } else {
            showLoadingDialog();
            ApiRequests.addComplaint(userId,
                    1,
                    targetId,
                    complaintReason,
                    complaintContent,
                    orderId,
                    orderType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber<JsonObject>(this) {
                        @Override
                        public void onSuccess(String msg, JsonObject jsonObject) {
                            showToast(msg);
                            finish();
                        }
                    });
        }
    }
}
