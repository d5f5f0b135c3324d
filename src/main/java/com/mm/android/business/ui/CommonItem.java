/*
 * Builds a whole settings row in code, with no layout file: a vertical container holds the
 * horizontal row and a one-pixel line under it. The setters only change text, visibility, enabled
 * state and alpha of the child views made in the constructor, so they can be called in any order,
 * though several share a view: the arrow is shown or hidden by setSubVisible, setItemClickable,
 * setNoArrowName and showDefaultStyle, and the last call wins. Taps on the switch and on the value
 * go to the two listener fields, which may be null.
 */
package com.mm.android.business.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A settings row: a title on the left, then a value (name) with an optional red tip, a loading
 * spinner, a switch and an arrow on the right, and a bottom line. The switch shows once it is set
 * or listened to; the arrow shows unless setSubVisible(false).
 */
public class CommonItem extends LinearLayout {
    protected final LinearLayout row;
    protected final TextView titleTv;
    protected final TextView nameTv;
    protected final View redTip;
    protected final ProgressBar loading;
    protected final ImageView switchIv;
    protected final ImageView arrowIv;
    protected final View bottomLine;
    private OnSwitchClickListener onSwitchClickListener;
    private OnFailedClickListener onFailedClickListener;

    public interface OnSwitchClickListener {
        void onCommonSwitchClick(View view);
    }

    /**
     * Both methods have defaults, so an implementer overrides either one; the row calls
     * onFailedClick, which hands on to onCommonItemFailedClick.
     */
    public interface OnFailedClickListener {
        default void onFailedClick(View view) {
            onCommonItemFailedClick(view);
        }

        /** The failed row's tap under the name the device info page gives it. */
        default void onCommonItemFailedClick(View view) {
        }
    }

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(15);
        row.setPadding(pad, dp(12), pad, dp(12));
        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTv.setTextColor(Color.BLACK);
        // Width 0 with weight 1 makes the title take all the space left over, pushing the value,
        // tip, spinner, switch and arrow to the right edge in that order.
        row.addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        nameTv = new TextView(context);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameTv.setTextColor(Color.DKGRAY);
        row.addView(nameTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        redTip = new View(context);
        redTip.setBackgroundColor(Color.RED);
        redTip.setVisibility(GONE);
        row.addView(redTip, new LayoutParams(dp(6), dp(6)));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        row.addView(loading, new LayoutParams(dp(20), dp(20)));
        switchIv = new ImageView(context);
        switchIv.setBackgroundColor(Color.LTGRAY);
        switchIv.setVisibility(GONE);
        // The listener gets the row itself, not the switch image, so one listener can serve many
        // rows. The tap does not flip the switch; the caller sets the new state with
        // setSwitchSelected.
        switchIv.setOnClickListener(v -> {
            if (onSwitchClickListener != null) {
                onSwitchClickListener.onCommonSwitchClick(CommonItem.this);
            }
        });
        row.addView(switchIv, new LayoutParams(dp(44), dp(24)));
        arrowIv = new ImageView(context);
        arrowIv.setBackgroundColor(Color.GRAY);
        row.addView(arrowIv, new LayoutParams(dp(8), dp(14)));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.LTGRAY);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        // With no failed-tap listener, a tap on the value is passed on as a tap on the whole row,
        // so the row's own click listener still runs.
        nameTv.setOnClickListener(v -> {
            if (onFailedClickListener != null) {
                onFailedClickListener.onFailedClick(CommonItem.this);
            } else {
                CommonItem.this.performClick();
            }
        });
    }

    /**
     * Converts dp to pixels for this screen; the int cast drops the fraction, e.g. 15 dp at
     * density 2.625 is 39.375 and becomes 39.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setTitleEnable(boolean enable) {
        titleTv.setEnabled(enable);
    }

    public void setName(int resId) {
        nameTv.setText(resId);
    }

    public void setName(CharSequence name) {
        nameTv.setText(name);
    }

    public String getName() {
        return nameTv.getText().toString();
    }

    public TextView getTittle() {
        return titleTv;
    }

    public TextView getNameTv() {
        return nameTv;
    }

    /** Shows the value with no arrow after it (e.g. "load failed", which is then tapped to retry). */
    public void setNoArrowName(int resId) {
        nameTv.setText(resId);
        arrowIv.setVisibility(GONE);
    }

    public void setNameTvClickable(boolean clickable) {
        nameTv.setClickable(clickable);
    }

    public void setNameRedTipVisible(boolean visible) {
        redTip.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSubVisible(boolean visible) {
        arrowIv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Showing the spinner hides the switch, but hiding the spinner leaves the switch hidden; call
     * setSwitchSelected to bring it back.
     */
    public void setLoadingVisible(boolean visible) {
        loading.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            switchIv.setVisibility(GONE);
        }
    }

    /**
     * Any call makes the switch visible, even on a row that had none; the colour, blue when on and
     * light grey when off, mirrors the selected state read by isSwitchSelected.
     */
    public void setSwitchSelected(boolean selected) {
        switchIv.setVisibility(VISIBLE);
        switchIv.setSelected(selected);
        switchIv.setBackgroundColor(selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
    }

    public boolean isSwitchSelected() {
        return switchIv.isSelected();
    }

    public void setSwitchEnable(boolean enable) {
        switchIv.setEnabled(enable);
        switchIv.setAlpha(enable ? 1f : 0.5f);
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        this.onSwitchClickListener = listener;
        // A null listener clears the callback but does not hide a switch already shown.
        if (listener != null) {
            switchIv.setVisibility(VISIBLE);
        }
    }

    public void setOnFailedClickListener(OnFailedClickListener listener) {
        this.onFailedClickListener = listener;
    }

    public void setItemClickable(boolean clickable) {
        setClickable(clickable);
        arrowIv.setVisibility(clickable ? VISIBLE : GONE);
    }

    /**
     * Only the row is faded to half alpha; the bottom line keeps its full colour.
     */
    public void setItemEnable(boolean enable) {
        setEnabled(enable);
        row.setAlpha(enable ? 1f : 0.5f);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineLeftMargin(int marginDp) {
        // The cast holds because the bottom line was added with LinearLayout params in the
        // constructor; the margin is given in dp and converted here.
        LayoutParams lp = (LayoutParams) bottomLine.getLayoutParams();
        lp.leftMargin = dp(marginDp);
        bottomLine.setLayoutParams(lp);
    }

    /** Back to a plain row: arrow shown, no loading, no red tip. */
    public void showDefaultStyle() {
        arrowIv.setVisibility(VISIBLE);
        loading.setVisibility(GONE);
        redTip.setVisibility(GONE);
    }

    /**
     * Sets a view's outer margins in pixels; a view without margin layout params stays as it is.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // Changing the params object in place does not lay the view out again, so a layout
            // pass is requested.
            view.requestLayout();
        }
    }
}
