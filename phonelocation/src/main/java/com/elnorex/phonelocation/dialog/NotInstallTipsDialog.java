/*
 * A dialog that the user cannot dismiss by touching outside it. It shows a description settable
 * through a chained setter, and has two buttons that report through the optional listener. Either
 * button closes the dialog once the callback returns.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

public class NotInstallTipsDialog extends Dialog implements View.OnClickListener {
    /**
     * Found in init, so setDesMessage works right after construction. Empty or null messages keep
     * the layout's text.
     */
    TextView desTextView;

    public NotInstallTipsDialog setDesMessage(String desMessage) {
        if (!TextUtils.isEmpty(desMessage)) {
            desTextView.setText(desMessage);
        }
        return this;
    }

    public NotInstallTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }

    private OnClickListener onClickListener;
    private Context context;

    public NotInstallTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public NotInstallTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected NotInstallTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_not_install_tips);
        // Outside taps are ignored, so a choice must come from one of the buttons.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // The width is 280 dp in pixels, and the height wraps the content. This is skipped
            // when the window has no attributes.
            lp.width = DensityUtil.dp2px(280);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        desTextView = findViewById(R.id.text1);

        findViewById(R.id.bt_ok).setOnClickListener(this);
        findViewById(R.id.bt_location).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // bt_ok reports onCancel, while bt_location reports onOk.
            case R.id.bt_ok:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                break;
            case R.id.bt_location:
                if (onClickListener != null) {
                    onClickListener.onOk();
                }
                break;
        }
        // Runs for both buttons, whether or not a listener is set.
        dismiss();
    }
}
