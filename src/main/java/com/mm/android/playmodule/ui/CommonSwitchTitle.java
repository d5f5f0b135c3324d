/*
 * Builds a 48dp title bar entirely in code from four clickable slots, each a FrameLayout stacking
 * an icon over a text. Slot 0 sits left and slot 3 right, and slots 1 and 2 sit side by side in a
 * centered LinearLayout. A fixed center title shares that centered spot, and setSwitchVisible
 * shows exactly one of the two. setItemResource fills a slot by choosing text or image from the
 * resource's type, and a tap reports the slot's index to the listener.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带切换的标题栏：左按钮（0）、中间两个切换标题（1、2，选中的一项为当前页）、右按钮（3）；
 * 不能切换时中间改为一个固定标题。
 */
public class CommonSwitchTitle extends RelativeLayout implements View.OnClickListener {

    public interface OnTitleClickListener {
        void onSwitchTitleClick(int id);
    }

    /**
     * All three arrays are indexed by slot id 0 to 3; getTitleView and setTitleEnabled index them
     * directly, so any other id throws ArrayIndexOutOfBoundsException.
     */
    private final FrameLayout[] items = new FrameLayout[4];
    private final ImageView[] icons = new ImageView[4];
    private final TextView[] texts = new TextView[4];
    private final LinearLayout switchLayout;
    private final TextView centerTitle;
    private final View bottomDivider;
    private OnTitleClickListener listener;

    public CommonSwitchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar height in pixels, reused for slot heights, minimum widths and the divider's
        // offset; at density 2.0 it is 96.
        int height = dp(48);
        for (int i = 0; i < items.length; i++) {
            FrameLayout item = new FrameLayout(context);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.BLACK);
            // Both icon and text stay in every slot; setItemResource empties whichever one is not
            // in use.
            item.addView(icon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            item.addView(text, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // onClick reads this boxed index back to tell the listener which slot was tapped.
            item.setTag(i);
            item.setOnClickListener(this);
            // Keeps an empty or narrow slot at least as wide as it is tall.
            item.setMinimumWidth(height);
            items[i] = item;
            icons[i] = icon;
            texts[i] = text;
        }
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(items[0], left);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(items[3], right);
        switchLayout = new LinearLayout(context);
        switchLayout.addView(items[1], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        switchLayout.addView(items[2], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        // The switch pair and centerTitle share these params, so both occupy the same centered
        // place.
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        center.addRule(CENTER_HORIZONTAL);
        addView(switchLayout, center);
        centerTitle = new TextView(context);
        centerTitle.setGravity(Gravity.CENTER);
        centerTitle.setTextColor(Color.BLACK);
        centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTitle.setVisibility(GONE);
        addView(centerTitle, center);
        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(0xFFE5E5E5);
        // Raw pixels, not dp: the divider is one pixel tall at every density, and the top margin
        // puts it just below the row.
        LayoutParams line = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        line.topMargin = height;
        addView(bottomDivider, line);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 1dp at density 1.5 gives 1.5 + 0.5 = 2.0, so 2 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag always holds the Integer set in the constructor, so the cast holds for the
            // four slots.
            listener.onSwitchTitleClick((Integer) v.getTag());
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /** 左右按钮图标与两个切换标题的图片；0 表示不显示该按钮。 */
    public void initTitle(int leftRes, int rightRes, int title1Res, int title2Res) {
        // Any of the four may be 0 to leave that slot empty.
        setItemResource(0, leftRes);
        setItemResource(3, rightRes);
        setItemResource(1, title1Res);
        setItemResource(2, title2Res);
    }

    public View getTitleView(int id) {
        return items[id];
    }

    public void setSwitchVisible(boolean visible) {
        // Exactly one of the two centers is shown at a time.
        switchLayout.setVisibility(visible ? VISIBLE : GONE);
        centerTitle.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setTitleCenter(int titleRes) {
        centerTitle.setText(titleRes);
    }

    public void setVisibleBottomDivider(int visibility) {
        bottomDivider.setVisibility(visibility);
    }

    public void setIconLeft(int res) {
        setItemResource(0, res);
    }

    public void setIconRight(int res) {
        setItemResource(3, res);
    }

    /**
     * Same as setIconLeft, since setItemResource chooses text or icon from the resource itself.
     */
    public void setTitleLeft(int res) {
        setItemResource(0, res);
    }

    public void setTitleRight(int res) {
        setItemResource(3, res);
    }

    public void setTitleEnabled(boolean enabled, int id) {
        items[id].setEnabled(enabled);
        // A disabled slot ignores taps and is drawn at 40% opacity.
        items[id].setAlpha(enabled ? 1f : 0.4f);
    }

    /** 资源为文字时显示为文字，否则为图标；0 时隐藏（左按钮保留位置）。 */
    private void setItemResource(int id, int res) {
        // An empty left slot stays VISIBLE and still clickable; the others turn INVISIBLE, so they
        // keep their space but take no taps.
        if (res == 0) {
            icons[id].setImageDrawable(null);
            texts[id].setText("");
            items[id].setVisibility(id == 0 ? VISIBLE : INVISIBLE);
            return;
        }
        String type;
        try {
            // An id with no resource throws here and is then handled like an image.
            type = getResources().getResourceTypeName(res);
        } catch (Resources.NotFoundException e) {
            type = "";
        }
        // Only string resources become text; a drawable, mipmap or any other type is set as the
        // icon.
        if ("string".equals(type)) {
            icons[id].setImageDrawable(null);
            texts[id].setText(res);
        } else {
            icons[id].setImageResource(res);
            texts[id].setText("");
        }
        items[id].setVisibility(VISIBLE);
    }
}
