/*
 * Centered dialog offering three map apps for a stored coordinate. Each button checks through
 * OpenMapHelp whether that app is installed, then either opens it at the coordinate or shows a
 * toast naming the missing app. Every click closes the dialog, and a tap outside also closes it.
 */
package com.dravetix.position.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.dravetix.position.R;
import com.dravetix.position.location.OpenMapHelp;
import com.dravetix.position.util.DensityUtil;

public class DialogMapSelector extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Set through setLatLng before a button is tapped; onClick passes it to OpenMapHelp unchecked.
     */
    private LatLng latLng;
    private OnClickListener onClickListener;
    TextView tvTencent;
    TextView tvAmap;
    TextView tvBaidu;

    /**
     * Returns this so it can be chained when building the dialog.
     */
    public DialogMapSelector setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public DialogMapSelector setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * All three constructors end in init(), so the layout and click wiring are the same whichever
     * theme is used.
     */
    public DialogMapSelector(@NonNull Context context) {
        super(context, R.style.mDialogTheme);
        this.context = context;
        init();
    }

    public DialogMapSelector(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected DialogMapSelector(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_map_selector);

        // A tap outside closes the dialog without choosing an app.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        // Fixed width of dp2px(280); the height wraps the three options.
        if (params != null) {
            params.width = DensityUtil.dp2px(280);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        tvTencent = findViewById(R.id.tvTencent);
        tvAmap = findViewById(R.id.tvAmap);
        tvBaidu = findViewById(R.id.tvBaidu);


        tvTencent.setOnClickListener(this);
        tvAmap.setOnClickListener(this);
        tvBaidu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case checks that the app is installed before opening it at latLng, and shows a
        // toast when it is not.
        switch (v.getId()) {
            case R.id.tvAmap:
                if (OpenMapHelp.isAmapAvilible(context)) {
                    OpenMapHelp.openAmapMap(context, latLng);
                } else {
                    Toast.makeText(context, "未安装高德地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvTencent:
                if (OpenMapHelp.isTencentAvilible(context)) {
                    // The Tencent helper takes an extra string argument, passed empty here.
                    OpenMapHelp.openTencentMap(context, latLng, "");
                } else {
                    Toast.makeText(context, "未安装腾讯地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvBaidu:
                if (OpenMapHelp.isBaiduAvilible(context)) {
                    OpenMapHelp.openBaiduMap(context, latLng);
                } else {
                    Toast.makeText(context, "未安装百度地图", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs after every click, including a failed install check, so the dialog never stays open
        // after a choice.
        dismiss();
    }

    /**
     * Callback type stored by setOnClickListener.
     */
    public interface OnClickListener {

        void onOk();

        void onCancel();

    }
}
