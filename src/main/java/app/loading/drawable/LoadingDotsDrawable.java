/*
 * Draws a line of white text near the screen centre on a black fill, with three dots to its right
 * that bob up and down. Construction order matters: initPaint measures the text and sets textX,
 * textY, textWidth and textHeight, initDots places the dots from those values, and initAnimators
 * builds one looping animator per dot from the same metrics. Each animator drives a Property that
 * calls setDotY, and its update listener invalidates the drawable so draw repaints the moved dots.
 * A bounds change ends running animators and restarts them 100 ms apart.
 */
package app.loading.drawable;

import app.crypto.strings.StringDecoder2;
import com.android.boot.MainActivity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Property;
import android.view.animation.CycleInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LoadingDotsDrawable extends Drawable implements Animatable {


    public String text;
    public Paint textPaint;
    public Paint dotPaint;
    /**
     * Read by initDots during construction, so changing it later does not resize existing dots.
     */
    public int dotRadius = 8;
    public List<Dot> dots;
    public List<ValueAnimator> animators;
    public List<Property<LoadingDotsDrawable, Integer>> dotProperties;
    public int textWidth;
    public int textY;
    public int textHeight;
    public int textX;
    /**
     * Also the gap from the text's right edge to the first dot, since initDots adds it once per
     * dot index.
     */
    public int dotSpacing = 30; // dot之间的距离

    /**
     * text must be non-null, because measureText reads its length.
     */
    public LoadingDotsDrawable(Activity activity, String text) {
        this.text = text;
        initPaint(activity);
        initDots();
        initAnimators();
    }

    public final void initPaint(Activity activity) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(70);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);//去除锯齿
        textPaint.setStrokeWidth(7);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        // Measuring must come after the text size is set, since getTextBounds uses the paint's
        // current size; the resulting coordinates feed initDots and initAnimators.
        measureText(activity);
    }

    /**
     * 读取每个圆的Y坐标的属性（始终返回0）
     */
    public final int getDotY(int index) {
        if (dots != null && dots.size() > index) {
            dots.get(index).getY();
        }
        return 0;
    }

    /**
     * 设置每个圆的Y坐标的属性
     */
    public final void setDotY(int y, int index) {
        // An index at or past the dot count, or a call before initDots, is ignored rather than
        // throwing.
        if (dots != null && dots.size() > index) {
            dots.get(index).setY(y);
        }
    }

    /**
     * 初始化动画
     */
    public final void initAnimators() {
        dotProperties = new ArrayList<>();
        dotProperties.add(createDotProperty(0));
        dotProperties.add(createDotProperty(1));
        dotProperties.add(createDotProperty(2));

        animators = new ArrayList<>();
        // Integer division runs first: textHeight 52 gives 52/10 = 5, so the range is textY-25 to
        // textY-15. Dots start at textY and jump to the first bound on the first frame.
        animators.add(createAnimator(PropertyValuesHolder.ofInt(dotProperties.get(0), textY - textHeight / 10 * 5, textY - textHeight / 10 * 3)));
        animators.add(createAnimator(PropertyValuesHolder.ofInt(dotProperties.get(1), textY - textHeight / 10 * 5, textY - textHeight / 10 * 3)));
        animators.add(createAnimator(PropertyValuesHolder.ofInt(dotProperties.get(2), textY - textHeight / 10 * 5, textY - textHeight / 10 * 3)));
    }


    public final void startAnimations() {
        if (animators != null) {
            // Posting to the main looper staggers the starts at 0, 100 and 200 ms, so the dots
            // move out of phase.
            Handler animStartHandler = new Handler(Looper.getMainLooper());
            for (int i = 0; i < animators.size(); i++) {
                int finalI = i;
                animStartHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animators.get(finalI).start();
                    }
                }, 100 * i);
            }
        }
    }

    public final void initDots() {
        dots = new ArrayList<>();
        // Dots sit on the text baseline, one, two and three spacings past the text's right edge;
        // textX 300 and textWidth 200 put them at x 530, 560 and 590.
        dots.add(new Dot(textWidth + textX + dotSpacing, textY, dotRadius));
        dots.add(new Dot(textWidth + textX + dotSpacing * 2, textY, dotRadius));
        dots.add(new Dot(textWidth + textX + dotSpacing * 3, textY, dotRadius));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setAntiAlias(false);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 生成dot属性
     */
    public final Property<LoadingDotsDrawable, Integer> createDotProperty(final int dotIndex) {
        // Each property is bound to one fixed index and routes get and set to getDotY and setDotY;
        // its name comes from a decoder call.
        return new Property<LoadingDotsDrawable, Integer>(Integer.class, StringDecoder2.decryptString(new byte[]{}, 153)) {

            @Override
            public void set(LoadingDotsDrawable loadingDotsView, Integer integer) {
                // Runs on every animation frame and only moves the dot; the repaint comes from the
                // animator's update listener.
                loadingDotsView.setDotY(integer, dotIndex);
            }

            @Override
            public Integer get(LoadingDotsDrawable resultObject) {
                return resultObject.getDotY(dotIndex);
            }
        };
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // The black fill covers the dots' previous positions before they are redrawn.
        canvas.drawColor(Color.BLACK);
        canvas.drawText(text, textX, textY, textPaint);
        //在文字右侧画圆
        for (Dot dot : dots) {
            canvas.drawCircle(dot.getX(), dot.getY(), dot.getRadius(), dotPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        dotPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the text paint takes the filter; the dots keep their white paint.
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // All three start together here, unlike startAnimations, which staggers them.
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.start();
            }
        }
    }

    @Override
    public void stop() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                // end jumps each animator to its final value and stops it.
                animator.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        // The first animator stands for all three; initAnimators always fills the list, so index 0
        // exists once construction finishes.
        return animators != null && animators.get(0).isRunning();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Ending running animators before startAnimations reposts the starts means each bounds
        // change resets the staggered phases.
        if (isRunning()) {
            stop();
        }
        startAnimations();
    }

    public final ObjectAnimator createAnimator(PropertyValuesHolder propertyValuesHolder) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        objectAnimator.setDuration(800);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Marking the drawable dirty makes draw run again with the new dot y.
                invalidateSelf();
            }
        });
        // CycleInterpolator(1) maps progress through sin(2πt), so in each 800 ms cycle a dot
        // reaches the end value at a quarter, returns to the start at half, swings the same
        // distance past the start at three quarters and returns: textY-25 to textY-15 becomes a
        // swing from textY-35 to textY-15.
        objectAnimator.setInterpolator(new CycleInterpolator(1));
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return objectAnimator;
    }

    // 获取文本坐标
    public final void measureText(Activity activity) {
        Rect mRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), mRect);  // 得到文字的矩形区域
        textWidth = mRect.width();  // 得到要描绘的文字的矩形宽
        textHeight = mRect.height();  // 得到要描绘的文字的矩形高
        // Centres the text and then shifts it 50 px left; screen width 1080 and text width 200
        // give 540 - 100 - 50 = 390.
        textX =  MainActivity.getScreenWidth(activity) / 2 - textWidth / 2  - 50;// 获取文字开始绘制的X坐标
        // This is the baseline passed to drawText, half the text height above mid-screen; height
        // 1920 and text height 52 give 960 - 26 = 934.
        textY = MainActivity.getScreenHeight(activity) / 2 - textHeight / 2;// 获取文字开始绘制的Y坐标
    }

    /**
     * Only y changes after construction, through setY, which the animators drive.
     */
    public class Dot {
        public int x;
        public int y;
        public int radius;

        public Dot(int x, int y, int radius) {
            this.x = x;
            this.y = y;
            this.radius = radius;
        }

        public int getY() {
            return y;
        }

        public int getX() {
            return x;
        }

        public int getRadius() {
            return radius;
        }

        public void setY(int y) {
            this.y = y;
        }

    }
}
