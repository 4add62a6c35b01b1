/*
 * Lets the driver edit their image set. Images arrive as a parcelable list under "images", an add
 * placeholder is appended, and the list is handed to the grid adapter, with each change followed
 * by notifyDataSetChanged. A picked photo is inserted before the placeholder with type 1, then
 * compressed and uploaded. The upload updates the entry's percent, and on success sets type 0 and
 * stores the returned url. The "修改" button refuses to submit while any entry is still type 1.
 * Submission sends the original urls of type-0 entries for the stored userId, then returns
 * RESULT_OK.
 */
package com.rennono.ediandian.ui.bus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.DriverImageEditAdapter;
import com.rennono.ediandian.bean.DriverImage;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.network.callback.StatusCallback;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.DisplayUtils;
import com.dralalia.xldutils.helper.ImageUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.JsonWrapper;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditDriverImagesActivity extends TitleBarActivity {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;


    private DriverImageEditAdapter adapter;

    private ArrayList<DriverImage> images;

    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_driver_images;
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("司机/车辆图片");

        // Read once here; submitImages sends it later with the image list.
        userId = SpUtils.getString("userId");

        setRightText("修改", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked before the loading dialog is shown, so a blocked submission only shows
                // the toast.
                if (!allImagesUploaded()) {
                    showToast("有图片未上传完成或成功，请等待或重新上传后再提交！");
                    return;
                }

                showLoadingDialog();

                submitImages();
            }
        });

        images = getIntent().getParcelableArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setHasFixedSize(true);

        int w = screenWidth - DisplayUtils.dpToPx(this, 16.0F);
        // Sizes the grid for two rows. The inner width w is split into five columns, giving two
        // rows of w/5 plus 16dp of padding. Example: screenWidth 1080 px with 16dp = 48 px gives w
        // = 1032, then 1032/5 = 206 by integer division, so height = 412 + 48 = 460.
        mRecyclerView.getLayoutParams().height = w / 5 * 2 + DisplayUtils.dpToPx(this, 16.0F);

        adapter = new DriverImageEditAdapter(images);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new DriverImageEditAdapter.OnImageActionListener() {
            @Override
            public void onAdd() {
                // The count includes the add placeholder, so 10 entries means nine real images,
                // matching the toast's limit of nine.
                if (images.size() >= 10) {
                    showToast("最多上传9张图片！");
                    return;
                }
                IntentBuilder.with(EditDriverImagesActivity.this)
                        .to(SelectPhotoDialog.class)
                        .startForResult(0);
            }

            @Override
            public void onRemove(final int position) {
                DialogUtils.showDialog(context, "请注意", "您确定要删除该图片吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position indexes straight into images, because the adapter was built on
                        // this list.
                        images.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // The placeholder goes at the end; later inserts use size()-1 so they land before it.
        images.add(images.size(), DriverImage.getAddDriverImage());

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the SelectPhotoDialog launch from onAdd. The returned intent is expected to
        // carry the chosen file under "path".
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            String path = data.getStringExtra("path");

            final DriverImage driverImage = new DriverImage();
            // Type 1 marks the entry as not yet uploaded; allImagesUploaded blocks submission
            // while any entry has it.
            driverImage.setType(1);
            driverImage.setLocalUrl(path);

            // Inserts just before the last entry, which is the placeholder. For example, [a, b, +]
            // becomes [a, b, new, +]. The else branch covers an empty list.
            if (images.size() >= 1) {
                images.add(images.size() - 1, driverImage);
            } else {
                images.add(0, driverImage);
            }

            uploadImage(path, driverImage);

            adapter.notifyDataSetChanged();
        }
    }

    private void uploadImage(String path, final DriverImage driverImage) {
        Observable
                .create(new Observable.OnSubscribe<File>() {
                    @Override
                    public void call(Subscriber<? super File> subscriber) {
                        // subscribeOn applies to create, so compression runs on the io scheduler.
                        subscriber.onNext(ImageUtils.compressImage(path));
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<File, Observable<ResultData<JsonObject>>>() {
                    @Override
                    public Observable<ResultData<JsonObject>> call(File file) {
                        return ApiRequests
                                .uploadFileWithProgress(file, new StatusCallback() {
                                    @Override
                                    public void onRangeChanged(long writeBytes, long totalBytes, boolean done) {
                                        // The callback runs on the upload's thread, so the redraw
                                        // is posted with runOnUiThread. Any value above 1 is
                                        // reduced by 1, so a full transfer shows 99 until success
                                        // sets 100. For example, 50% written shows 49.
                                        float progress = writeBytes * 100f / totalBytes;
                                        driverImage.setPercent(progress > 1 ? progress - 1 : progress);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                });
                    }
                })
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String status, JsonObject jsonObject) {
                        // Only after server success does the entry become type 0 and take its
                        // imgUrl from the response's "str" field. That unblocks allImagesUploaded
                        // for this entry.
                        driverImage.setType(0);
                        driverImage.setPercent(100f);
                        driverImage.setImgUrl(new JsonWrapper(jsonObject).getString("str"));
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Returns false at the first type-1 entry. Returns true for an empty list or when no entry has
     * type 1.
     */
    private boolean allImagesUploaded() {
        boolean allUploaded = true;
        for (DriverImage di : images) {
            if (di.getType() == 1) {
                allUploaded = false;
                break;
            }
        }
        return allUploaded;
    }

    private void submitImages() {
        List<String> imgList = new ArrayList<>();
        // Only type-0 entries contribute, each through getOriginalUrl; entries of any other type
        // are left out.
        for (DriverImage driverImage : images) {
            if (driverImage.getType() == 0) {
                imgList.add(driverImage.getOriginalUrl());
            }
        }

        ApiRequests
                .submitImages(userId, imgList)
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String status, JsonObject jsonObject) {
                        // RESULT_OK tells the caller the server accepted the submitted list.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }
}
