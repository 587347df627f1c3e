/*
 * Opens the system share chooser for text or for an image. Both paths build an ACTION_SEND intent
 * and go through startChooser.
 */
package com.dravetix.position.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 调用系统分享
 */
public class AppPhoneUtil {

    /**
     * 分享文字
     */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent, title);
    }

    /**
     * 分享图片，图片先存入系统相册
     */
    public static void shareImg(Context context, String title, Bitmap bitmap) {
        // insertImage writes the bitmap into the media store and returns its content URI as a
        // string, or null on failure.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        if (path == null) {
            ToastUtil.showShort(context, "保存图片失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        // Grants the receiving app read access to the shared image URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent, title);
    }

    private static void startChooser(Context context, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        // NEW_TASK is added so that a non-activity context can start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
