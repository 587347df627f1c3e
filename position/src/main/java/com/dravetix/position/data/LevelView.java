/*
 * Draws a bubble level: a limit ring and a ruler ring around centerPnt, plus a filled bubble
 * placed from two tilt angles given to setAngle. init reads colors and sizes from the LevelView
 * XML attributes, onMeasure sets centerPnt, and each onDraw maps the current angles to a point.
 * When the bubble would leave the limit ring it is drawn at its last position that fit, and when
 * both angles round to zero the limit ring and bubble take the horizontal color.
 */
package com.dravetix.position.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.dravetix.position.R;

public class LevelView extends View {
    // 气泡的半径
    private float mBubbleRadius;
    // 限制圆的半径
    private float mLimitRadius = 0F;
    // 气泡刻度圆环的半径
    private float mBubbleRuleRadius;
    // 限制圆的宽度
    private float mLimitCircleWidth;
    // 气泡刻度线的宽度
    private float mBubbleRuleWidth;

    /**
     * Set while measuring; the rings and the bounds check use it, while the bubble's own position
     * comes from the current width and height in onDraw.
     */
    private PointF centerPnt = new PointF();

    //气泡当前的倾斜角度
    private PointF bubblePoint;
    //上一次气泡的坐标
    private PointF lastBubblePoint;

    //绘制气泡的画笔
    private Paint mBubblePaint;

    private Paint mLimitPaint;

    private Paint mBubbleRulePaint;

    private int mBubbleColor;

    private int mLimitColor;

    private int mBubbleRuleColor;

    private int mHorizontalColor;

    private Paint mCrossPaint;

