/*
 * A picker offering three external map apps for one coordinate. The caller sets the point with
 * setLatLng before the user taps. Each entry checks through OpenOtherMapHelp whether its app is
 * installed; if it is, the app is opened at the point, otherwise a short toast is shown. The
 * dialog closes after any tap.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.OpenOtherMapHelp;
import com.elnorex.phonelocation.util.DensityUtil;

public class MapTipsDialog extends Dialog implements View.OnClickListener {
    TextView tvTencent, tvAmap, tvBaidu;

    /**
     * The point handed to whichever map app is chosen. It is not checked for null here, so an
     * unset value is passed on as is.
     */
    private LatLng latLng;

    public MapTipsDialog setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public MapTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }

    /**
     * Stored by setOnClickListener. onClick here does not call it.
     */
    private OnClickListener onClickListener;
    private Context context;

    public MapTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public MapTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected MapTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_map_tips);
        // Touching outside the dialog cancels it, unlike the fixed-choice dialogs that turn this
        // off.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // The width of 280 dp is converted to pixels. It is applied only when the window and
            // its attributes exist.
            lp.width = DensityUtil.dp2px(280);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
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
        switch (v.getId()) {
            case R.id.tvTencent: {
                // Each case follows the same pattern: an install check, then open or toast. The
                // Tencent call also passes an empty string as a third argument, which the other
                // two do not.
                if (OpenOtherMapHelp.isTencentAvilible(context)) {
                    OpenOtherMapHelp.openTencentMap(context, latLng, "");
                } else {
                    Toast.makeText(context, "未安装腾讯地图", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tvAmap: {
                if (OpenOtherMapHelp.isAmapAvilible(context)) {
                    OpenOtherMapHelp.openAmapMap(context, latLng);
                } else {
                    Toast.makeText(context, "未安装高德地图", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tvBaidu: {
                if (OpenOtherMapHelp.isBaiduAvilible(context)) {
                    OpenOtherMapHelp.openBaiduMap(context, latLng);
                } else {
                    Toast.makeText(context, "未安装百度地图", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        // Runs after every branch, including when the app is missing. So a toast appears while the
        // picker closes.
        dismiss();
    }
}
