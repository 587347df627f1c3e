/*
 * Non-cancelable centered dialog that asks for a password. Confirm rejects blank input with a
 * toast and keeps the dialog open; otherwise it passes the text and the dialog itself to the
 * listener. Only Cancel dismisses the dialog on its own, so after Confirm the listener decides
 * when to close it.
 */
package com.dravetix.position.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dravetix.position.R;
import com.dravetix.position.util.ScreenUtils;
import com.dravetix.position.util.ToastUtil;

public class DialogInputPassword extends Dialog implements View.OnClickListener {

    private EditText etName;
    /**
     * Must be set before Confirm is tapped with non-blank text, because onClick calls it without a
     * null check.
     */
    private RenameListener renameListener;

    private Context context;

    /**
     * Returns this so it can be chained after the constructor.
     */
    public DialogInputPassword setListener(RenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    public DialogInputPassword(@NonNull Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        init();
    }

    private void init() {
        // Back and outside taps do nothing, leaving Cancel or the listener as the only ways to
        // close.
        setCancelable(false);
        setContentView(R.layout.dialog_input_password);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        // Width is the screen width minus dp2px(50); the height wraps the content.
        if (params != null) {
            params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 50);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        etName = findViewById(R.id.etName);

        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                String password = etName.getText().toString();
                // Trimming only for the check means "  " is rejected, while " abc " is passed on
                // with its spaces kept.
                if (password.trim().equals("")) {
                    ToastUtil.show(context, "密码不能为空", Toast.LENGTH_SHORT);
                    break;
                }
                // The dialog stays open here; the listener gets this instance so it can dismiss
                // it, for example after verifying the password.
                renameListener.onConfirm(password, this);
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }


    /**
     * Receives the raw password text and the dialog that produced it.
     */
    public interface RenameListener {
        void onConfirm(String password, DialogInputPassword dialogInputPassword);
    }
}
