/*
 * Draws a digital compass whose ticks, 12 direction labels and center cross turn against the
 * heading, with a fixed heading pointer and a "锁定" label in the top-right corner that works as a
 * lock toggle. Each constructor runs initView then initTextTag, so paints and labels are ready
 * before the first onDraw reads the labels by index. While locked, setmDegree discards new
 * headings and the dial freezes. A tap on the label flips the lock through setLock and then
 * informs the LockListener, if one is set.
 */
package com.dravetix.position.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravetix.position.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字指南针
 */
public class CompassView extends View {

    /**
     * Heading in degrees; onDraw rotates the dial by its negative.
     */
    private float mDegree = 0F;

    private Paint mDegreePain;
    private Paint mNorthPain;
    private Paint mSmallerCirclePaint;
    private Paint mLockPaint;
    private Paint mCenterLineLongPaint;
    private Paint mCenterLineShortPaint;
    private Paint mTagLinepaint, mLinepaint, mTextTagPaint;
    /**
     * Holds one label per 30 degrees in the order the tick loop visits them, since onDraw reads
     * indexes 0 to 11 in turn.
     */
    private List<String> mTagList = new ArrayList<>();
    private String lockStr = "锁定";
    private boolean isLock = false;

    public CompassView(Context context) {
        super(context);
        initView();
        initTextTag();
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initTextTag();
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initTextTag();
    }

    public float getmDegree() {
        return mDegree;
    }

    /**
     * A heading passed while locked is dropped, not kept for later, so unlocking still shows the
     * old heading until the next call.
     */
    public void setmDegree(float mDegree) {
        if (!isLock()) {
            this.mDegree = mDegree;
            invalidate();
        }
    }

    public boolean isLock() {
        return isLock;
    }

    /**
     * Redraws so the lock label's color follows the new state; this does not notify the listener.
     */
    public void setLock(boolean isLock) {
        this.isLock = isLock;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = measure(widthMeasureSpec);
        int mHeight = measure(heightMeasureSpec);
        int min = Math.min(mWidth, mHeight);
        setMeasuredDimension(min, min);
    }

    protected int measure(int origin) {
        int result = 250;
        int model = View.MeasureSpec.getMode(origin);
        if (model == View.MeasureSpec.UNSPECIFIED) {
            //未指定尺寸时使用默认大小
            result = 250;
        } else {
            result = View.MeasureSpec.getSize(origin);
        }
        return result;
    }

    /**
     * Labels run clockwise from north in 30 degree steps; the 12 entries match the 12 long ticks
     * drawn in onDraw.
     */
    private void initTextTag() {
        mTagList.add("北");
        mTagList.add("30°");
        mTagList.add("60°");
        mTagList.add("东");
        mTagList.add("120°");
        mTagList.add("150°");
        mTagList.add("南");
        mTagList.add("210°");
        mTagList.add("240°");
        mTagList.add("西");
        mTagList.add("300°");
        mTagList.add("330°");
    }

