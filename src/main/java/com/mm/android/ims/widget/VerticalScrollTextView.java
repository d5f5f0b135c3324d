package com.mm.android.ims.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends AppCompatTextView {

    /**
     * Runs scrollRunnable on the thread chosen in init; removing callbacks from it is how
     * stopAutoScroll halts the cycle.
     */
    private Handler scrollHandler;
    private Runnable scrollRunnable;
    /**
     * True while the timed cycle is armed; unlike animating, it is restored after detach so
     * onAttachedToWindow can resume scrolling.
     */
    private boolean autoScrolling;
    private ValueAnimator scrollAnimator;
    private long scrollDuration;

    private String fullText;
    /**
     * Wrapped pieces of fullText in order; every rewrap clears it first, and lineIndex indexes
     * into it.
     */
    private List<String> lines;
    private int lineIndex;
    private long scrollDelay;
    /**
     * Last nonzero width seen by the layout listener; zero means no layout yet, which sends
     * wrapping to the 20-character fallback.
     */
    private int viewWidth;
    private boolean layoutReady;
    private float lineSpacing;
    private TextPaint textPaint;
    /**
     * Upward shift in pixels of both drawn lines, running from 0 to textHeight plus lineSpacing
     * during one roll.
     */
    private float scrollOffset;
    private float textHeight;
    /**
     * True only while a roll is in flight; onDraw paints the two lines itself only then, and
     * otherwise the plain TextView draw shows the single line set by setText.
     */
    private boolean animating;
    /**
     * Kept in a field so the same listener instance can be removed on detach and re-added on
     * attach.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onLayoutWidthChanged;

    public VerticalScrollTextView(Context context) {
        super(context);

        fullText = "";
        lines = new ArrayList<>();
        lineIndex = 0;
        scrollDelay = 2_000L;
        autoScrolling = false;
        viewWidth = 0;
        layoutReady = false;
        lineSpacing = 15f;
        scrollOffset = 0f;
        textHeight = 0f;
        animating = false;
        scrollDuration = 400L;

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop reschedules itself only after starting a roll; with one line, or while
                // a roll is still running, the cycle ends here until startAutoScroll is called
                // again.
                if (lines.size() > 1 && !animating) {
                    startScrollAnimation();
                    //持续自动滚动
                    scrollHandler.postDelayed(this, scrollDelay);
                }
            }
        };

        init();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fullText = "";
        lines = new ArrayList<>();
        lineIndex = 0;
        scrollDelay = 2_000L;
        autoScrolling = false;
        viewWidth = 0;
        layoutReady = false;
        lineSpacing = 15f;
        scrollOffset = 0f;
        textHeight = 0f;
        animating = false;
        scrollDuration = 400L;

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (lines.size() > 1 && !animating) {
                    startScrollAnimation();
                    //持续自动滚动
                    scrollHandler.postDelayed(this, scrollDelay);
                }
            }
        };

        init();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fullText = "";
        lines = new ArrayList<>();
        lineIndex = 0;
        scrollDelay = 2_000L;
        autoScrolling = false;
        viewWidth = 0;
        layoutReady = false;
        lineSpacing = 15f;
        scrollOffset = 0f;
        textHeight = 0f;
        animating = false;
        scrollDuration = 400L;

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (lines.size() > 1 && !animating) {
                    startScrollAnimation();
                    //持续自动滚动
                    scrollHandler.postDelayed(this, scrollDelay);
                }
            }
        };

        init();
    }

    /**
     * Measures the currently set single line, not fullText, and adds vertical padding; the result
     * sets how far one roll travels.
     */
    private float getTextHeight() {
        if (getText() == null || getText().length() == 0) {
            return 0;
        }
        Rect bounds = new Rect();
        textPaint.getTextBounds(getText().toString(), 0, getText().length(), bounds);
        return bounds.height() + getPaddingTop() + getPaddingBottom();
    }

    private void init() {
        //关闭系统自动省略，由本类根据宽度做手动分行
        this.setSingleLine(true);
        this.setEllipsize(null);
        // A Handler needs a Looper; when the constructing thread has none, the main looper is used
        // so posted rolls still run.
        if (Looper.myLooper() == null) {
            scrollHandler = new Handler(Looper.getMainLooper());
        } else {
            scrollHandler = new Handler();
        }
        //初始化画笔
        textPaint = new TextPaint();
        // Copies size, typeface and color from the TextView so measuring and custom drawing match
        // what super.onDraw paints.
        updatePaint();
        //监听布局宽度变化
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void onLayoutWidthChanged() {
        int w = getWidth();
        // Global layout fires often; skipping zero and unchanged widths keeps the lines from being
        // rewrapped on every pass.
        if (w <= 0 || w == viewWidth) {
            return;
        }
        viewWidth = w;
        // Set even when there is no text yet, so a later setTextWithAutoScroll wraps by width
        // instead of by character count.
        layoutReady = true;
        //尚未设置正文时不做分行，等待 setTextWithAutoScroll 写入 fullText
        if (TextUtils.isEmpty(fullText)) {
            return;
        }
        //按新宽度重排行並刷新当前展示
        lines.clear();
        wrapTextToWidth();
        applyLines();
    }

    //根据给定宽度二分查找可容纳的最大字符数
    private int findLineBreak(int start, int availableWidth) {
        // Binary search over the end index in start+1..length for the longest prefix that fits.
        // Example: width 100 with 30-pixel characters on a 10-character string tries 5 (150, too
        // wide), 2 (fits), 3 (fits), 4 (120, too wide) and returns 3.
        int end = fullText.length();
        int low = start + 1;
        int high = end;
        // Starting at start+1 guarantees progress: a single character wider than the view still
        // becomes its own line.
        int best = start + 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            String sub = fullText.substring(start, mid);
            float w = textPaint.measureText(sub);
            if (w <= availableWidth) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return best;
    }

    //按显示宽度分行（回退：按字符数）
    private void wrapTextToWidth() {
        if (viewWidth <= 0) {
            splitTextByLength(20);
            return;
        }
        // The measured space excludes horizontal padding, matching onDraw, which starts text at
        // getPaddingLeft.
        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0) {
            splitTextByLength(20);
            return;
        }
        int start = 0;
        int len = fullText.length();
        while (start < len) {
            int end = findLineBreak(start, availableWidth);
            // Keeps the loop advancing even if the search returns no progress.
            if (end <= start) {
                end = start + 1;
            }
            //裁剪到合法范围
            String line = fullText.substring(start, Math.min(end, len));
            lines.add(line);
            start = end;
        }
    }

    //按字符数分行（布局未就绪时使用）
    private void splitTextByLength(int maxLength) {
        // Chunks have a fixed length with a shorter tail: 45 characters at 20 give 20, 20 and 5.
        int len = fullText.length();
        int idx = 0;
        while (idx < len) {
            int end = Math.min(idx + maxLength, len);
            String line = fullText.substring(idx, end);
            lines.add(line);
            idx = end;
        }
    }

    private void applyLines() {
        if (lines.isEmpty()) {
            setText("");
            return;
        }
        // Every rewrap restarts at the first line, so the shown line jumps back after a width or
        // size change.
        lineIndex = 0;
        //setText 只设置第一行的 String；滚动期间由 onDraw 直接绘制上下两行，不依赖 getText
        setText(lines.get(0));
        scrollOffset = 0f;
        // A single line needs no scrolling; more than one arms the timer, which first waits
        // scrollDelay.
        if (lines.size() > 1) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    private void updatePaint() {
        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding avoids a second registration when the view is attached again.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // autoScrolling here is the value restored in onDetachedFromWindow, so a view that was
        // scrolling resumes after reattach.
        if (autoScrolling && lines.size() > 1) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // stopAutoScroll clears autoScrolling, so the value is saved and put back to remember
        // across detach that scrolling was on.
        boolean wasScrolling = autoScrolling;
        stopAutoScroll();
        autoScrolling = wasScrolling;
    }

    //自定义绘制：滚动时同时绘制当前行和下一行
    @Override
    protected void onDraw(Canvas canvas) {
        // Custom drawing happens only during a roll; at rest the TextView draws
        // lines.get(lineIndex), which was passed to setText.
        if (animating && lines.size() > 1) {
            //裁剪绘制区域，避免上下两行出现在控件外
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            // The next line starts textHeight plus lineSpacing below the current one; once
            // scrollOffset reaches that distance it sits on the original baseline, where the line
            // set by setText takes over.
            String currentLine = lines.get(lineIndex);
            String nextLine = lines.get((lineIndex + 1) % lines.size());
            // Uses the TextView's own baseline so the rolling text lines up with the resting text
            // drawn by super.onDraw.
            float baseline = getBaseline();
            //绘制当前行
            canvas.drawText(currentLine, getPaddingLeft(), baseline - scrollOffset, textPaint);
            //绘制下一行
            canvas.drawText(nextLine, getPaddingLeft(), baseline - scrollOffset + textHeight + lineSpacing, textPaint);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    private void onScrollUpdate(ValueAnimator animation) {
        // Each frame stores the eased offset and requests a redraw.
        scrollOffset = (float) animation.getAnimatedValue();
        invalidate();
    }

    private void startScrollAnimation() {
        if (lines.size() <= 1) {
            return;
        }

        animating = true;
        // Height is recomputed for every roll so text-size or padding changes take effect.
        // Example: 40-pixel text bounds, no padding and the default spacing of 15 animate from 0
        // to 55 over 400 ms.
        textHeight = getTextHeight();

        // A cancelled animator's own listener sets its canceled flag, so the old roll does not
        // advance lineIndex.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            //若已在滚动则先取消
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofFloat(0, textHeight + lineSpacing);
        scrollAnimator.setDuration(scrollDuration);
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnimator.addUpdateListener(this::onScrollUpdate);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-animator flag; Animator.cancel reports onAnimationCancel before onAnimationEnd,
            // and this flag keeps a cancelled roll from moving to the next line.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // Advances and sets the new line before clearing animating, so the next plain draw
                // shows it at rest without a jump.
                lineIndex = (lineIndex + 1) % lines.size();
                setText(lines.get(lineIndex));
                scrollOffset = 0;
                animating = false;
                invalidate();
            }
        });
        scrollAnimator.start();
    }

    //开始自动滚动
    public void startAutoScroll() {
        // Stopping first clears any pending runnable and running roll, so repeated calls never
        // stack two timers.
        stopAutoScroll();
        if (lines.size() > 1) {
            autoScrolling = true;
            //启动后延迟一段时间再滚动
            scrollHandler.postDelayed(scrollRunnable, scrollDelay);
        }
    }

    //设置行间距
    public void setLineSpacing(float spacing) {
        // Takes effect on the next roll and in onDraw; it does not rewrap lines.
        this.lineSpacing = spacing;
    }

    //设置滚动动画时长
    public void setScrollAnimationDuration(long duration) {
        this.scrollDuration = duration;
        // Also retimes an existing animator; later rolls read scrollDuration when they build a new
        // one.
        if (scrollAnimator != null) {
            scrollAnimator.setDuration(duration);
        }
    }

    //设置滚动延迟
    public void setScrollDelay(long delayMillis) {
        // Used for the next posted tick, both the initial wait and the gap between rolls; a tick
        // already pending keeps its old delay.
        this.scrollDelay = delayMillis;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        updatePaint();
        //字号变化后需要重新分行与滚动
        if (layoutReady && !TextUtils.isEmpty(fullText)) {
            lines.clear();
            wrapTextToWidth();
            applyLines();
        }
    }

    //设置文本并开始自动滚动
    public void setTextWithAutoScroll(String text) {
        // Stored before the empty check, so a later width change sees the new value and skips
        // rewrapping when it is empty.
        this.fullText = text;
        stopAutoScroll();
        lines.clear();
        lineIndex = 0;
        scrollOffset = 0f;

        // Null or empty input clears the view and leaves scrolling stopped.
        if (fullText == null || fullText.isEmpty()) {
            setText("");
            return;
        }
        //布局已就绪则按宽度分行
        if (layoutReady) {
            wrapTextToWidth();
        } else {
            //兜底：先按字符切分，布局就绪后会由 onLayoutWidthChanged 重排
            splitTextByLength(20);
        }
        applyLines();
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        // Clearing animating makes the next draw fall back to the plain TextView line.
        animating = false;
        scrollHandler.removeCallbacks(scrollRunnable);
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            // cancel marks the roll as cancelled through its listener, so lineIndex stays on the
            // line already shown.
            scrollAnimator.cancel();
        }
        scrollOffset = 0f;
        invalidate();
    }

}
