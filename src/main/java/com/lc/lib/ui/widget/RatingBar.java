/*
 * Builds the five star ImageViews in its constructor and keeps the last tapped rating in a field.
 * Each star's click handler checks the bar's own clickable flag, then calls setRating, which
 * repaints all stars, and passes the rating on to the listener.
 */
package com.lc.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.ims.R;

/**
 * A row of five stars: a tap on a star sets the rating to its number while the bar is clickable,
 * and tells the listener.
 */
public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private OnRatingChangeListener listener;
    private float rating;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // number is fixed per star as i + 1, so the stars rate 1 to 5.
            final int number = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.rating_star_empty);
            star.setOnClickListener(v -> {
                // A LinearLayout is not clickable until made so, for instance by
                // setClickable(true) or android:clickable, so taps change nothing before that.
                if (isClickable()) {
                    setRating(number);
                    if (listener != null) {
                        listener.onRatingChange(rating);
                    }
                }
            });
            addView(star);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Private, so only a star tap changes the rating.
     */
    private void setRating(float rating) {
        this.rating = rating;
        // Stars with index below rating are full: rating 3 fills indices 0, 1 and 2 and empties 3
        // and 4.
        for (int i = 0; i < getChildCount(); i++) {
            View star = getChildAt(i);
            ((ImageView) star).setImageResource(i < rating ? R.drawable.rating_star_full : R.drawable.rating_star_empty);
        }
    }
}
