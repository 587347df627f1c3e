/*
 * Draws a dial gauge: an outer ring and dark disc, a blue arc split by a gap at the needle, a
 * centre cap, a needle line, and a value label under the dial. initView sets the full-scale value
 * and the unit. setData clamps a value into 0 to full scale, builds the label and redraws. On the
 * first draw a two-second animator scales the needle angle from 0 to 1, so the needle sweeps up
 * from the start of the arc.
 */
package com.dravetix.position.data;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravetix.position.util.PublicUtil;

public class ProgressView extends View {

    private Paint mCircleLinePaint;
    private Paint mCirclePaint;
    private Paint mPaintArc;
    private Paint mIndicatorPaint;
    private Paint mCircleCapPaint;
    private Paint mProgressPaint, mHintTextPaint;
    //圆弧的起始点角度,x轴正方向为0度
    private int mStartAangle = 135;
    /**
     * Sweep of the dial in degrees. Angles grow clockwise on the canvas because y points down, so
     * the start at 135 lies to the lower left of the centre.
     */
    private int mViewAangle = 265;
    private float currentProgress = 0;
    /**
     * Full-scale value. setData clamps to it and onDraw divides by it, so it must not be zero.
     */
    private int overallProgram = 120;
    private String progressText = "0", unit = "";
    /**
     * -1000 marks that the sweep animation has not started; after that it holds the animator's
     * scale from 0 to 1.
     */
    private float currentScale = -1000f;
    public ProgressView(Context context) {
        super(context);
        initVariable();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariable();
    }

    /**
     * Does not redraw. The full scale is used from the next draw, and the unit reaches the label
     * only at the next setData.
     */
    public void initView (int overallProgram, String unit) {
        this.overallProgram = overallProgram;
        this.unit = unit;
    }

    private void initVariable(){
        // 初始化各个参数
        // 外圆画笔，空心，有一定的颜色
        mCircleLinePaint = new Paint();
        mCircleLinePaint.setColor(Color.parseColor("#454545"));
        mCircleLinePaint.setStyle(Paint.Style.STROKE);
        mCircleLinePaint.setAntiAlias(true);

        //仪表盘填充颜色
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.parseColor("#242424"));

        //圆环画笔
        mPaintArc = new Paint();
        mPaintArc.setColor(Color.parseColor("#3780FF"));
        //只描边，不填充
        mPaintArc.setStyle(Paint.Style.STROKE);
        mPaintArc.setAntiAlias(true);
        //设置风格为圆形，如果不设置，为方形风格
        mPaintArc.setStrokeCap(Paint.Cap.ROUND);

        mCircleCapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleCapPaint.setColor(Color.parseColor("#3780FF"));

        //进度圆弧信号格画笔
        mProgressPaint = new Paint();
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(Color.parseColor("#3780FF"));
        mProgressPaint.setAntiAlias(true);

