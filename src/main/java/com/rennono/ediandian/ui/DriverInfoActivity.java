/*
 * Shows the signed-in user's profile header above a pageable list of ratings, and lets the user
 * replace the profile photo. createAdapter builds the adapter and inflates the header whose views
 * the rest of the class uses. setupViews then reads the user id and role and starts the first
 * load. loadUserInfo fetches one page per call, filling the header only on page 1 and appending
 * comments; onRefresh and onLoadMore move the shared page counter before calling it. Tapping the
 * photo or the edit text starts a pick, crop and upload chain that runs through onActivityResult.
 */
package com.rennono.ediandian.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.AppraiseAdapter;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.bean.Appraise;
import com.rennono.ediandian.bean.UserInfo;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.CropImageActivity;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.dralalia.xldutils.view.XTwoTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*
    个人信息
 */
public class DriverInfoActivity extends LoadingActivity implements View.OnClickListener {
    /**
     * Header views; all are null until createAdapter inflates the header layout.
     */
    private SimpleDraweeView headImage;
    private TextView editButton;
    private TextView nameView, signatureView, idCardView, scoreView;
    private XTwoTextView orderNumView, rankingView;
    private LinearLayout infoLayout;

    /**
     * Backing list handed to the adapter. loadUserInfo changes it in place and then calls
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private List<Appraise> appraiseList = new ArrayList<>();
    private AppraiseAdapter adapter;
    private String userId;
    /**
     * Used both to shape the header (4 hides the personal info) and as a request parameter.
     */
    private int role;
    private int page = 1;  // 加载第几页数据

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new AppraiseAdapter(appraiseList);
        // The header layout is inflated here rather than set as content, so every view field below
        // exists only after createAdapter has run; setupViews relies on that order.
        View header = View.inflate(this, R.layout.activity_driver_info, null);
        headImage = (SimpleDraweeView) header.findViewById(R.id.headImage);
        editButton = (TextView) header.findViewById(R.id.tv_edit);
        nameView = (TextView) header.findViewById(R.id.tv_name);
        signatureView = (TextView) header.findViewById(R.id.tv_signature);
        idCardView = (TextView) header.findViewById(R.id.tv_idCard);
        scoreView = (TextView) header.findViewById(R.id.tv_score);
        orderNumView = (XTwoTextView) header.findViewById(R.id.ttv_order_num);
        rankingView = (XTwoTextView) header.findViewById(R.id.ttv_ranking);
        infoLayout = (LinearLayout) header.findViewById(R.id.ll);

        View action_back = header.findViewById(R.id.action_back);
        // 是否拼车
        boolean isCarPool = getIntent().getIntExtra("isCarPool", 0) == 1;
        if (isCarPool) {
            rankingView.setTopText("服务次数");
        } else {
            rankingView.setTopText("消单率");
        }
        adapter.setHeaderView(header);
        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return adapter;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        removeTitleBar();
        setContentBackgroundColor(Color.WHITE);
        userId = SpUtils.getString("userId");
        // A currentRole above -1 takes priority over the stored role; -1 or lower falls back to
        // the saved "userRole".
        role = MTApplication.currentRole > -1 ? MTApplication.currentRole : SpUtils.getInt("userRole");

        // Role 4 removes the info block entirely (GONE frees its space) but only blanks the
        // signature line (INVISIBLE keeps its height).
        if (role == 4) {
            infoLayout.setVisibility(View.GONE);
            signatureView.setVisibility(View.INVISIBLE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            signatureView.setVisibility(View.VISIBLE);
        }

        // Both pull-to-refresh and load-more are enabled; they arrive through onRefresh and
        // onLoadMore below.
        setRefreshMode(SwipeRefreshRecyclerLayout.Mode.Both);
        setProgressText("正在载入");
        bindClickListeners();
        showLoadingDialog();
        // Called last because loadUserInfo reads the userId, role and page set above.
        loadUserInfo();
    }

