/*
 * Draws pinyin syllables with each Chinese character centred under its syllable, wrapping into as
 * many rows as the width needs. Callers pass parallel arrays through setSpellAndChinese, or
 * through setStringResource, which splits a string into characters. Every character gets a cell as
 * wide as maxSpell measured in the pinyin paint. onMeasure sizes the view from that cell width and
 * the syllable count, and onDraw regroups the arrays into rows with setMultiLine before drawing.
 * The setters change only data or paints, so callers follow them with setRequestLayout or
 * setInvalidate.
 */
package com.dravetix.position.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravetix.position.util.ScreenUtils;

/*
 * 支持自动换行
 */
@SuppressLint("AppCompatCustomView")
public class SpellTextViews extends TextView {
    /**
     * Its measured width in the pinyin paint is the cell width for every character, in onMeasure
     * and onDraw alike.
     */
    private String maxSpell = "chuang";                 //(最长汉字的拼音)
    private String [] pinyin = new String[0];      //存储拼音组合的字符串数组
    /**
     * Read by index alongside pinyin, so it must hold at least as many entries as pinyin. Any
     * extra entries are never drawn.
     */
    private String [] chinese = new String[0];          //存储汉字的字符串数组

    private TextPaint textPaintSpell = new TextPaint(Paint.ANTI_ALIAS_FLAG);                // 绘制拼音的画笔
    private TextPaint textPaintChinese = new TextPaint(Paint.ANTI_ALIAS_FLAG);		        // 绘制汉字的画笔

    /**
     * Field initialisers run after the View constructor, so getContext is already set here.
     * initTextPaint later copies these sizes and colours into the paints.
     */
    private int fontSizeChinese = ScreenUtils.dp2px(this.getContext(), 12); 				// 字体的尺寸
    private int fontSizeSpell = ScreenUtils.dp2px(this.getContext(), 12);                   // 字体的尺寸
    private int colorSpell = Color.parseColor("#1b97d6");  								// 字体的颜色
    private int colorChinese = Color.parseColor("#000000");  								// 字体的颜色

    /**
     * Rebuilt by setMultiLine on every draw, with one inner array per row holding the entries in
     * their original order.
     */
    private String[][] showSpell;                                    // 分割的拼音组合的字符串数组
    private String[][] showChinese;                                  // 分割的汉字的字符串数组
    /**
     * When set, rows after the first that are shorter than a full row start where a full row
     * starts instead of being centred.
     */
    private boolean isLeftJustifying = false;                  // 是否左对齐(默认居中)

    public SpellTextViews(Context context) {
        super(context);
        initTextPaint();
    }