        //指针画笔
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(Color.parseColor("#3780FF"));
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStyle(Paint.Style.STROKE);
        //设置风格为圆形，如果不设置，为方块风格
        mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);

        //文字画笔
        mHintTextPaint = new Paint();
        mHintTextPaint.setAntiAlias(true);
        mHintTextPaint.setColor(Color.parseColor("#989898"));
        mHintTextPaint.setTextSize(50);
    }

    /**
     * With full scale 120, a value of 150 puts the needle at the end and -5 puts it at the start.
     * The label is built from the value as passed, rounded by PublicUtil.round to one place, with
     * the unit appended.
     */
    public void setData(float progress) {
        if (progress < 0) {
            currentProgress = 0;
        } else if (progress > overallProgram) {
            currentProgress = overallProgram;
        } else {
            currentProgress = progress;
        }
        progressText = PublicUtil.round((double) progress, 1) + unit;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 分别获取到圆心的坐标
        float centre_X = getWidth() / 2;
        // Both centres come from integer division, so a 301 px width or height gives 150.
        float centre_Y = getHeight() / 2;
        // Using the smaller half keeps the dial inside a view that is not square.
        float radius = Math.min(centre_X, centre_Y);

        // Runs once per view because the sentinel is replaced at once. Each animator update then
        // stores the new scale and redraws.
        if (currentScale == -1000f) {
            currentScale = 0;
            ValueAnimator animator = ValueAnimator.ofFloat(currentScale,1f);
            animator.setDuration(2000);
            animator.addUpdateListener(animation -> {
                currentScale = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }

        //画仪表盘
        float strokeWidth1 = 2;
        mCircleLinePaint.setStrokeWidth(strokeWidth1);//圆环宽度2
        canvas.drawCircle(centre_X, centre_Y, radius, mCircleLinePaint);
        canvas.drawCircle(centre_X, centre_Y, radius - strokeWidth1, mCirclePaint);

        //画圆环,这里用drawArc的原因是，drawCircle方法没有paint.Cap风格
        float arcPadding = 72, width = 19;
        // Right and bottom edges of the arc box; with radius 300, 600 - 72 - 2 = 526, so the box
        // spans 74..526 and is then moved to the centre of the view.
        float radius_arc_rect = radius * 2 - arcPadding - strokeWidth1;
        mPaintArc.setStrokeWidth(width);
        //圆环所在的矩形区域
        RectF oval = new RectF(0 + arcPadding + strokeWidth1, 0 + arcPadding + strokeWidth1, radius_arc_rect, radius_arc_rect);
        // The arc box is built as if the dial's square started at 0,0, then moved so it shares the
        // view's centre.
        oval.offset(centre_X - radius, centre_Y - radius);

        //圆环分两个，中间空出一段作为分开的效果
        float cutPadding = 8;//cutPadding为分开的圆环的缺口大小，参数是角度
        // Needle angle past the start: progress 60 of 120 with scale 1 gives 0.5 × 265 = 132.5
        // degrees, and during the sweep the scale shrinks it.
        float indicatorAangle = (currentProgress / overallProgram * mViewAangle) * currentScale;

        // 指针之前的圆环
        float arcAangle = indicatorAangle - cutPadding;
        // The arc before the needle stops 8 degrees short of it. Near zero that sweep would go
        // negative, so it is held at 0. The arc after the needle starts 8 degrees past it and runs
        // to the end of the dial.
        if (arcAangle < 0)
            arcAangle = 0f;
        //第一个参数为 所在的椭圆对象， 第二个参数为 起始角度， 第三个参数为跨越角度， 第四个参数为 true的话就和圆心连接起来， 第五个参数为 Paint对象。
        canvas.drawArc(oval, mStartAangle, arcAangle, false, mPaintArc);

        // 指针之后的圆环
        canvas.drawArc(oval, mStartAangle + indicatorAangle + cutPadding, Math.max(0, mViewAangle - indicatorAangle - cutPadding), false, mPaintArc);

        //画里面的圆
        canvas.drawCircle(centre_X, centre_Y, 28, mCircleCapPaint);

        //画指针
        float indicatorPadding = radius - 30;
        float indicatorStrokeWidth = 21;
        mIndicatorPaint.setStrokeWidth(indicatorStrokeWidth);//指针宽度
        // Same angle as indicatorAangle, offset by the start, so 135 + 132.5 = 267.5 degrees.
        float indicate = mStartAangle + (currentProgress / overallProgram * mViewAangle) * currentScale;
        // Degrees become radians for cos and sin. The tip lands radius - 30 from the centre, and
        // because y grows downward, 267.5 degrees puts it almost straight above the centre.
        float indeterX = (float) (centre_X + indicatorPadding * Math.cos(indicate * Math.PI / 180));
        float indeterY = (float) (centre_Y + indicatorPadding * Math.sin(indicate * Math.PI / 180));
        canvas.drawLine(centre_X, centre_Y, indeterX, indeterY, mIndicatorPaint);

        //画文字
        float fontWidth = getTextWidth(mHintTextPaint, progressText);
        // The label is centred on its measured width, with its baseline 72 + 19 px above the
        // bottom edge.
        canvas.drawText(progressText, centre_X - fontWidth / 2, getHeight() - arcPadding - width, mHintTextPaint);
    }

    /**
     * 获取文本长度
     */
    private float getTextWidth(Paint paint, String str) {
        // Measures the whole string in the given paint.
        return paint.measureText(str, 0, str.length());
    }
}