    protected void initView() {
        mLockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLockPaint.setColor(getResources().getColor(R.color.white));
        mLockPaint.setTextSize(43);
        mLockPaint.setAntiAlias(true);

        mDegreePain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDegreePain.setColor(getResources().getColor(R.color.compass_degree));
        mDegreePain.setAntiAlias(true);
        mDegreePain.setStrokeWidth(10);
        mDegreePain.setStyle(Paint.Style.STROKE);

        mNorthPain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNorthPain.setColor(getResources().getColor(R.color.compass_north));

        mSmallerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallerCirclePaint.setColor(Color.parseColor("#242424"));

        mLinepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinepaint.setStrokeWidth(2.8f);
        mLinepaint.setColor(getResources().getColor(R.color.compass_line));

        mTagLinepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTagLinepaint.setStrokeWidth(3.0f);
        mTagLinepaint.setColor(getResources().getColor(R.color.compass_tag_line));

        mTextTagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextTagPaint.setColor(getResources().getColor(R.color.white));
        mTextTagPaint.setTextSize(50f);
        mTextTagPaint.setAntiAlias(true);

        mCenterLineLongPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterLineLongPaint.setStrokeWidth(1.8f);
        mCenterLineLongPaint.setColor(Color.parseColor("#474747"));

        mCenterLineShortPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterLineShortPaint.setStrokeWidth(2.5f);
        mCenterLineShortPaint.setColor(Color.parseColor("#888888"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int mWidth = getMeasuredWidth();
        int mCenterX = mWidth / 2;
        int mHeight = getMeasuredHeight();
        int mCenterY = mHeight / 2;

        int mEarthR = Math.min(mCenterX, mCenterY);
        int mEarthHeartX = mCenterX;
        int mEarthHeartY = mCenterY;

        int base = 100;//基础偏移量
        int zhongxinjiangefandwei = 32;
        int zhongxinjiangeLong = zhongxinjiangefandwei + 36;
        // With a 1080 square the dial radius is 540, giving 440 here and 176 for the inner disc.
        int mCircleR = mEarthR - base;
        int mSmallerCircleR = (int) (mCircleR * 0.4);
        canvas.drawCircle(mEarthHeartX, mEarthHeartY, mSmallerCircleR, mSmallerCirclePaint);

        // Red when locked and gray otherwise; the label is drawn before the canvas turns, so it
        // stays in the corner, and its box must match the hit test in onTouchEvent.
        mLockPaint.setColor(Color.parseColor(isLock ? "#FB3E30" : "#CBCBCB"));
        canvas.drawText(lockStr, getMeasuredWidth() - getTextWidth(mLockPaint, lockStr), getTextHeight(mLockPaint), mLockPaint);
        //旋转前 保存一份画布坐标 不旋转
        canvas.save();
        //旋转画布
        canvas.rotate(-mDegree, mEarthHeartX, mEarthHeartY);

        //北方标识，风格采用等腰三角形。
        int northLength = 21;
        int northTop = 30;
        int northHeight = 28;

        Path path = new Path();
        path.moveTo(mEarthHeartX - northLength, northTop + northHeight);
        path.lineTo(mEarthHeartX + northLength, northTop + northHeight);
        path.lineTo(mEarthHeartX, northTop);
        path.close();
        canvas.drawPath(path, mNorthPain);

        //刻度的绘制 刻度分为短线和长线
        int tagIndex = 0;
        int textTagR = 25;
        // Here the canvas turns +2 degrees per pass, clockwise on Android, so tick i sits 2i
        // degrees clockwise from north and the label at i = 15 is "30°". The full turn leaves the
        // canvas back in the heading frame for the cross.
        for (int i = 0; i < 180; i++) {
            int baseUse = base - zhongxinjiangefandwei;
            canvas.drawLine(mEarthHeartX, baseUse, mEarthHeartX, zhongxinjiangefandwei + zhongxinjiangeLong, mLinepaint);
            canvas.save();

            //每次旋转2度，15的倍数（每30度）画一次长刻度和文字
            if (i % 15 == 0) {
                canvas.drawLine(mEarthHeartX, baseUse, mEarthHeartX, zhongxinjiangefandwei + zhongxinjiangeLong, mTagLinepaint);
                // The label is centered on the tick and placed below its end at y 100, offset by
                // textTagR plus half the text height.
                drawTextTag(canvas, mTagList.get(tagIndex), mEarthHeartX, zhongxinjiangefandwei + zhongxinjiangeLong, textTagR);
                tagIndex++;
            }

            canvas.restore();
            //旋转画布
            canvas.rotate(2, mEarthHeartX, mEarthHeartY);
        }

        //画十字
        float centerLineAcrossLong = mCircleR - textTagR - getTextWidth(mTextTagPaint, mTagList.get(mTagList.size() - 1));
        // The width is measured with whatever size the last drawTextTag call left on the shared
        // paint; that call is for "330°" at i = 165, so the size is 38.
        canvas.drawLine(mEarthHeartX - centerLineAcrossLong, mEarthHeartY, mEarthHeartX + centerLineAcrossLong, mEarthHeartY, mCenterLineLongPaint);
        // The vertical line reaches only 5 px past the inner disc, while the horizontal one
        // stretches almost to the labels.
        canvas.drawLine(mEarthHeartX, mEarthHeartY - mSmallerCircleR - 5, mEarthHeartX, mEarthHeartY + mSmallerCircleR + 5, mCenterLineLongPaint);

        //画十字里面的
        float centerLineAcrossShort = (int) (mSmallerCircleR * 0.23);
        // The cast truncates: an inner radius of 176 gives 40.48, so the short arms are 40 px.
        canvas.drawLine(mEarthHeartX - centerLineAcrossShort, mEarthHeartY, mEarthHeartX + centerLineAcrossShort, mEarthHeartY, mCenterLineShortPaint);
        canvas.drawLine(mEarthHeartX, mEarthHeartY - centerLineAcrossShort, mEarthHeartX, mEarthHeartY + centerLineAcrossShort, mCenterLineShortPaint);

        //恢复未旋转的画布
        canvas.restore();
        //保存一份画布坐标 不旋转
        canvas.save();
        // Drawn after restoring, this line from y 100 to the top edge is the fixed heading
        // pointer.
        canvas.drawLine(mEarthHeartX, base, mEarthHeartX, 0, mDegreePain);
    }

    /**
     * 绘制文字
     *
     * @param canvas
     * @param text         文字
     * @param mEarthHeartX 文字中心X坐标
     * @param mEarthHeartY 刻度末端Y坐标
     * @param mEarthR      文字与刻度末端的纵向间距
     */
    private void drawTextTag(Canvas canvas, String text, int mEarthHeartX, int mEarthHeartY, int mEarthR) {
        // Changes color and size on the shared mTextTagPaint, cardinal letters white at 48 and
        // degree labels gray at 38, so any later measurement with this paint depends on the last
        // label drawn.
        if (text.equals("东") || text.equals("南") || text.equals("西") || text.equals("北")) {
            mTextTagPaint.setColor(getResources().getColor(R.color.white));
            mTextTagPaint.setTextSize(48f);
        } else {
            mTextTagPaint.setColor(Color.parseColor("#A2A2A2"));
            mTextTagPaint.setTextSize(38f);
        }
        canvas.drawText(text, (float) mEarthHeartX - getTextWidth(mTextTagPaint, text) / 2, (float) mEarthHeartY + getTextHeight(mTextTagPaint) / 2 + mEarthR, mTextTagPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP returns true without reaching super; other actions, and presses outside the
        // lock label, go to the default handling.
        boolean b = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // A press counts when it is at or right of the width minus the label width and at
                // or above the label's height, the same box the label is drawn in.
                if (x >= getMeasuredWidth() - getTextWidth(mLockPaint, lockStr) && y <= getTextHeight(mLockPaint)) {
                    setLock(!isLock);
                    if (lockListener != null) {
                        // The listener is called after setLock has flipped isLock and receives the
                        // new state.
                        lockListener.onLock(isLock);
                    }
                    // Returning true consumes the press so super never sees it.
                    return true;
                }
                b = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                b = super.onTouchEvent(event);
        }
        return b;
    }

    /**
     * May stay null; onTouchEvent checks it before calling.
     */
    private LockListener lockListener;

    public void setLockListener(LockListener lockListener) {
        this.lockListener = lockListener;
    }

    /**
     * Reached only through the touch toggle; calling setLock directly does not call it.
     */
    public interface LockListener {
        void onLock(boolean lock);
    }

    private float getTextWidth(Paint mPaint, String str) {
        return mPaint.measureText(str, 0, str.length());
    }

    private float getTextHeight(Paint mPaint) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }
}
