/*
 * Wraps the platform SeekBar so that it works over an offset range. The bar itself runs from 0 to
 * max - min, and min is added back to every value handed to the listener. ConfigBuilder holds the
 * range, start value, tint colors and touchability until build() pushes them onto the bar, so none
 * of them take effect before build(). A single internal SeekBar listener, installed at
 * construction, forwards each change during a drag. On release it reports the final value twice,
 * first as onActionUp and then as onProgressSettled. The float arguments are the same integers
 * widened.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a range [min, max] set up through a chained config; it reports the value in
 * that range while the user drags, when the finger lifts and once the value settles.
 */
public class BubbleSeekBar extends SeekBar {
    /**
     * Offset added to the raw SeekBar progress. It is written only by ConfigBuilder.build(), so it
     * stays 0 until then.
     */
    private int min;
    private OnProgressChangedListener listener;
    private final ConfigBuilder configBuilder = new ConfigBuilder(this);

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void onProgressSettled(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed once here. If other code later calls setOnSeekBarChangeListener, this one is
        // replaced and listener gets no more callbacks.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Raw progress is 0-based. For example, with min 10 a raw progress of 5 is
                    // reported as 15 in both the int and float arguments.
                    listener.onProgressChanged(BubbleSeekBar.this, progress + min, progress + min, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Read at release, so the reported value is where the thumb ended up. Both
                    // callbacks get the same value, and settled is always flagged as user-driven.
                    int value = seekBar.getProgress() + min;
                    listener.onActionUp(BubbleSeekBar.this, value, value);
                    listener.onProgressSettled(BubbleSeekBar.this, value, value, true);
                }
            }
        });
    }

    /**
     * Returns the one builder owned by this bar. Its fields keep their values between calls, so a
     * second configuration starts from the first one's settings.
     */
    public ConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** The look and range of a BubbleSeekBar; build() applies it. */
    public static class ConfigBuilder {
        private final BubbleSeekBar bar;
        private int min;
        /**
         * With nothing set, the range is 0 to 100.
         */
        private int max = 100;
        private int progress;
        private int trackColor;
        private int secondTrackColor;
        private int thumbColor;
        private boolean touchable = true;

        ConfigBuilder(BubbleSeekBar bar) {
            this.bar = bar;
        }

        public ConfigBuilder min(int min) { this.min = min; return this; }
        public ConfigBuilder max(int max) { this.max = max; return this; }
        public ConfigBuilder progress(int progress) { this.progress = progress; return this; }
        public ConfigBuilder sectionCount(int count) { return this; }
        public ConfigBuilder trackColor(int color) { this.trackColor = color; return this; }
        public ConfigBuilder secondTrackColor(int color) { this.secondTrackColor = color; return this; }
        public ConfigBuilder thumbColor(int color) { this.thumbColor = color; return this; }
        public ConfigBuilder showSectionText() { return this; }
        public ConfigBuilder sectionTextColor(int color) { return this; }
        public ConfigBuilder sectionTextSize(int size) { return this; }
        public ConfigBuilder showThumbText() { return this; }
        public ConfigBuilder touchToSeek() { return this; }
        public ConfigBuilder thumbTextColor(int color) { return this; }
        public ConfigBuilder thumbTextSize(int size) { return this; }
        public ConfigBuilder bubbleColor(int color) { return this; }
        public ConfigBuilder bubbleTextSize(int size) { return this; }
        public ConfigBuilder showSectionMark() { return this; }
        public ConfigBuilder seekStepSection() { return this; }
        public ConfigBuilder seekBySection() { return this; }
        public ConfigBuilder autoAdjustSectionMark() { return this; }
        public ConfigBuilder sectionTextPosition(int position) { return this; }
        public ConfigBuilder hideBubble(boolean hide) { return this; }
        public ConfigBuilder thumbRadiusOnDragging(int radius) { return this; }
        public ConfigBuilder thumbRadius(int radius) { return this; }
        public ConfigBuilder alwaysShowBubble(boolean show) { return this; }
        public ConfigBuilder markColor(int color) { return this; }
        public ConfigBuilder floatType(boolean floatType) { return this; }
        public ConfigBuilder rtl(boolean rtl) { return this; }
        public ConfigBuilder showProgressText(boolean show) { return this; }
        public ConfigBuilder touchable(boolean touchable) { this.touchable = touchable; return this; }

        public void build() {
            // Set first, because setProgress below can fire onProgressChanged, and that callback
            // adds this offset.
            bar.min = min;
            // The bar maximum is the width of the range, floored at 0. For example, min 20 and max
            // 80 give 60, while a max below min collapses the bar to one position.
            bar.setMax(Math.max(0, max - min));
            // progress is given in the outer range and shifted to 0-based. For example, 50 with
            // min 20 sets raw 30; a value below min clamps to 0.
            bar.setProgress(Math.max(0, progress - min));
            // A zero color counts as not set and leaves the current tint. The track color tints
            // the background, and the second track color tints the filled part.
            if (trackColor != 0) {
                bar.setProgressBackgroundTintList(ColorStateList.valueOf(trackColor));
            }
            if (secondTrackColor != 0) {
                bar.setProgressTintList(ColorStateList.valueOf(secondTrackColor));
            }
            if (thumbColor != 0) {
                bar.setThumbTintList(ColorStateList.valueOf(thumbColor));
            }
            // touchable(false) takes effect by disabling the whole bar.
            bar.setEnabled(touchable);
        }
    }
}
