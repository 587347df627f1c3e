/*
 * Builds and immediately shows an AlertDialog. The Builder collects a title, a message, button
 * labels, a cancel flag and a listener. build wires the first label to the positive button and the
 * optional second label to the negative button, and each button forwards to the listener.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A title, a message and one or two buttons. isCancelable() makes the dialog one that must be
 * answered with a button; build(true) lets a touch outside close it.
 */
public class DialogTextViewBuilder {

    /**
     * oneClick answers the positive button, and twoClick answers the negative one.
     */
    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    /**
     * Does nothing on either button; callers override the one they need.
     */
    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String oneButton;
        private String twoButton;
        /**
         * Starts true, so the back key can close the dialog unless isCancelable is called.
         */
        private boolean cancelable = true;
        private DialogOnClickListener listener;

        public Builder(Context context, String title, String message, String oneButton) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.oneButton = oneButton;
        }

        public Builder twoButton(String twoButton) {
            this.twoButton = twoButton;
            return this;
        }

        public Builder isCancelable() {
            this.cancelable = false;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows the dialog before returning, so the context must be able to host a window, such as
         * an activity; the returned dialog is already on screen.
         */
        public AlertDialog build(boolean canceledOnTouchOutside) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(oneButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without a listener the button still closes the dialog; only the
                            // callback is skipped.
                            if (listener != null) {
                                listener.oneClick();
                            }
                        }
                    });
            if (twoButton != null) {
                builder.setNegativeButton(twoButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.twoClick();
                        }
                    }
                });
            }
            AlertDialog dialog = builder.create();
            // A touch outside closes the dialog only if both flags allow it. isCancelable() with
            // build(true) gives false, and the default builder with build(false) also gives false.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            dialog.show();
            return dialog;
        }
    }
}
