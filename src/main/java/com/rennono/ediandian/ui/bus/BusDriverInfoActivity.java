/*
 * Driver's own profile screen: a header with photo, name, vehicle, masked ID number, score,
 * driving age, service count and up to two preview photos, above a paged list of appraisals.
 * createAdapter inflates the header views and attaches them to the appraisal adapter, so
 * setupViews relies on that having run before bindClickListeners touches headImage and editButton.
 * loadDriverInfo serves refresh, load-more and post-edit reloads, all driven by the shared page
 * counter. Changing the head photo is a chain of results: photo picker (request 0), then crop
 * (request 1), then upload and head update. Photo editing uses request 2 and triggers a reload.
 */
package com.rennono.ediandian.ui.bus;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.AppraiseAdapter;
import com.rennono.ediandian.adapter.DriverImageAdapter;
import com.rennono.ediandian.bean.Appraise;
import com.rennono.ediandian.bean.DriverImage;
import com.rennono.ediandian.bean.UserInfo;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.CropImageActivity;
import com.dralalia.xldutils.activitys.ImagePagerActivity;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.XTwoTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Observable;

public class BusDriverInfoActivity extends LoadingActivity implements View.OnClickListener {
    private RecyclerView picsRecycler;
    private View noPicView;
    private TextView editButton;
    private TextView allPicText;
    private SimpleDraweeView headImage;
    private TextView nameText;
    private TextView signatureText;
    private TextView idCardText;
    private TextView scoreText;
    private XTwoTextView driveAgeView;
    private XTwoTextView serviceCountView;
    private AppraiseAdapter appraiseAdapter;
    private DriverImageAdapter driverImageAdapter;
    /**
     * Rows behind appraiseAdapter; cleared only on a page-1 load and appended to on every
     * successful load that carries comments.
     */
    private List<Appraise> appraises = new ArrayList<>();
    /**
     * Preview images for the header grid: at most the first two entries of allImages.
     */
    private ArrayList<DriverImage> pics = new ArrayList<>();
    /**
     * Full image list from the last page-1 response; it is passed to the edit screen and used to
     * build the URL list for the pager.
     */
    private ArrayList<DriverImage> allImages = new ArrayList<>();
    /**
     * Page requested by the next loadDriverInfo call. It starts at 1, onLoadMore raises it, and it
     * steps back when a later page comes back empty or fails.
     */
    private int page = 1;
    private String userId;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("\u6211\u7684\u4e3b\u9875");
        setContentBackgroundColor(Color.WHITE);
        userId = SpUtils.getString("userId");
        setLayoutManager(mLayoutManager);
        setProgressText("\u6b63\u5728\u8f7d\u5165");
        bindClickListeners();
        showLoadingDialog();
        loadDriverInfo();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        appraiseAdapter = new AppraiseAdapter(appraises);
        // The whole profile layout becomes the appraisal list's header, so it scrolls together
        // with the comments.
        View header = View.inflate(this, R.layout.activity_charter_bus_driver_info, null);
        headImage = (SimpleDraweeView) header.findViewById(R.id.headImage);
        editButton = (TextView) header.findViewById(R.id.tv_edit);
        nameText = (TextView) header.findViewById(R.id.tv_name);
        signatureText = (TextView) header.findViewById(R.id.tv_signature);
        idCardText = (TextView) header.findViewById(R.id.tv_idCard);
        scoreText = (TextView) header.findViewById(R.id.tv_score);
        driveAgeView = (XTwoTextView) header.findViewById(R.id.ttv_drive_age);
        serviceCountView = (XTwoTextView) header.findViewById(R.id.ttv_service_count);
        noPicView = header.findViewById(R.id.noPicView);
        allPicText = (TextView) header.findViewById(R.id.tv_all_pic);
        View tv_editImage = header.findViewById(R.id.tv_editImage);
        picsRecycler = (RecyclerView) header.findViewById(R.id.mRecyclerView);
        picsRecycler.setHasFixedSize(true);
        // Three columns for the preview grid, which never gets more than two images.
        picsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        driverImageAdapter = new DriverImageAdapter(pics);
        picsRecycler.setAdapter(driverImageAdapter);
        appraiseAdapter.setHeaderView(header);
        tv_editImage.setOnClickListener(this);
        allPicText.setOnClickListener(this);
        return appraiseAdapter;
    }

    private void bindClickListeners() {
        // Needs createAdapter to have run first, since headImage and editButton are only assigned
        // there; otherwise these calls hit null.
        headImage.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    //GET 司机信息
    private void loadDriverInfo() {
        ApiRequests.getDriverInfo(userId, page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<UserInfo>(this) {

                    @Override
                    public void onSuccess(String msg, UserInfo userInfo) {
                        setRefreshing(false);
                        // Header data and images are rebuilt only on page 1; later pages
                        // contribute comments only.
                        if (page == 1) {
                            allImages = userInfo.getImgList();
                            pics.clear();
                            // Example: five images give a preview of indices 0 and 1; two or fewer
                            // images are shown as they are.
                            if (allImages.size() > 2) {
                                pics.addAll(allImages.subList(0, 2));
                            } else {
                                pics.addAll(allImages);
                            }
                            //有没有图片
                            if (pics.size() > 0) {
                                noPicView.setVisibility(View.GONE);
                                picsRecycler.setVisibility(View.VISIBLE);
                                allPicText.setVisibility(View.VISIBLE);
                            } else {
                                noPicView.setVisibility(View.VISIBLE);
                                picsRecycler.setVisibility(View.GONE);
                                allPicText.setVisibility(View.GONE);
                            }
                            driverImageAdapter.notifyDataSetChanged();

                            // Appraisals are cleared inside the page-1 branch, so a refresh
                            // replaces the list instead of appending to it.
                            appraises.clear();
                            ResultStore.store(userInfo.getHeadUrl());
                            headImage.setImageURI(Uri.parse(userInfo.getHeadUrl()));
                            scoreText.setText(String.valueOf(userInfo.getAverage()));
                            driveAgeView.setBottomText(String.valueOf(userInfo.getDriverAgeStr()));
                            serviceCountView.setBottomText(String.valueOf(userInfo.getTotalCount()));
                            signatureText.setText(String.format("%s\u3000%s", userInfo.getCarNum(), userInfo.getCarName()));
                            nameText.setText(userInfo.getName());
                            // The card number passes through StringUtils.maskIdCard before it is
                            // shown.
                            idCardText.setText(String.format("\u8eab\u4efd\u8bc1\u53f7\u3000%s", StringUtils.maskIdCard(userInfo.getCardNum())));
                        }

                        ArrayList<Appraise> comments = userInfo.getCommentList();
                        //若在刷新时没有数据，则主页下方无数据，
                        // 加载更多时若无数据，不会加载页数，但给予提醒
                        if (comments != null && comments.size() > 0) {
                            appraises.addAll(comments);
                        } else if (page == 1) {
                            setProgressText("\u6682\u65e0\u8bc4\u4ef7");
                        } else if (page > 1) {
                            page--;
                            setProgressText("\u6ca1\u6709\u66f4\u591a\u4e86");
                        }
                        appraiseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        setRefreshing(false);
                        setProgressText(msg);
                        // A failed load-more also steps page back so the same page is retried; a
                        // failed page-1 load leaves page at 1.
                        if (page > 1) page--;
                    }
                });
    }

    @Override
    protected void onRefresh() {
        // Resetting to page 1 makes the success handler clear and rebuild both the header and the
        // appraisals.
        page = 1;
        loadDriverInfo();
    }

    @Override
    protected void onLoadMore() {
        page++;
        loadDriverInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //选择图片后去裁剪的回调
            if (requestCode == 0) {
                if (data != null) {
                    // The path chosen in the picker goes to the cropper, whose result comes back
                    // as request 1.
                    startCrop(data.getStringExtra("path"));
                }
            }
            //在头像裁剪后的回调
            else if (requestCode == 1) {
                if (data != null) {
                    uploadImage(data.getStringExtra("path"));
                }
            }
            //跳转编辑相片页面后，刷新
            else if (requestCode == 2) {
                // After editing photos, the profile reloads from page 1 so allImages and the
                // preview reflect the edits.
                page = 1;
                loadDriverInfo();
            }
        }
    }

    private void uploadImage(final String path) {
        showLoadingDialog();
        // The upload yields a URL string, which flatMap feeds into updateHead; both run on the io
        // scheduler, and the result arrives on the main thread.
        ApiRequests.uploadFileForUrl(new File(path))
                .flatMap(new Func1<String, Observable<ResultData<JsonObject>>>() {
                    @Override
                    public Observable<ResultData<JsonObject>> call(String s) {
                        return ApiRequests.updateHead(userId, s);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        // On success the header shows the local cropped file, not the uploaded
                        // URL, so no reload is needed.
                        headImage.setImageURI(Uri.parse("file://" + path));
                    }
                });
    }

    private void startCrop(String path) {
        // Request code 1 routes the cropped path to uploadImage in onActivityResult.
        IntentBuilder.with(context).to(CropImageActivity.class)
                .putString("uri", path).putInt("mode", 1)
                .startForResult(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The edit label and the head image both open the photo picker with request code 0.
            case R.id.tv_edit:
            case R.id.headImage:
                IntentBuilder.with(context).to(SelectPhotoDialog.class).startForResult(0);
                break;
            case R.id.tv_editImage:
                // Sends the full image list, not the two-item preview; an OK result from the edit
                // screen (request 2) reloads the profile.
                IntentBuilder.with(context).to(EditDriverImagesActivity.class)
                        .putParcelableArrayList("images", allImages)
                        .startForResult(2);
                break;
            case R.id.tv_all_pic:
                ArrayList<String> urls = new ArrayList<>();
                // Collects every image URL from allImages, in order, for the full-screen pager.
                for (DriverImage image : allImages) {
                    urls.add(image.getImgUrl());
                }
                IntentBuilder.with(context).to(ImagePagerActivity.class)
                        .putStringArrayList("urls", urls)
                        .startForResult(3);
                break;
        }
    }

}