    public LevelView(Context context) {
        super(context);
        init(null, 0);
    }
    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }
    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Each attribute falls back to the field's current value, which is 0 at this point, so an
     * attribute missing from XML leaves that color as 0 or that size as 0 px.
     */
    private void init(AttributeSet attrs, int defStyle) {
        //读取xml中的属性值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.LevelView, defStyle, 0);
        mBubbleRuleColor = typedArray.getColor(R.styleable.LevelView_bubbleRuleColor, mBubbleRuleColor);
        mBubbleColor = typedArray.getColor(R.styleable.LevelView_bubbleColor, mBubbleColor);
        mLimitColor = typedArray.getColor(R.styleable.LevelView_limitColor, mLimitColor);
        mHorizontalColor = typedArray.getColor(R.styleable.LevelView_horizontalColor, mHorizontalColor);
        mLimitRadius = typedArray.getDimension(R.styleable.LevelView_limitRadius, mLimitRadius);
        mBubbleRadius = typedArray.getDimension(R.styleable.LevelView_bubbleRadius, mBubbleRadius);
        mLimitCircleWidth = typedArray.getDimension(R.styleable.LevelView_limitCircleWidth, mLimitCircleWidth);
        mBubbleRuleWidth = typedArray.getDimension(R.styleable.LevelView_bubbleRuleWidth, mBubbleRuleWidth);
        mBubbleRuleRadius = typedArray.getDimension(R.styleable.LevelView_bubbleRuleRadius, mBubbleRuleRadius);
        typedArray.recycle();
        //气泡
        mBubblePaint = new Paint();
        mBubblePaint.setColor(mBubbleColor);
        mBubblePaint.setStyle(Paint.Style.FILL);
        mBubblePaint.setAntiAlias(true);
        //水平仪中最大的圆环
        mLimitPaint = new Paint();
        mLimitPaint.setStyle(Paint.Style.STROKE);
        mLimitPaint.setColor(mLimitColor);
        mLimitPaint.setStrokeWidth(mLimitCircleWidth);
        mLimitPaint.setAntiAlias(true);
        //气泡刻度圆环
        mBubbleRulePaint = new Paint();
        mBubbleRulePaint.setColor(mBubbleRuleColor);
        mBubbleRulePaint.setStyle(Paint.Style.STROKE);
        mBubbleRulePaint.setStrokeWidth(mBubbleRuleWidth);
        mBubbleRulePaint.setAntiAlias(true);

        bubblePoint = new PointF();
        mCrossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCrossPaint.setStrokeWidth(mBubbleRuleWidth);
        mCrossPaint.setColor(mBubbleRuleColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateCenter(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * With UNSPECIFIED adding no mode bits, the re-encoded values reduce to the two spec sizes,
     * and half the smaller becomes both coordinates: 800 by 600 gives (300, 300).
     */
    private void calculateCenter(int widthMeasureSpec, int heightMeasureSpec) {

        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.UNSPECIFIED);
        int viewSize = Math.min(widthMeasureSpec, heightMeasureSpec) / 2;
        centerPnt.set(viewSize, viewSize);
    }

    //画布的绘制，包括限制圆环、刻度圆环和气泡
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = this.getWidth() / 2;
        int centerY = this.getHeight() / 2;
        int maxWidth = Math.min(centerX, centerY);

        // Horizontal means both angles lie in [-0.5, 0.5) degrees, since Math.round rounds halves
        // up.
        boolean isHorizontal = isCenter(bubblePoint);
        int circleColor = isHorizontal ? mHorizontalColor : mLimitColor;
        int bubbleColor = isHorizontal ? mHorizontalColor : mBubbleColor;

        //气泡颜色
        mBubblePaint.setColor(bubbleColor);
        //绘制水平仪中最大的圆环
        mLimitPaint.setColor(circleColor);
        canvas.drawCircle(centerPnt.x, centerPnt.y, mLimitRadius, mLimitPaint);
        //绘制气泡刻度圆环
        canvas.drawCircle(centerPnt.x, centerPnt.y, mBubbleRuleRadius, mBubbleRulePaint);
        //绘制气泡
        if (bubblePoint != null) {
            //计算气泡所需要的位移
            PointF pntF = getCalculatePoinF(maxWidth);

            //检查气泡的位置是否越界，如果越界，则使用气泡的上一次坐标
            if (isPointInCircle(new PointF(pntF.x + mBubbleRadius, pntF.y + mBubbleRadius), centerPnt, mLimitRadius)
                    && isPointInCircle(new PointF(pntF.x + mBubbleRadius, pntF.y - mBubbleRadius), centerPnt, mLimitRadius)
                    && isPointInCircle(new PointF(pntF.x - mBubbleRadius, pntF.y - mBubbleRadius), centerPnt, mLimitRadius)
                    && isPointInCircle(new PointF(pntF.x - mBubbleRadius, pntF.y + mBubbleRadius), centerPnt, mLimitRadius)) {
                // The test checks the four corners of the square around the bubble rather than its
                // rim, so the bubble is held back a little before its edge reaches the limit ring.
                lastBubblePoint = pntF;
            } else {
                // lastBubblePoint is null until a position first passes the test, so no bubble is
                // drawn before then.
                pntF = lastBubblePoint;
            }

            if (pntF != null) {
                //绘制气泡
                canvas.drawCircle(pntF.x, pntF.y, mBubbleRadius, mBubblePaint);
            }
        }
    }

    //计算气泡的坐标
    private PointF getCalculatePoinF(int maxWidth) {
        //气泡的坐标是根据倾斜角计算而来，x和y的坐标值为-90度到90度
        //将坐标值标准化到-1到1之间
        float xp = this.bubblePoint.x / 90;
        float yp = this.bubblePoint.y / 90;

        //根据大小圆的半径，计算气泡需要移动的距离
        xp *= (maxWidth - mBubbleRuleRadius);
        yp *= (maxWidth - mBubbleRuleRadius);

        //由于气泡的角度变换和手机运动位置刚好相反，需要取反
        int x = (int) (maxWidth - xp);
        // Example: maxWidth 300 and ruler radius 50 give a travel of 250; angles 45 and -18 give
        // offsets 125 and -50, so the bubble sits at (175, 250). The center used here is maxWidth,
        // not centerPnt.
        int y = (int) (maxWidth + yp);
        return new PointF(x, y);
    }

    //检查气泡是否居中（是否为水平状态）
    private boolean isCenter(PointF pntF) {
        // A null point counts as not horizontal.
        return null != pntF && Math.round(pntF.x) == 0 && Math.round(pntF.y) == 0;
    }


    //设置倾斜角度
    public void setAngle(double angle1, double angle2) {
        // The first angle drives the horizontal position and the second the vertical one; both are
        // narrowed to float.
        bubblePoint.x = (float) angle1;
        bubblePoint.y = (float) angle2;
        invalidate();
    }

    /**
     * 判断点是否在大圆中
     */
    private boolean isPointInCircle(PointF pntF, PointF cntPntF, float radius) {
        // Compares squared distances, so a point exactly on the circle counts as inside.
        return Math.pow((pntF.x - cntPntF.x), 2) + Math.pow((pntF.y - cntPntF.y), 2) <= Math.pow(radius, 2);
    }
}
