/*
 * Vertical strip of 27 labels, A to Z and then #, each given an equal slice of the view's height.
 * Touching or dragging picks the label under the finger and highlights it. The listener is told
 * only when the pick changes. setCurrentChoice highlights a letter without any callback.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 国家列表右侧的字母索引条：A-Z 与 #，按下或滑动时回调所在字母，当前字母高亮。
 */
public class IndexBar extends View {

    public interface IndexBarListener {
        void scrollToLetter(@NonNull String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndexBarListener listener;
    private String currentChoice;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnIndexChangedListener(IndexBarListener listener) {
        this.listener = listener;
    }

    public void setCurrentChoice(String letter) {
        // Stored in upper case, so a lowercase "b" still matches "B" when drawing and when
        // touching. Null clears the highlight.
        this.currentChoice = letter == null ? null : letter.toUpperCase();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getHeight() == 0) {
            return;
        }
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(LETTERS[i].equals(currentChoice) ? 0xFF1E88E5 : Color.GRAY);
            // The text baseline sits a quarter slice above the bottom of each slice. In a
            // 270-pixel bar each slice is 10 pixels tall, so "A" sits at y = 7.5.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int height = getHeight();
            if (height <= 0) {
                return true;
            }
            // The touch position is scaled to an index and then clamped. In a 270-pixel bar, y =
            // 135 gives index 13 ("N"). A drag above or below the bar sticks at "A" or "#".
            int index = (int) (event.getY() / height * LETTERS.length);
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            if (!LETTERS[index].equals(currentChoice)) {
                setCurrentChoice(LETTERS[index]);
                if (listener != null) {
                    listener.scrollToLetter(LETTERS[index]);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
