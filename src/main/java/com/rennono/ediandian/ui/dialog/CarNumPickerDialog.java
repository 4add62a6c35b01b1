/*
 * Bottom dialog with two wheels that builds a plate prefix: one wheel lists the province
 * abbreviations, the other the letters A to Z. onCreateView inflates the layout, styles and fills
 * both wheels, and keeps the current pick of each in selectedProvince and selectedLetter through
 * selection listeners. Tapping sure hands the two joined strings to the PlateSelectListener and
 * dismisses; cancel only dismisses. setListener has to be called before sure is tapped, because
 * onClick calls the listener directly.
 */
package com.rennono.ediandian.ui.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennono.ediandian.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.Arrays;

@SuppressLint("ValidFragment")
public class CarNumPickerDialog extends BaseDialogFragment implements View.OnClickListener {

    TextView cancelView;
    TextView sureView;
    WheelView provinceWheel;
    WheelView letterWheel;
    /**
     * Order matters: entry 0 is the province the dialog returns if this wheel is never moved.
     */
    private String[] provinces = new String[]{
            "京", "津", "冀", "晋", "蒙",
            "辽", "吉", "黑", "沪",
            "苏", "浙", "皖", "闽", "赣", "鲁",
            "豫", "鄂", "湘", "粤", "桂", "琼", "川", "贵", "云",
            "渝", "藏", "陕",
            "甘", "青",
            "宁", "新",

            "港", "澳", "台"
    };

    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * These hold the latest picks; onCreateView seeds them with the first entries and the wheel
     * listeners overwrite them.
     */
    private String selectedLetter;
    private String selectedProvince;

    private PlateSelectListener listener;

    public void setListener(PlateSelectListener listener) {
        this.listener = listener;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog);
    }

    /**
     * super sets full width with wrapped height and outside-touch cancel; this call then pins the
     * window to the bottom edge.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the window size comes from the base class's setLayout
        // rather than from the layout root's params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_car_num_pre_layout, null);

        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        sureView = (TextView) view.findViewById(R.id.tv_sure);
        provinceWheel = (WheelView) view.findViewById(R.id.wv1);
        letterWheel = (WheelView) view.findViewById(R.id.wv2);

        provinceWheel.setWheelAdapter(new ArrayWheelAdapter(getActivity()));
        letterWheel.setWheelAdapter(new ArrayWheelAdapter(getActivity()));

        setupWheel(provinceWheel);
        setupWheel(letterWheel);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        // Arrays.asList keeps array order, so wheel position n maps to provinces[n] or letters[n].
        provinceWheel.setWheelData(Arrays.asList(provinces));
        letterWheel.setWheelData(Arrays.asList(letters));

        provinceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // The item object is one of the array strings, so the cast holds.
                selectedProvince = (String) o;
            }
        });

        letterWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selectedLetter = (String) o;
            }
        });

        //默认需要初始化默认值
        selectedProvince = Arrays.asList(provinces).get(0);
        selectedLetter = Arrays.asList(letters).get(0);


        return view;
    }

    /**
     * Gives both wheels the same look: size 18 for the selected item against 14 for the others,
     * dark grey text with a green highlight, wheel size 3, no skin, and the first item selected.
     */
    private void setupWheel(WheelView wv) {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 18;
        style.textSize = 14;
        style.textColor = Color.DKGRAY;
        style.selectedTextColor = Color.parseColor("#00d990");
        wv.setStyle(style);

        wv.setWheelSize(3);
        wv.setSkin(WheelView.Skin.None);
        wv.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Joins the picks with no separator, e.g. the first province with letter B gives
                // "京B".
                this.listener.onSelected(this.selectedProvince + this.selectedLetter);
                dismiss();
                break;

        }
    }

    public interface PlateSelectListener {
        void onSelected(String plate);
    }
}
