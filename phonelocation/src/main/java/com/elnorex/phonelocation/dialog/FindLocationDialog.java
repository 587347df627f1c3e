/*
 * A centered dialog that asks for a phone number. It has editable description and button texts,
 * set through chained setters after construction. OK passes the trimmed input to the optional
 * listener and cancel reports a cancel. Either button then closes the dialog.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

public class FindLocationDialog extends Dialog implements View.OnClickListener {
    private TextView okTextView;
    private TextView cancelTextView;
    private TextView desTextView;
    /**
     * The input field whose text is read only when OK is tapped. Nothing is validated while the
     * user types.
     */
    private AppCompatEditText etPhone;

    /**
     * The text setters keep the layout's default text when given null or an empty string.
     */
    public FindLocationDialog setOkButtonText(String okButtonText) {
        if (!TextUtils.isEmpty(okButtonText)) {
            okTextView.setText(okButtonText);
        }
        return this;
    }

    public FindLocationDialog setDesMessage(String desMessage) {
        if (!TextUtils.isEmpty(desMessage)) {
            desTextView.setText(desMessage);
        }
        return this;
    }

    public FindLocationDialog setCancelButtonText(String cancelButtonText) {
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelTextView.setText(cancelButtonText);
        }
        return this;
    }

    public FindLocationDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * onOk carries the phone number as typed minus surrounding whitespace. It may be an empty
     * string, so the receiver must check it.
     */
    public interface OnClickListener {
        void onOk(String phone);

        void onCancel();
    }

    private OnClickListener onClickListener;
    private Context context;

    public FindLocationDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public FindLocationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected FindLocationDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * The layout must be set before the views are looked up. If the window is missing, the 280 dp
     * width is not applied.
     */
    private void init() {
        setContentView(R.layout.dialog_find_location);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            lp.width = DensityUtil.dp2px(280);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // The cancel click is registered on bt_cancel directly, and the same view is kept in
        // cancelTextView.
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        etPhone = findViewById(R.id.etPhone);
        okTextView = findViewById(R.id.bt_ok);
        cancelTextView = findViewById(R.id.bt_cancel);
        desTextView = findViewById(R.id.text1);
        okTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
                    // Trimming turns an input of " 13800 " into "13800". A field holding only
                    // spaces yields "".
                    onClickListener.onOk(etPhone.getText().toString().trim());
                }
                // The dialog closes after the callback, whether or not a listener was set.
                dismiss();
                break;
            }
        }
    }
}
