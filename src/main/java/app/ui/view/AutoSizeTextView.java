/*
 * TextView that shrinks its font so the text fits the width measured for it. onMeasure stores the
 * available width, and onDraw compares it with the summed glyph widths of the current text. It
 * then scales the text size down and clamps it between the minimum and maximum sizes before
 * drawing. The bounds and the margin start from fixed values converted with DensityUtils.dpToPx
 * and may be overridden by layout attributes.
 */
package app.ui.view;

import toast.DensityUtils;
import app.asset.loader.AppLog;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 *自定义一个自动适应宽度的TextView.当前控件的字体大小根据可用宽度计算
 */
@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {

    //字体大小最小值
    private float minTextSize = 4;

    //字体大小最大值
    private float maxTextSize = 10;

    //从测量宽度中扣除的边距
    private float margin = 6;

    //文字的可用宽度
    private int availableWidth;

    public AutoSizeTextView(Context context) {
        this(context, null);
        readAttributes(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    //初始化字体大小
    private void readAttributes(Context context, AttributeSet attrs) {
        minTextSize = DensityUtils.dpToPx(context, 8.0F);
        maxTextSize = DensityUtils.dpToPx(context, 14.0F);
        margin = DensityUtils.dpToPx(context, 6.0F);

        if (attrs != null) {
            // Indexes into this array are used below: 2 for the minimum size, 1 for the maximum
            // and 0 for the margin.
            final int[] attrsArray = {2130968854, 2130968855, 2130968856};

            TypedArray std = context.obtainStyledAttributes(attrs, attrsArray);

            minTextSize = std.getDimension(2, minTextSize);
            maxTextSize = std.getDimension(1, maxTextSize);
            margin = std.getDimension(0, margin);

            std.recycle();
        }
    }

    //测量文字的宽度
    public int measureTextWidth(Paint paint, String str) {
        // Sums the per-character widths, each rounded up, so widths 3.2 and 4.0 give 4 + 4 = 8;
        // null or empty text gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public float getMargin() {
        return margin;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        //当前字体大小
        float textSize = getTextSize();
        //计算字体的宽度
        float textWidth = measureTextWidth(getPaint(), getText().toString());
        if (textWidth > availableWidth) {
            // Assumes width grows in proportion to text size: 300 px of text at size 20 with 150
            // px available gives 150 / (300 / 20) = 10.
            float tempTextSize = availableWidth / (textWidth / textSize);
            //如果大于可用宽度.重新计算字体大小
            textSize = tempTextSize;
        }

        // Clamping runs even when the text already fits, so a size above the maximum is reduced
        // without being measured again.
        if (textSize < minTextSize) {
            textSize = minTextSize;
        }

        if(textSize>maxTextSize){
            textSize = maxTextSize;
        }

        AppLog.logNotice(StringDecoder2.decryptString(new byte[]{}, 253), StringDecoder2.decryptString(new byte[]{}, 38) + textSize);
        AppLog.logNotice(StringDecoder.decode(new byte[]{}, 245), StringDecoder2.decryptString(new byte[]{}, 252) + maxTextSize);
        //设置字体大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //可用宽度为测量宽度减去边距
        availableWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) - margin);
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
}