    public SpellTextViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextPaint();
    }

    public SpellTextViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextPaint();
    }

    /**
     * Copies the stored sizes and colours into both paints. It runs from each constructor and
     * again from setStringResource, so values kept by setStringColor and setFontSize survive it.
     */
    public void initTextPaint() {
        float density = getResources().getDisplayMetrics().density;
        textPaintSpell.setStrokeWidth(density);
        textPaintChinese.setStrokeWidth(density);
        textPaintSpell.setTextAlign(Paint.Align.LEFT);
        textPaintChinese.setTextAlign(Paint.Align.LEFT);
        textPaintSpell.setTextSize(fontSizeSpell);
        textPaintChinese.setTextSize(fontSizeChinese);
        textPaintSpell.setColor(colorSpell);
        textPaintChinese.setColor(colorChinese);
    }

    /**
     * Uses an exact width when given. Height gives each row two font spacings of the Chinese
     * paint, plus 7 px and the vertical padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSizes = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSizes = MeasureSpec.getSize(heightMeasureSpec);

        float maxWidth = 0;
        float textWidth = textPaintSpell.measureText(maxSpell);     // 得到最长拼音的长度
        if (widthMode == MeasureSpec.EXACTLY) {
            maxWidth = widthSizes;
        } else {
            // Without an exact width, wants one cell per syllable plus padding, limited to
            // getMaxWidth and to the parent's limit; with no pinyin set yet it wants the padding.
            maxWidth = (int) (textWidth*pinyin.length+getPaddingLeft()+getPaddingRight());
            if(maxWidth>getMaxWidth()){
                maxWidth = getMaxWidth();
            }
            if(widthMode == MeasureSpec.AT_MOST && maxWidth>widthSizes){
                maxWidth = widthSizes;
            }
        }
        float maxHeight = 0;
        if(heightMode == MeasureSpec.EXACTLY){
            maxHeight = heightSizes;
        } else{
            // With 30 px cells, 10 syllables and a 100 px width, 300 / 100 = 3 rows; 2.5 would
            // also round up to 3.
            double refHeightPieces = textWidth*pinyin.length/maxWidth;		// 转为double类型，逢1进位
            int refHeight = 1;
            // More than one row's worth of syllables wraps, so the height takes every row.
            if(refHeightPieces>1){
                refHeight=(int) Math.ceil(refHeightPieces);
            }
            // Two spacings per row match the pinyin and character baselines that onDraw uses.
            maxHeight = refHeight*2*textPaintChinese.getFontSpacing()+7+getPaddingTop()+getPaddingBottom();
            maxHeight=(int) Math.floor(maxHeight);	// 注意取值
        }
        setMeasuredDimension((int) maxWidth, (int) maxHeight);
    }

    private float getTextHeight(Paint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // 计算文字高度
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Rounds the glyph box height, bottom minus top, up to a whole pixel.
        return (float) Math.ceil(fontHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = textPaintSpell.measureText(maxSpell);
        // As many whole cells as fit, at least one: a 100 px width with 30 px cells allows 3
        // characters per row.
        int maxTextNumber = Math.max(1, (int) Math.floor(getWidth()/textWidth));

        // Rows are regrouped before every draw, so a new width or new data takes effect without a
        // separate call.
        setMultiLine(maxTextNumber);

        // With no syllables, setMultiLine makes zero rows and nothing is drawn.
        if (showSpell == null || showSpell.length == 0) {
            return;
        }
        // One-based row number that places the two baselines of each row.
        int comlum = 1;
        for(int i = 0 ; i < showSpell.length ; i++){							// 逐行显示拼音与汉字
            String[] spell = showSpell[i];
            String[] chinese = showChinese[i];

            float startDraw = 0;
            float pinyinWidth = 0;
            pinyinWidth = textWidth*spell.length;
            // A row wider than the view starts at the left edge. Otherwise it is centred, so 2
            // cells of 30 px in 100 px start at 20.
            if(pinyinWidth>getWidth()){
                startDraw = 0;
            }else{
                startDraw =  (getWidth()-pinyinWidth)/2;
            }
            for(int j = 0 ; j < spell.length ; j++){
                float positionX;
                // Left-justified short rows take the start of a full row. With width 100, 30 px
                // cells and 3 per row, the offset is (100 - 90) / 2 = 5 and the first centre lands
                // at 5 + 30 - 15 = 20.
                if(isLeftJustifying && i > 0 && spell.length < maxTextNumber) {
                    positionX = (getWidth() - textWidth * maxTextNumber) / 2 + textWidth * (j + 1) - textWidth / 2;
                } else {
                    positionX = textWidth * (j + 1) + startDraw - textWidth / 2;	// 某个字的中线的理论位置
                }
                // Each text is shifted left by half its own width, so the syllable and the
                // character share the cell's midline.
                float spellWidth = textPaintSpell.measureText(spell[j]);
                float chineseWidth = textPaintChinese.measureText(chinese[j]);
                // Row 1 draws pinyin on baseline 1 × spacing and characters on 2 × spacing, row 2
                // uses 3 and 4, and so on.
                canvas.drawText(spell[j] , positionX - spellWidth/2 , (comlum*2-1)*textPaintChinese.getFontSpacing(), textPaintSpell);
                canvas.drawText(chinese[j], positionX - chineseWidth/2, comlum*2*textPaintChinese.getFontSpacing(), textPaintChinese);
            }
            comlum++;
        }

    }

    /**
     * Splits pinyin and chinese into rows of maxTextNumber entries, with the last row taking the
     * rest. For example, 7 entries at 3 per row give rows of 3, 3 and 1.
     */
    private void setMultiLine(int maxTextNumber) {
        int line = 0;
        line = pinyin.length/maxTextNumber;
        if(pinyin.length%maxTextNumber>0){
            line += 1;
        }
        showSpell = new String[line][];
        showChinese = new String[line][];
        int index = 0;
        for(int i = 0 ; i < line ; i++ ){
            int lineTextNumber;
            // A row is full while entries remain beyond it. The final row takes what is left,
            // which is never zero because the row count was rounded up.
            if(pinyin.length - (i+1)*maxTextNumber > 0){
                lineTextNumber = maxTextNumber;
            }else{
                lineTextNumber = pinyin.length - i*maxTextNumber;
            }
            showSpell[i] = new String[lineTextNumber];
            showChinese[i] = new String[lineTextNumber];
            for(int j = 0 ; j < lineTextNumber ; j++ ){
                showSpell[i][j] = pinyin[index];
                showChinese[i][j] = chinese[index];
                index++;
            }
        }
    }

    /*
     * 对外提供的方法
     * ----------------------------------------------------------------------------------------------------
     * setRequestLayout   : 请求重新测量布局
     * setInvalidate      : 请求重新绘制布局
     * setSpellAndChinese : 手动设置拼音与汉字字符串数组
     * setStringResource  : 通过String类型资源加载数据
     * setStringColor     : 设置字体的颜色
     * setFontSize        : 设置字体的尺寸
     * setBoldText        : 设置文字是否加粗
     * ----------------------------------------------------------------------------------------------------
	*/
    public void setRequestLayout(){
        // Re-runs onMeasure, which is needed when the data changes the row count.
        requestLayout();
    }

    public void setInvalidate(){
        invalidate();
    }

    /**
     * Keeps the caller's arrays themselves, so edits to them show at the next draw. Nothing is
     * measured or redrawn here.
     */
    public void setSpellAndChinese(String[] pinyin , String[] chinese){
        this.pinyin = pinyin;
        this.chinese = chinese;
    }

    public void setStringResource(String str) {
        initTextPaint();
        String[] pinyin = new String[0];
        StringBuilder sb = new StringBuilder();
        for (String str1 : pinyin) {
            sb.append(str1).append(" ");
        }
        // Yields one string per char of str, in order, and an empty str gives an empty array.
        char[] chars = str.toCharArray();
        String[] chineses = new String[chars.length];
        for (int i = 0; i < chars.length; i++) {
            chineses[i] = String.valueOf(chars[i]);
        }
        setSpellAndChinese(pinyin, chineses);
    }

    public void setStringColor(int colorSpell, int colorChinese){
        // Kept in the fields too, so a later initTextPaint applies them again.
        this.colorSpell = colorSpell;
        this.colorChinese = colorChinese;
        textPaintSpell.setColor(colorSpell);
        textPaintChinese.setColor(colorChinese);
    }

    /**
     * Stores the sizes after ScreenUtils.dp2px so that initTextPaint keeps them. The cell width
     * follows the new pinyin size at the next measure and draw.
     */
    public void setFontSize(float fontSizeSpell, float fontSizeChinese){
        this.fontSizeSpell = ScreenUtils.dp2px(this.getContext(), fontSizeSpell);
        this.fontSizeChinese = ScreenUtils.dp2px(this.getContext(), fontSizeChinese);
        textPaintSpell.setTextSize(this.fontSizeSpell);
        textPaintChinese.setTextSize(this.fontSizeChinese);
    }

    /**
     * Only the character paint turns bold, and the pinyin paint stays as it is.
     */
    public void setBoldText(boolean isBold){
        textPaintChinese.setFakeBoldText(isBold);							    // 显示为粗体
    }

    // 设置字体是否为左对齐
    public void setLeftJustifying(boolean isLeftJustifying) {
        // Read only in onDraw, so the change shows after setInvalidate.
        this.isLeftJustifying = isLeftJustifying;
    }
}
