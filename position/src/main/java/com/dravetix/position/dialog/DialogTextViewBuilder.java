/*
 * Builds and at once shows an AlertDialog with a title, a message, one positive button and an
 * optional negative button, passing taps on to a DialogOnClickListener. Callers fill a Builder,
 * and build(boolean) runs the outer constructor, which does all the work; the returned object
 * keeps no state. ListenerRealize implements both callbacks as empty methods, so a caller can
 * override only the button it cares about.
 */
package com.dravetix.position.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 标题 + 文字 + 一到两个按钮的提示框
 */
public class DialogTextViewBuilder {

    private DialogTextViewBuilder(Builder builder, boolean canceledOnTouchOutside) {
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.oneText, (d, which) -> {
                    if (builder.listener != null) {
                        builder.listener.oneClick();
                    }
                });
        // The second button exists only when twoButton was given a non-null text; without it,
        // twoClick is never called.
        if (builder.twoText != null) {
            b.setNegativeButton(builder.twoText, (d, which) -> {
                if (builder.listener != null) {
                    builder.listener.twoClick();
                }
            });
        }
        AlertDialog dialog = b.create();
        // Outside taps close the dialog only when both the argument and cancelable are true. For
        // example, isCancelable() followed by build(true) still gives false.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside && builder.cancelable);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String oneText;
        private String twoText;
        /**
         * True by default; only isCancelable() clears it, after which neither back press nor
         * outside taps can close the dialog.
         */
        private boolean cancelable = true;
        private DialogOnClickListener listener;

        public Builder(Context context, String title, String message, String oneText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.oneText = oneText;
        }

        public Builder twoButton(String twoText) {
            this.twoText = twoText;
            return this;
        }

        //不可取消，必须点按钮
        public Builder isCancelable() {
            this.cancelable = false;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        //创建并显示；canceledOnTouchOutside 为点击外部是否关闭
        public DialogTextViewBuilder build(boolean canceledOnTouchOutside) {
            // No dialog exists until this runs, and each call shows a new dialog.
            return new DialogTextViewBuilder(this, canceledOnTouchOutside);
        }
    }

    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }
}
