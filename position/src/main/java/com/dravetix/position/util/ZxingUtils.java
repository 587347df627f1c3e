/*
 * Renders text as a QR code bitmap. Optional charset, error-correction and margin hints go to
 * ZXing's QRCodeWriter, and the resulting bit matrix is copied pixel by pixel into an ARGB_8888
 * bitmap using the two given colors.
 */
package com.dravetix.position.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成
 */
public class ZxingUtils {

    /**
     * 生成二维码图片，失败时返回null
     *
     * @param content                内容
     * @param width                  宽度(px)
     * @param height                 高度(px)
     * @param character_set          字符集，如 "UTF-8"
     * @param error_correction_level 容错级别 L/M/Q/H
     * @param margin                 空白边距
     * @param color_black            黑色色块的颜色
     * @param color_white            白色色块的颜色
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, String error_correction_level,
                                            String margin, int color_black, int color_white) {
        // Empty content or a negative size returns null without encoding.
        if (TextUtils.isEmpty(content) || width < 0 || height < 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // A hint is added only when its text is non-empty, so ZXing's defaults apply to the
            // rest.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(error_correction_level)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction_level);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // The matrix is width by height, with the code scaled and centred inside it.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: pixel (x, y) lands at y * width + x, so in a 100-wide image
                    // (3, 2) goes to 203.
                    pixels[y * width + x] = bitMatrix.get(x, y) ? color_black : color_white;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Stride equals width because the array holds rows back to back with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
