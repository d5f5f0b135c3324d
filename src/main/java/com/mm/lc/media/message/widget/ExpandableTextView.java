package com.mm.lc.media.message.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that, when its text runs past its lines, cuts the text at the end of the last line
 * and ends it with the "more" text. A tap on the view outside a clickable span goes to the
 * all-span listener.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnAllSpanClickListener {
        void onClick(View view);
    }

    private CharSequence fullText;
    private CharSequence moreText = "";
    private boolean cutting;
    private int cutWidth = -1;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAllSpanClickListener(OnAllSpanClickListener listener) {
        setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setMoreText(CharSequence moreText) {
        this.moreText = moreText == null ? "" : moreText;
        cutWidth = -1;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!cutting) {
            fullText = text;
            cutWidth = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The text is cut once for each width it is measured at.
        if (fullText == null || getMeasuredWidth() == cutWidth) {
            return;
        }
        cutWidth = getMeasuredWidth();
        if (getText() != fullText) {
            cutting = true;
            setText(fullText);
            cutting = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (layout == null || fullText == null || maxLines <= 0 || layout.getLineCount() <= maxLines) {
            return;
        }
        int end = Math.max(0, layout.getLineEnd(maxLines - 1) - moreText.length());
        SpannableStringBuilder cut = new SpannableStringBuilder(fullText.subSequence(0, end)).append(moreText);
        cutting = true;
        setText(cut);
        cutting = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
