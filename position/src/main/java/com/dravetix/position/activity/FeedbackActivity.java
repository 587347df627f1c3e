/*
 * Feedback screen: the submit button trims the typed text and hands it to AppPhoneUtil.shareText
 * under the subject 意见反馈, while empty input only shows a toast.
 */
package com.dravetix.position.activity;

import android.widget.EditText;

import com.dravetix.position.R;
import com.dravetix.position.util.AppPhoneUtil;
import com.dravetix.position.util.ToastUtil;

/**
 * 意见反馈：填写的内容交给系统分享发出
 */
public class FeedbackActivity extends BaseActivity {
    private EditText etFeedback;

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        showBack();
        setTitle("意见反馈");
        etFeedback = findViewById(R.id.etFeedback);
        findViewById(R.id.btSubmit).setOnClickListener(v -> {
            // Because of the trim, input made only of whitespace counts as empty and is rejected.
            String content = etFeedback.getText().toString().trim();
            if (content.equals("")) {
                ToastUtil.showShort(context, "请输入反馈内容");
                return;
            }
            AppPhoneUtil.shareText(context, "意见反馈", content);
        });
    }
}
