/*
 * Screen for inviting a friend as a passenger or as a driver. A radio group picks who is invited,
 * and the description text shows the cashback percentage for that choice. The confirm button
 * shares a web page link that carries the stored user id. On setup the two percentages are fetched
 * one after the other (rule type 1 for passengers, then type 2 for drivers) into fields that the
 * radio listener reads each time the checked button changes.
 */
package com.rennono.ediandian.ui;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.config.UrlUtils;
import com.rennono.ediandian.network.ApiRequests;
import com.torletor.share.ShareHelper;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.helper.JsonWrapper;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ApiException;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;

public class InviteFriendsActivity extends TitleBarActivity {

    @BindView(R.id.rg_invite_subject)
    RadioGroup rg_invite_subject;

    @BindView(R.id.tv_describe)
    TextView tvDescribe;

    /**
     * 0 means passenger and 1 means driver. onViewClick shares the passenger page only for 0 and
     * the driver page for any other value.
     */
    int inviteType = 0;
    private String userId;
    /**
     * Both percentages start as "0", so the text reads 0％ until the server answers. They are plain
     * strings inserted with %s, so a rule of "5" reads as 5％.
     */
    private String passengerRule = "0";
    private String driverRule = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("立即邀请");
        // Read once at setup and appended as the userId query value to both share links.
        userId = SpUtils.getString("userId");
        rg_invite_subject.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, including -1 when the group is cleared, falls into the
                // passenger branch and resets inviteType to 0.
                if (checkedId == R.id.rb_invite_driver) {
                    inviteType = 1;
                    tvDescribe.setText(String.format(Locale.CHINA, "邀请好友成为星途出行司机，\n您将获得好友一年内收入%s％的返现奖励，\n单单返现，秒提现金！", driverRule));
                } else {
                    inviteType = 0;
                    tvDescribe.setText(String.format(Locale.CHINA, "邀请好友成为星途出行乘客，\n您将获得好友使用星途出行首单%s％的返现奖励，\n秒提现金！", passengerRule));
                }
            }
        });
        initViews();
        loadInviteRule();
    }

    private void loadInviteRule() {
        // The passenger rule (type 1) is requested first. Only when its result code is 0 does the
        // chain request the driver rule (type 2); otherwise the second call is skipped and the
        // subscriber gets an ApiException carrying the server message.
        ApiRequests.getInviteRule(1)
                .flatMap(new Func1<ResultData<JsonObject>, Observable<ResultData<JsonObject>>>() {
                    @Override
                    public Observable<ResultData<JsonObject>> call(ResultData<JsonObject> jsonObjectResultData) {
                        if (jsonObjectResultData.getResult_code() == 0) {
                            JsonWrapper jsonUtils=new JsonWrapper(jsonObjectResultData.getData());
                            passengerRule=jsonUtils.getString("rule","0");
                            // Writes the passenger text straight away, matching inviteType's
                            // starting value of 0.
                            tvDescribe.setText(String.format(Locale.CHINA, "邀请好友成为星途出行乘客，\n您将获得好友使用星途出行首单%s％的返现奖励，\n秒提现金！", passengerRule));
                            return ApiRequests.getInviteRule(2);
                        } else {
                            return Observable.error(new ApiException(jsonObjectResultData.getMessage()));
                        }
                    }
                })
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        JsonWrapper jsonUtils=new JsonWrapper(jsonObject);
                        // The driver percentage is only stored here. It appears in the text the
                        // next time the driver button is checked and the listener formats it.
                        driverRule=jsonUtils.getString("rule");
                    }
                });
    }

    @OnClick(R.id.action_sure)
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.action_sure:
                // Each link is the share base URL plus a page name, with type=2 and the user id as
                // query values. Passengers and drivers get different pages and share texts.
                if (inviteType == 0) {
                    //分享网页（乘客）
                    String link = UrlUtils.getShareUrl() + "addCar_phoPeo.html?type=2&userId=" + userId;
                    ShareHelper.shareWebPage(this, "华人司机全中文服务沟通无碍，微信支付宝现金支付结算无忧！", "送你大红包，和我一起来用星途出行吧！", link);
                } else {
                    //分享网页（司机）
                    String link = UrlUtils.getShareUrl() + "addCar_phoDriver.html?type=2&userId=" + userId;
                    ShareHelper.shareWebPage(this, "服务华人、提现无忧、无强制派单、无强制上班时长、您的平台您做主！", "加入星途出行司机，让我们一起轻松赚钱吧！", link);
                }
                break;
        }
    }
}
