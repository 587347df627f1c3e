/*
 * Draws a satellite compass: four filled rings, a north triangle and 180 ticks that turn against
 * the heading, one icon per GpsSatellite placed by elevation and azimuth, and a fixed heading
 * pointer at the top. Each constructor runs initView, so every paint and both bitmaps exist before
 * the first onDraw. setData stores the heading and the list and then redraws, while the separate
 * setters only store, so their values appear at the next redraw caused elsewhere. onDraw works in
 * two frames: the rotated one holds the dial and satellites, and the restored, unrotated one holds
 * the pointer.
 */
package com.dravetix.position.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import com.dravetix.position.R;
import com.dravetix.position.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class CompassSatelliteView extends View {
    private float mDegree = 0F;
    private Paint mDegreePain,mNorthPain,mCirclePaint1,mCirclePaint2,mCirclePaint3,mSmallerCirclePaint,mCircleLinePaint1,mCircleLinePaint2,mCircleLinePaint3,mRadarPain,
            mTagLinepaint, mLinepaint, mIconPaint;
    private List<GpsSatellite> numSatelliteList = new ArrayList<>();
    private Bitmap iconBitmap, satelliteBitmap;

    public CompassSatelliteView(Context context) {
        super(context);
        initView();
    }

    public CompassSatelliteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CompassSatelliteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up on the following
     * redraw.
     */
    public void setData(float degree, List<GpsSatellite> numSatellite) {
        mDegree = degree;
        numSatelliteList = numSatellite;
        invalidate();
    }

    public List<GpsSatellite> getNumSatelliteList() {
        return numSatelliteList;
    }

    /**
     * Unlike setData this does not invalidate, so the old satellites stay on screen until
     * something else redraws the view.
     */
    public void setNumSatelliteList(List<GpsSatellite> numSatelliteList) {
        this.numSatelliteList = numSatelliteList;
    }

    public float getmDegree() {
        return mDegree;
    }

    /**
     * Stores the heading without invalidating, as the list setter does.
     */
    public void setmDegree(float mDegree) {
        this.mDegree = mDegree;
    }

    /**
     * Uses the smaller of the two sizes for both sides so the dial stays square; an exact width of
     * 1080 and an at-most height of 1500 give 1080 by 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = measure(widthMeasureSpec);
        int mHeight = measure(heightMeasureSpec);
        int min = Math.min(mWidth, mHeight);
        setMeasuredDimension(min, min);
    }

    /**
     * Only UNSPECIFIED falls back to 250 px; EXACTLY and AT_MOST both return the spec's size, so
     * wrap_content takes all the space the parent offers.
     */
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
     * The satellite icon is scaled to 40 by 40 once here, while the center icon keeps its decoded
     * size until onDraw resizes it to fit the inner disc.
     */
    protected void initView() {
        mDegreePain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDegreePain.setColor(getResources().getColor(R.color.compass_degree));
        mDegreePain.setAntiAlias(true);
        mDegreePain.setStrokeWidth(9);
        mDegreePain.setStyle(Paint.Style.STROKE);

        mNorthPain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNorthPain.setColor(getResources().getColor(R.color.compass_north));

        mCircleLinePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleLinePaint1.setColor(getResources().getColor(R.color.compass_circle_line1));
        mCircleLinePaint1.setAntiAlias(true);
        mCircleLinePaint1.setStrokeWidth(2);
        mCircleLinePaint1.setStyle(Paint.Style.STROKE);

        mCirclePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint1.setColor(getResources().getColor(R.color.compass_circle1));

        mCircleLinePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleLinePaint2.setColor(getResources().getColor(R.color.compass_circle_line2));
        mCircleLinePaint2.setAntiAlias(true);
        mCircleLinePaint2.setStrokeWidth(2);
        mCircleLinePaint2.setStyle(Paint.Style.STROKE);

        mCirclePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint2.setColor(getResources().getColor(R.color.compass_circle2));

        mCircleLinePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleLinePaint3.setColor(getResources().getColor(R.color.compass_circle_line3));
        mCircleLinePaint3.setAntiAlias(true);
        mCircleLinePaint3.setStrokeWidth(2);
        mCircleLinePaint3.setStyle(Paint.Style.STROKE);

        mCirclePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint3.setColor(getResources().getColor(R.color.compass_circle3));


        mSmallerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallerCirclePaint.setColor(getResources().getColor(R.color.compass_circle4));

        mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //获取Bitmap中心图标
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass_cencer_icon);
        //获取Bitmap卫星图标
        satelliteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.satellite_icon);
        //重绘卫星图标Bitmap大小
        satelliteBitmap = PublicUtil.changeBitmapSize(satelliteBitmap, 40, 40);

        mLinepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinepaint.setStrokeWidth(2.8f);
        mLinepaint.setColor(getResources().getColor(R.color.compass_line));

        mTagLinepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTagLinepaint.setStrokeWidth(3.0f);
        mTagLinepaint.setColor(getResources().getColor(R.color.compass_tag_line));

        mRadarPain = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRadarPain.setColor(getResources().getColor(R.color.compass_radar));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int mWidth = getMeasuredWidth();
        int mCenterX = mWidth / 2;
        int mHeight = getMeasuredHeight();
        int mCenterY = mHeight / 2;

        // The dial radius is half the shorter side, 540 for a 1080 square.
        int mEarthR = Math.min(mCenterX, mCenterY);
        int mEarthHeartX = mCenterX;
        int mEarthHeartY = mCenterY;

        int base = 100;//基础偏移量
        int zhongxinjiangefandwei = 32;
        int zhongxinjiangeLong = zhongxinjiangefandwei + 36;
        // The outer ring sits 110 px inside the edge to leave room for ticks and pointer; a 540
        // radius gives 430, and the inner rings below become 365, 215 and 129 after the int casts.
        int mCircleR = mEarthR - base - 10;
        int mSmallerCircleR = mCircleR;
        // Each ring is drawn as a 2 px outline and then filled 2 px smaller, so the outline stays
        // visible around the fill.
        canvas.drawCircle(mEarthHeartX, mEarthHeartY, mSmallerCircleR, mCircleLinePaint1);
        canvas.drawCircle(mEarthHeartX, mEarthHeartY, mSmallerCircleR - 2, mCirclePaint1);

        mSmallerCircleR = (int) (mCircleR * 0.85);
        canvas.drawCircle(mEarthHeartX, mEarthHeartY, mSmallerCircleR, mCircleLinePaint2);
        canvas.drawCircle(mEarthHeartX, mEarthHeartY, mSmallerCircleR - 2, mCirclePaint2);

        mSmallerCircleR = (int) (mCircleR * 0.5);
        canvas.drawCircle(mEarthHeartX, mEarthHeartY, mSmallerCircleR, mCircleLinePaint3);
        canvas.drawCircle(mEarthHeartX, mEarthHeartY, mSmallerCircleR - 2, mCirclePaint3);

        mSmallerCircleR = (int) (mCircleR * 0.3);
        canvas.drawCircle(mEarthHeartX, mEarthHeartY, mSmallerCircleR, mSmallerCirclePaint);

        //旋转前 保存一份画布坐标 不旋转
        canvas.save();
        //旋转画布
        canvas.rotate(-mDegree, mEarthHeartX, mEarthHeartY);

        //北方标识，风格采用等腰三角形。
        int northLength = 21;
        int northTop = 30;
        int northHeight = 28;

        // The triangle's y values count from the top of the view, not from the rings: base at 58
        // and apex at 30, just above the ticks that start at 68.
        Path path = new Path();
        path.moveTo(mEarthHeartX - northLength, northTop + northHeight);
        path.lineTo(mEarthHeartX + northLength, northTop + northHeight);
        path.lineTo(mEarthHeartX, northTop);
        path.close();
        canvas.drawPath(path, mNorthPain);

        // With no satellites the center icon is resized to the inner diameter minus 30 (228 px for
        // an inner radius of 129), and the result replaces the field, so each later redraw resizes
        // the already resized bitmap.
        if (numSatelliteList.size() == 0) {
            int diame = mSmallerCircleR * 2 - 30;
            iconBitmap = PublicUtil.changeBitmapSize(iconBitmap, diame, diame);
            canvas.drawBitmap(iconBitmap, mEarthHeartX - iconBitmap.getWidth() / 2, mEarthHeartY - iconBitmap.getHeight() / 2, mIconPaint);
        }

        //刻度的绘制 刻度分为短线和长线
        for (int i = 0; i < 180; i++) {
            // Each tick runs from y 68 to y 100, measured from the top of the view, and the canvas
            // turns 2 degrees per pass so 180 passes cover the full circle.
            int baseUse = base - zhongxinjiangefandwei;
            canvas.drawLine(mEarthHeartX, baseUse, mEarthHeartX, zhongxinjiangefandwei + zhongxinjiangeLong, mLinepaint);
            canvas.save();
            //每次旋转2度，15的倍数（每30度）画一次长刻度
            if (i % 15 == 0) {
                canvas.drawLine(mEarthHeartX, baseUse, mEarthHeartX, zhongxinjiangefandwei + zhongxinjiangeLong, mTagLinepaint);
            }

            canvas.restore();
            //旋转画布
            canvas.rotate(-2, mEarthHeartX, mEarthHeartY);
        }

        // The loop's rotations add up to a full turn, so satellites are placed in the same frame
        // as the north triangle and turn with the dial.
        if (numSatelliteList != null) {
            for (GpsSatellite gpsSatellite : numSatelliteList) {

                // Positions are scaled against the outer ring radius, not the view's half size.
                radarLocation(canvas, mEarthHeartX, mEarthHeartY, mCircleR, gpsSatellite.getElevation(), gpsSatellite.getAzimuth());
            }

            //恢复未旋转的画布
            canvas.restore();
            //保存一份画布坐标 不旋转
            canvas.save();
            // Drawn after the unrotated canvas is restored, this thick line from y 100 to the top
            // edge marks the device heading and never turns.
            canvas.drawLine(mEarthHeartX, base, mEarthHeartX, 0, mDegreePain);
        }
    }

    private float getTextWidth(Paint mPaint, String str) {
        return mPaint.measureText(str, 0, str.length());
    }

    /**
     * Height is the span from ascent to descent, rounded up to a whole pixel.
     */
    private float getTextHeight(Paint mPaint) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * @param elevation    ：仰角
     * @param azimuth      ：方位角
     */
    private void radarLocation(Canvas canvas, int mEarthHeartX, int mEarthHeartY, int mEarthR, float elevation, float azimuth) {
        //雷达位置的计算
        int mRadarHeartY = 0, mRadarHeartX = 0;
        // The distance from the center is the outer radius times (90 - elevation) / 90, so a
        // satellite overhead sits at the center and one on the horizon on the ring; azimuth 0
        // points up and grows clockwise. For radius 430, elevation 45 and azimuth 90 the distance
        // is 215, sine is 1 and cosine about 0, so the icon lands 215 px right of center.
        mRadarHeartY = mEarthHeartY - (int) (mEarthR * (90 - elevation) * Math.cos(Math.PI * azimuth / 180) / 90);
        mRadarHeartX = mEarthHeartX + (int) (mEarthR * (90 - elevation) * Math.sin(Math.PI * azimuth / 180) / 90);
        // Subtracting half the bitmap size (20 px for the 40 px icon) centers the icon on the
        // computed point.
        canvas.drawBitmap(satelliteBitmap, mRadarHeartX - satelliteBitmap.getWidth() / 2, mRadarHeartY - satelliteBitmap.getHeight() / 2, mIconPaint);
    }
}
