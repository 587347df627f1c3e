/*
 * Computes where to show a popup next to an anchor view. It places the popup below the anchor when
 * the measured popup height fits in the space left under it, and above otherwise.
 */
package com.elnorex.phonelocation.help;

import android.view.View;

public class PopupWindowUtil {
    /**
     * 计算弹窗位置：下方放得下就放在锚点下方，否则放在上方；右边与锚点对齐
     *
     * @return x, y 窗口左上角的屏幕坐标
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] windowPos = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        // UNSPECIFIED lets the content report its natural size, even before it is attached to a
        // window.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // Example: screen height 1920, anchor top 1700, anchor height 100, popup height 300. The
        // space below is 1920-1700-100=120, which is less than 300, so y = 1700-300 = 1400.
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        // This places the popup's right edge at the screen's right edge, whatever the anchor's x
        // position.
        windowPos[0] = screenWidth - windowWidth;
        windowPos[1] = isNeedShowUp ? anchorLoc[1] - windowHeight : anchorLoc[1] + anchorHeight;
        return windowPos;
    }
}
