/*
 * Collects a driver's registration details after phone verification and submits them. setupViews
 * reads phone and countryCode from the launching intent and wires pickers for sex, licence date,
 * car type, car model and plate prefix, each writing a private field. The photo views open
 * SelectPhotoDialog, and onActivityResult stores the returned file for each request code.
 * submitRegistration checks the fields in a fixed order and stops with a toast at the first
 * failure. It then compresses and uploads four photos one after another on an IO thread and calls
 * registerDriver with the returned URLs. On success it sets RESULT_OK and finishes.
 */
package com.rennono.ediandian.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.config.ResultCallback;
import com.rennono.ediandian.config.UrlUtils;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.dialog.CarNumPickerDialog;
import com.rennono.ediandian.ui.dialog.SelectCarTypeDialog;
import com.rennono.ediandian.ui.dialog.SexDialog;
import com.rennono.ediandian.ui.more.PlatformAgreementActivity;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.datepicker.DatePickerFragment;
import com.dralalia.xldutils.helper.ImageUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.TimeUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.io.File;
import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegisterInfoActivity extends TitleBarActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_sex)
    TextView etSex;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_repeat)
    EditText etPwdRepeat;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.et_car_type)
    TextView etCarType;
    @BindView(R.id.et_car_type_2)
    TextView etCarType2;
    @BindView(R.id.tv_carNum)
    TextView tv_carNum;
    @BindView(R.id.et_car_num)
    EditText etCarNum;
    @BindView(R.id.et_drive_year)
    TextView etDriveYear;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.iv_id_card)
    SimpleDraweeView ivIdCard;
    @BindView(R.id.iv_driver_card)
    SimpleDraweeView ivDriverCard;
    @BindView(R.id.iv_you_and_card)
    SimpleDraweeView ivYouAndCard;
    @BindView(R.id.iv_safe_paper)
    SimpleDraweeView ivSafePaper;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.tv_action)
    TextView tvAction;

    /**
     * -1 means not chosen, which blocks submission; the sex dialog sets 1 for male and 0 for
     * female.
     */
    private int sex = -1;
    private String phone = "";
    private String countryCode = "";
    /**
     * The empty strings in these fields mean not chosen; submitRegistration rejects an empty type,
     * model or date.
     */
    private String carTypeId = "";
    private String driveDate = "";
    private String carModelId = "";
    /**
     * Prepended to the typed plate text at submit; it may stay empty, which leaves the plate as
     * typed.
     */
    private String carNumPrefix = "";
    @BindView(R.id.tv_service_rule)
    TextView tvServiceRule;

    /**
     * Request codes that onActivityResult uses to tell results apart: 99 for car type, 100 to 103
     * for the four photos.
     */
    private static final int REQUEST_CAR_TYPE = 99;
    private static final int REQUEST_ID_CARD_PHOTO = 100;
    private static final int REQUEST_DRIVER_CARD_PHOTO = 101;
    private static final int REQUEST_PERSON_CAR_PHOTO = 102;
    private static final int REQUEST_SAFE_PAPER_PHOTO = 103;

    private static final int REQUEST_CODE_104 = 104;
    private static final int REQUEST_CODE_105 = 105;
    private static final int REQUEST_CODE_106 = 106;
    private static final int REQUEST_CODE_107 = 107;

    /**
     * Each stays null until its photo is picked, and any null photo blocks submission.
     */
    private File idCardFile = null;
    private File driverCardFile = null;
    private File personCarFile = null;
    private File safePaperFile = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_info;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("注册");
        tvReason.setVisibility(View.GONE);
        // Extras from RegisterActivity; at submit they are joined as countryCode followed by phone
        // to form the account number.
        phone = getIntent().getStringExtra("phone");
        countryCode = getIntent().getStringExtra("countryCode");
        etSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sex chosen is kept as a number in sex, while the label shows the text the
                // dialog passes back.
                final SexDialog dialog = new SexDialog(false);
                dialog.setListener(new SexDialog.SexSelectListener() {
                    @Override
                    public void onMale(String man) {
                        dialog.dismiss();
                        sex = 1;
                        etSex.setText(man);
                    }

                    @Override
                    public void onFemale(String woman) {
                        dialog.dismiss();
                        sex = 0;
                        etSex.setText(woman);
                    }
                });
                dialog.show(getSupportFragmentManager(), "sex");
            }
        });
        etDriveYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment datePickDialog = new DatePickerFragment();
                Bundle bundle = new Bundle();
                // The current time is passed to the picker under "max".
                bundle.putLong("max", System.currentTimeMillis());
                datePickDialog.setArguments(bundle);
                datePickDialog.show(getSupportFragmentManager(), "date");
                datePickDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Stored zero-padded as four-digit year, two-digit month and two-digit
                        // day; Locale.CHINA keeps the digits ASCII, and TimeUtils.dateToMillis
                        // parses this string at submit.
                        driveDate = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
                        etDriveYear.setText(driveDate);
                    }
                });
            }
        });
        etCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result returns with REQUEST_CAR_TYPE and fills carTypeId from the "id"
                // extra.
                IntentBuilder.with(context).to(ChooseCarTypeActivity.class)
                        .startForResult(REQUEST_CAR_TYPE);
            }
        });
        etCarType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCarTypeDialog selectCarTypeDialog = new SelectCarTypeDialog();
                selectCarTypeDialog.setListener(new ResultCallback() {
                    @Override
                    public void onResult(int position, String result) {
                        // The list position becomes the model id, so position 2 is sent as "2".
                        carModelId = String.valueOf(position);
                        etCarType2.setText(result);
                    }
                });
                selectCarTypeDialog.show(getSupportFragmentManager(), "carType");
            }
        });

        tv_carNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarNumPickerDialog selectCarNumDialog = new CarNumPickerDialog();
                selectCarNumDialog.setListener(new CarNumPickerDialog.PlateSelectListener() {
                    @Override
                    public void onSelected(String plate) {
                        // Stored apart from the typed plate text and joined with it only at
                        // submit.
                        carNumPrefix = plate;
                        tv_carNum.setText(plate);
                    }
                });
                selectCarNumDialog.show(getSupportFragmentManager(), "carNum");
            }
        });
    }

    @OnClick({R.id.iv_id_card, R.id.iv_driver_card, R.id.iv_you_and_card,
            R.id.iv_safe_paper, R.id.tv_action, R.id.tv_service_rule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_action:
                submitRegistration();
                break;
            case R.id.iv_id_card:
                IntentBuilder.with(this).to(SelectPhotoDialog.class)
                        .startForResult(REQUEST_ID_CARD_PHOTO);
                break;
            case R.id.iv_driver_card:
                IntentBuilder.with(this).to(SelectPhotoDialog.class)
                        .startForResult(REQUEST_DRIVER_CARD_PHOTO);
                break;
            case R.id.iv_you_and_card:
                IntentBuilder.with(this).to(SelectPhotoDialog.class)
                        .startForResult(REQUEST_PERSON_CAR_PHOTO);
                break;
            case R.id.iv_safe_paper:
                IntentBuilder.with(this).to(SelectPhotoDialog.class)
                        .startForResult(REQUEST_SAFE_PAPER_PHOTO);
                break;
            case R.id.tv_service_rule:
                // The agreement page URL is the server base URL plus a fixed resource path.
                IntentBuilder.with(context).to(PlatformAgreementActivity.class)
                        .putString("url", UrlUtils.getServerUrl() + "resources/platform/driver/1477548159575.html")
                        .start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or data-less results are ignored, so earlier picks survive; photo cases read
        // "path", and car type reads "id" and "name".
        if (resultCode == Activity.RESULT_OK
                && data != null) {
            String imagePath = data.getStringExtra("path");
            switch (requestCode) {
                case REQUEST_ID_CARD_PHOTO:
                    ivIdCard.setImageURI(Uri.parse("file://" + imagePath));
                    idCardFile = new File(imagePath);
                    break;
                case REQUEST_DRIVER_CARD_PHOTO:
                    ivDriverCard.setImageURI(Uri.parse("file://" + imagePath));
                    driverCardFile = new File(imagePath);
                    break;
                case REQUEST_PERSON_CAR_PHOTO:
                    ivYouAndCard.setImageURI(Uri.parse("file://" + imagePath));
                    personCarFile = new File(imagePath);
                    break;
                case REQUEST_SAFE_PAPER_PHOTO:
                    ivSafePaper.setImageURI(Uri.parse("file://" + imagePath));
                    safePaperFile = new File(imagePath);
                    break;
                case REQUEST_CAR_TYPE:
                    carTypeId = data.getStringExtra("id");
                    etCarType.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    private void submitRegistration() {
        // Checks run in form order, and the first failure shows its toast and returns without
        // uploading anything.
        final String name = this.etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入您的姓名");
            return;
        }

        if (sex == -1) {
            showToast("请选择您的性别");
            return;
        }

        final String idCard = etNum.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            showToast("请输入您的身份证号");
            return;
        }

        if (TextUtils.isEmpty(this.driveDate)) {
            showToast("请选择您领取驾照时间");
            return;
        }

        /** 校验车辆类型*/
        if (TextUtils.isEmpty(carTypeId)) {
            showToast("请选择您的车辆类型");
            return;
        }
        /** 校验车型*/
        if (TextUtils.isEmpty(carModelId)) {
            showToast("请选择您的车型");
            return;
        }

        String plateNumber = etCarNum.getText().toString().trim();
        if (TextUtils.isEmpty(plateNumber)) {
            showToast("请输入您的车牌号");
            return;
        }
        // The prefix and typed text are concatenated; for example, prefix "A" and "12345" give
        // "A12345".
        final String carNum = this.carNumPrefix + plateNumber;

        if (idCardFile == null) {
            showToast("请上传身份证明文件");
            return;
        }

        if (this.driverCardFile == null) {
            showToast("请上传驾驶证");
            return;
        }

        if (personCarFile == null) {
            showToast("请上传人车合影");
            return;
        }

        if (this.safePaperFile == null) {
            showToast("请上传保险单");
            return;
        }
        /** 校验密码*/
        final String pwd = this.etPwd.getText().toString().trim();
        // Passwords shorter than 6 after trimming are rejected; "abc12" fails and "abc123" passes.
        if (TextUtils.isEmpty(pwd) || TextUtils.getTrimmedLength(pwd) < 6) {
            showToast("请输入6位以上长度的密码");
            return;
        }
        /** 两次密码一致 */
        String pwdAgain = this.etPwdRepeat.getText().toString().trim();
        // Both entries are compared after trimming, so they may differ only in outer spaces.
        if (!pwd.equals(pwdAgain)) {
            showToast("请输入两次相同的密码");
            return;
        }

        /** 校验协议*/
        if (!cbAgree.isChecked()) {
            showToast("请确认阅读并同意司机服务协议");
            return;
        }

        // Filled in upload order: 0 is the ID card, 1 the driver card, 2 the person-and-car photo,
        // 3 the insurance paper.
        final String[] images = new String[4];

        showLoadingDialog();
        // subscribeOn(io) moves compression and every upload off the main thread; each flatMap
        // starts only after the previous upload emits its URL.
        Observable.just(idCardFile).subscribeOn(Schedulers.io())
                .flatMap(new Func1<File, Observable<String>>() {
                    @Override
                    public Observable<String> call(File idCardFile) {
                        // Compresses before uploading, and the emitted string is the uploaded
                        // file's URL for the next step.
                        File newFile = ImageUtils.compressImage(idCardFile.getAbsolutePath());
                        return ApiRequests.uploadFileForUrl(newFile);
                    }
                }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String result) {
                // The earlier URL is saved before the next upload starts, because each step
                // receives only the latest result.
                images[0] = result;
                File newFile = ImageUtils.compressImage(driverCardFile.getAbsolutePath());
                return ApiRequests.uploadFileForUrl(newFile);
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String result) {
                images[1] = result;
                File newFile = ImageUtils.compressImage(personCarFile.getAbsolutePath());
                return ApiRequests.uploadFileForUrl(newFile);
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String result) {
                images[2] = result;
                File newFile = ImageUtils.compressImage(safePaperFile.getAbsolutePath());
                return ApiRequests.uploadFileForUrl(newFile);
            }
        }).flatMap(new Func1<String, Observable<ResultData<JsonObject>>>() {
            @Override
            public Observable<ResultData<JsonObject>> call(String result) {
                images[3] = result;
                // The stored date string is turned into milliseconds for the request.
                long time = TimeUtils.dateToMillis(driveDate);
                // Argument order matters: images[1] (driver card) comes before pwd, and images[0],
                // [2], [3] come after it.
                return ApiRequests.registerDriver(countryCode + phone,
                        name, sex, idCard, time, carTypeId, carModelId, carNum,
                        images[1], pwd, images[0], images[2], images[3]);
            }
        }).subscribe(new ResultSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String message, JsonObject data) {
                // Shows the server's message, then returns RESULT_OK to the caller and closes the
                // form.
                showToast(message);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
