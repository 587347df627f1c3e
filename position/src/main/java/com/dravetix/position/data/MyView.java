/*
 * Draws the back bitmap at the top-left corner and the bubble bitmap over it at the position last
 * given to setData, which is 0,0 until then.
 */
package com.dravetix.position.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dravetix.position.R;

public class MyView extends View {
    private int bubbleX;
    private int bubbleY;
    public Bitmap back = BitmapFactory.decodeResource(getResources(),R.drawable.back);
    public Bitmap bubble = BitmapFactory.decodeResource(getResources(),R.drawable.bubble);
    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(back,0, 0, null);
        canvas.drawBitmap(bubble,bubbleX, bubbleY, null);
    }
    /**
     * Only stores the position, and the new spot shows once the caller invalidates the view.
     */
    public void setData(int bubbleX, int bubbleY) {
        this.bubbleX = bubbleX;
        this.bubbleY = bubbleY;
    }
}
