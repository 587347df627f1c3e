/*
 * A centered confirm-style dialog with a description and OK/cancel buttons. The constructors lay
 * it out through init, so the chained setters can change the texts right after construction.
 * Tapping either button reports to the optional listener and then closes the dialog.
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

public class AddTipsDialog extends Dialog implements View.OnClickListener {
    TextView okTextView;
    TextView cancelTextView;
    TextView desTextView;

    /**
     * An empty or null string leaves the text from the layout unchanged. This is true of all three
     * text setters here.
     */
    public AddTipsDialog setOkButtonText(String okButtonText) {
        if (!TextUtils.isEmpty(okButtonText)) {
            okTextView.setText(okButtonText);
        }
        return this;
    }

    public AddTipsDialog setDesMessage(String desMessage) {
        if (!TextUtils.isEmpty(desMessage)) {
            desTextView.setText(desMessage);
        }
        return this;
    }

    public AddTipsDialog setCancelButtonText(String cancelButtonText) {
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelTextView.setText(cancelButtonText);
        }
        return this;
    }

    /**
     * The listener is optional. onClick checks it for null before each callback, so leaving it
     * unset just closes the dialog on a tap.
     */
    public AddTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onOk();
        void onCancel();
    }

    private OnClickListener onClickListener;
    private Context context;

    public AddTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public AddTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected AddTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * setContentView must run before the findViewById calls, or they find nothing. If getWindow
     * returns null, lp stays null and the sizing block is skipped, leaving the theme's default
     * size.
     */
    private void init() {
        setContentView(R.layout.dialog_add_tips);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // The fixed width of 280 dp is converted to pixels for the current screen density. The
            // height wraps the content.
            lp.width = DensityUtil.dp2px(280);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // This registers the click on the same bt_cancel view that is stored in cancelTextView
        // below.
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        okTextView = findViewById(R.id.bt_ok);
        cancelTextView = findViewById(R.id.bt_cancel);
        desTextView = findViewById(R.id.text1);
        okTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so its callback still sees the dialog showing. Taps on
        // any other view id fall through, and the dialog stays open.
        switch (v.getId()) {
            case R.id.bt_cancel: {
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                dismiss();
                break;
            }
            case R.id.bt_ok: {
                if (onClickListener != null) {
                    onClickListener.onOk();
                }
                dismiss();
                break;
            }
        }
    }
}