    private void bindClickListeners() {
        headImage.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void loadUserInfo() {
        // The request runs on the io scheduler and delivers on the main thread, so the callbacks
        // may touch views directly. page is read when the request is built, so its value at call
        // time decides which page comes back.
        ApiRequests.getPersonalExpInfo(userId, role, page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<UserInfo>(this) {
            @Override
            public void onSuccess(String message, UserInfo userInfo) {
                setRefreshing(false);
                // Only the first page clears old ratings and redraws the header; later pages only
                // append.
                if (page == 1) {
                    appraiseList.clear();       // 刷新清除数据
                    ResultStore.store(userInfo.getHeadUrl());
                    headImage.setImageURI(Uri.parse(userInfo.getHeadUrl()));      // 头像
                    scoreView.setText(String.valueOf(userInfo.getScore()));    // 评分
                    orderNumView.setBottomText(String.valueOf(userInfo.getTotalCount()));   // 总单数
                    rankingView.setBottomText(String.valueOf(userInfo.getCancel()));     // 消单率
                    signatureView.setText(String.format("%s　%s", userInfo.getCarNum(), userInfo.getCarName()));     // 车牌号、车型名称
                    nameView.setText(userInfo.getName());      // 姓名
                    // 身份证号
                    idCardView.setText(String.format("身份证号　%s", StringUtils.maskIdCard(userInfo.getCardNum())));
                }

                ArrayList<Appraise> comments = userInfo.getCommentList();
                // Example: load-more sets page to 3; if page 3 has no comments, page drops back to
                // 2 and the list is unchanged, so the next load-more asks for page 3 again.
                if (comments != null && comments.size() > 0) {
                    appraiseList.addAll(comments);
                } else if (page == 1) {
                    setProgressText("暂无评价");
                } else if (page > 1) {
                    page--;
                    setProgressText("没有更多了");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void showError(int code, String message) {
                super.showError(code, message);
                setRefreshing(false);
                setProgressText(message);
                // A failed later page is rolled back like an empty one. A failed first page leaves
                // page at 1 and keeps the list as it was.
                if (page > 1) page--;
            }
        });
    }

    @Override
    protected void onRefresh() {
        // Resetting to 1 makes the success handler clear the list and refill the header.
        page = 1;
        loadUserInfo();
    }

    @Override
    protected void onLoadMore() {
        // Incremented before the request; rolled back when the page comes back empty or fails.
        page++;
        loadUserInfo();
    }

    // 上传头像
    private void uploadHeadImage(final String path) {
        showLoadingDialog();
        // The file is uploaded first to get a remote URL, then flatMap sends that URL as the new
        // head image, so the profile changes only after the upload succeeds. Both requests run on
        // io.
        ApiRequests.uploadFileForUrl(new File(path))
                .flatMap(new Func1<String, Observable<ResultData<JsonObject>>>() {
                    @Override
                    public Observable<ResultData<JsonObject>> call(String url) {
                        return ApiRequests.updateHead(userId, url);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String message, JsonObject jsonObject) {
                // Shows the local file rather than the remote URL, so no download is needed to
                // display the new photo.
                headImage.setImageURI(Uri.parse("file://" + path));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Flow: onClick opens the picker with request 0, the picked path goes to the crop screen
        // with request 1, and the cropped path is uploaded. A cancelled result or null data stops
        // the chain.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) { // 选择照片
                if (data != null) {
                    String path = data.getStringExtra("path");
                    startCropImage(path);
                }
            } else if (requestCode == 1) { // 裁剪图片
                if (data != null) {
                    String path = data.getStringExtra("path");
                    uploadHeadImage(path);
                }
            }
        }
    }

    // 启动编辑头像界面
    private void startCropImage(String path) {
        // The crop result comes back with request code 1, which onActivityResult routes to
        // uploadHeadImage.
        IntentBuilder.with(context)
                .to(CropImageActivity.class)
                .putString("uri", path)
                .putInt("mode", 1)
                .startForResult(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the edit label and the photo fall through to the same picker.
            case R.id.tv_edit:          // 编辑头像
            case R.id.headImage:
                // 启动选择图片窗口
                IntentBuilder.with(context)
                        .to(SelectPhotoDialog.class)
                        .startForResult(0);
                break;
        }
    }
}
