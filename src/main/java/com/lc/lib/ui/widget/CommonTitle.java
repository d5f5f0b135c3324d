/*
 * Builds a title bar in code from five like slots, each a FrameLayout holding an icon and a text,
 * kept in items, icons and texts with the ID_ constants as index. The left slot sits at the left
 * edge, the three right slots in a row at the right edge, and the title slot across the width
 * between margins, with a one-pixel line below. Each slot carries its index as tag, and onClick
 * turns a tap into that index for the back listener or the OnTitleClickListener chain. The many
 * init and set methods fill, show, hide or dim slots by that index.
 */
package com.lc.lib.ui.widget;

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
 * 通用标题栏：左侧返回、居中标题、右侧最多三个按钮，底部分割线。
 * 点击序号：0 左侧，1 标题，2 右侧，3 右侧第二个，4 右侧第三个。
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    public static final int ID_LEFT = 0;
    public static final int ID_CENTER = 1;
    public static final int ID_RIGHT = 2;
    public static final int ID_RIGHT_2 = 3;
    public static final int ID_RIGHT_3 = 4;
    /** Each button's view id, by its index above. */
    private static final int[] ITEM_IDS = {com.lc.lib.R.id.title_left, com.lc.lib.R.id.title_center, com.lc.lib.R.id.title_right,
            com.lc.lib.R.id.title_right_2, com.lc.lib.R.id.title_right_3};

    /** Some pages answer the click under onCommonTitleClick or onTitleButtonClick; a listener overrides one of them. */
    public interface OnTitleClickListener {
        /**
         * A click enters here and falls through the defaults onCommonTitleClick,
         * onTitleButtonClick, onTitleClicked and onMenuItemClick; an override of any one is
         * reached through this chain, and the chain stops there unless the override calls on. A
         * listener overriding only onTitleButtonClick, for example, gets each tap's index after
         * two default hops.
         */
        default void onTitleClick(int id) {
            onCommonTitleClick(id);
        }

        default void onCommonTitleClick(int id) {
            onTitleButtonClick(id);
        }

        default void onTitleButtonClick(int id) {
            onTitleClicked(id);
        }

        default void onTitleClicked(int id) {
            onMenuItemClick(id);
        }

        /** The play pages' name: a title button (or menu item) tapped, by its index. */
        default void onMenuItemClick(int id) {
        }
    }

    /**
     * Adds nothing to OnTitleClickListener, so setOnTitleClickListener accepts either type.
     */
    public interface TitleClickListener extends OnTitleClickListener {
    }

    /**
     * Indexed by ID_LEFT through ID_RIGHT_3; an id outside 0 to 4 passed to any index-taking
     * method throws ArrayIndexOutOfBoundsException.
     */
    private final FrameLayout[] items = new FrameLayout[5];
    private final ImageView[] icons = new ImageView[5];
    private final TextView[] texts = new TextView[5];
    private final View bottomLine;
    private OnTitleClickListener listener;
    private View.OnClickListener backClickListener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 48 dp is both the bar's row height and each slot's minimum width.
        int height = dp(48);
        for (int i = 0; i < items.length; i++) {
            FrameLayout item = new FrameLayout(context);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.BLACK);
            // The title text is 17 sp and every button text 14 sp.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == ID_CENTER ? 17 : 14);
            text.setSingleLine(true);
            item.addView(icon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            item.addView(text, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // The tag is how onClick learns which slot was tapped.
            item.setTag(i);
            item.setId(ITEM_IDS[i]);
            item.setOnClickListener(this);
            item.setMinimumWidth(height);
            items[i] = item;
            icons[i] = icon;
            texts[i] = text;
        }
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(items[ID_LEFT], left);
        LinearLayout rights = new LinearLayout(context);
        rights.setOrientation(LinearLayout.HORIZONTAL);
        // Added from the inside out, so ID_RIGHT sits at the right edge, ID_RIGHT_2 left of it and
        // ID_RIGHT_3 furthest in.
        rights.addView(items[ID_RIGHT_3], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        rights.addView(items[ID_RIGHT_2], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        rights.addView(items[ID_RIGHT], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rights, right);
        // The title spans the full width minus 56 dp on each side, one slot width plus 8 dp, and
        // the equal margins keep its centred text in the middle of the bar whatever the side slots
        // hold.
        LayoutParams center = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        center.leftMargin = height + dp(8);
        center.rightMargin = height + dp(8);
        addView(items[ID_CENTER], center);
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFE5E5E5);
        LayoutParams line = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // The line starts right below the 48 dp row and is one pixel tall at any density.
        line.topMargin = height;
        addView(bottomLine, line);
        // Only the left, title and outer right slots show at first.
        setVisibleRight2(GONE);
        setVisibleRight3(GONE);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, 48 dp is 132.5 before the cast and 132
        // after; at 1.5, 8 dp is 12.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();
        // With a back listener set, it alone takes left taps, and OnTitleClickListener never hears
        // index 0.
        if (id == ID_LEFT && backClickListener != null) {
            backClickListener.onClick(v);
            return;
        }
        if (listener != null) {
            listener.onTitleClick(id);
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /** 左侧返回按钮的点击，设置后左侧点击不再回调 OnTitleClickListener */
    public void setOnBackClick(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    /** 左侧图标、右侧图标、标题文字，0 表示不显示 */
    public void initView(int leftIconRes, int rightIconRes, int titleRes) {
        // A zero left icon leaves the left slot visible but empty; a zero right icon makes the
        // right slot INVISIBLE so it keeps its width; a zero title keeps the title already shown.
        setIcon(ID_LEFT, leftIconRes);
        setIcon(ID_RIGHT, rightIconRes);
        if (titleRes != 0) {
            setTitleCenter(titleRes);
        }
    }

    /**
     * init, initTitle, k, setTitleResources, setIconsAndTitle, setTitleIcons, setResources and
     * setLeftIcon all pass straight to initView.
     */
    public void init(int leftIconRes, int rightIconRes, int titleRes) {
        initView(leftIconRes, rightIconRes, titleRes);
    }

    public void initTitle(int leftIconRes, int rightIconRes, int titleRes) {
        initView(leftIconRes, rightIconRes, titleRes);
    }

    /** initView under the shrunk name the TLS page calls. */
    public void k(int leftIconRes, int rightIconRes, int titleRes) {
        initView(leftIconRes, rightIconRes, titleRes);
    }

    public void setTitleResources(int leftIconRes, int rightIconRes, int titleRes) {
        initView(leftIconRes, rightIconRes, titleRes);
    }

    public void setIconsAndTitle(int leftIconRes, int rightIconRes, int titleRes) {
        initView(leftIconRes, rightIconRes, titleRes);
    }

    public void setTitleIcons(int leftIconRes, int rightIconRes, int titleRes) {
        initView(leftIconRes, rightIconRes, titleRes);
    }

    public void setResources(int leftIconRes, int rightIconRes, int titleRes) {
        initView(leftIconRes, rightIconRes, titleRes);
    }

    public void setLeftIcon(int leftIconRes, int rightIconRes, int titleRes) {
        initView(leftIconRes, rightIconRes, titleRes);
    }

    private void setIcon(int id, int res) {
        if (res == 0) {
            icons[id].setImageDrawable(null);
            // The left slot stays visible so its tap area remains; the others go INVISIBLE and
            // keep their space.
            items[id].setVisibility(id == ID_LEFT ? VISIBLE : INVISIBLE);
        } else {
            icons[id].setImageResource(res);
            // An icon clears any text in the slot, so only the icon shows.
            texts[id].setText("");
            items[id].setVisibility(VISIBLE);
        }
    }

    /** 资源为图片时作为图标显示，为文字时作为文字显示 */
    private void setItemResource(int id, int res) {
        if (res == 0) {
            setIcon(id, 0);
            return;
        }
        String type;
        try {
            // The resource type name tells a string id from a drawable one; an id the resources
            // don't know leaves type empty and is treated as an icon.
            type = getResources().getResourceTypeName(res);
        } catch (Resources.NotFoundException e) {
            type = "";
        }
        if ("string".equals(type)) {
            icons[id].setImageDrawable(null);
            texts[id].setText(res);
            items[id].setVisibility(VISIBLE);
        } else {
            setIcon(id, res);
        }
    }

    public void setIconLeft(int res) { setIcon(ID_LEFT, res); }
    public void setIconRight(int res) { setIcon(ID_RIGHT, res); }
    public void setIconRight2(int res) { setIcon(ID_RIGHT_2, res); }
    public void setIconRight3(int res) { setIcon(ID_RIGHT_3, res); }
    public void setTitleLeft(int res) { setItemResource(ID_LEFT, res); }
    public void setTitleRight(int res) { setItemResource(ID_RIGHT, res); }

    public void setTitleCenter(int titleRes) {
        texts[ID_CENTER].setText(titleRes);
    }

    public void setTitleCenter(String title) {
        setTitleTextCenter(title);
    }

    public void setTitleTextCenter(String title) {
        texts[ID_CENTER].setText(title);
    }

    public void setTitleTextCenter(int titleRes) {
        texts[ID_CENTER].setText(titleRes);
    }

    public void setTextColorLeft(int colorRes) {
        // Takes a colour resource id, not a colour value, and resolves it through getResources().
        texts[ID_LEFT].setTextColor(getResources().getColor(colorRes));
    }

    public void setTextColorRight(int colorRes) {
        texts[ID_RIGHT].setTextColor(getResources().getColor(colorRes));
    }

    public void setTitleGravity(int gravity) {
        // OR-ing CENTER_VERTICAL keeps the text centred in height whatever gravity is given.
        texts[ID_CENTER].setGravity(gravity | Gravity.CENTER_VERTICAL);
        ((FrameLayout.LayoutParams) texts[ID_CENTER].getLayoutParams()).gravity = gravity | Gravity.CENTER_VERTICAL;
        // Full width lets the horizontal gravity move the text inside the title slot;
        // Gravity.LEFT, for example, puts it 56 dp from the bar's left edge.
        texts[ID_CENTER].getLayoutParams().width = LayoutParams.MATCH_PARENT;
        texts[ID_CENTER].requestLayout();
    }

    public void setVisibleLeft(int visibility) { items[ID_LEFT].setVisibility(visibility); }
    public void setVisibleRight(int visibility) { items[ID_RIGHT].setVisibility(visibility); }
    public void setVisibleRight2(int visibility) { items[ID_RIGHT_2].setVisibility(visibility); }
    public void setVisibleRight3(int visibility) { items[ID_RIGHT_3].setVisibility(visibility); }
    public void setVisibleBottom(int visibility) { bottomLine.setVisibility(visibility); }

    public void setIconVisible(boolean visible, int id) {
        // INVISIBLE rather than GONE, so the slot keeps its width and the right row does not
        // shift.
        items[id].setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setButtonVisible(boolean visible, int id) {
        setIconVisible(visible, id);
    }

    public void setItemEnabled(boolean enabled, int id) {
        // A disabled slot gets no clicks, and alpha 0.4 dims it; enabling restores alpha 1.
        items[id].setEnabled(enabled);
        icons[id].setEnabled(enabled);
        texts[id].setEnabled(enabled);
        items[id].setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * setButtonEnabled, setTitleEnabled and setEnableRight all go through setItemEnabled.
     */
    public void setButtonEnabled(boolean enabled, int id) {
        setItemEnabled(enabled, id);
    }

    public void setTitleEnabled(boolean enabled, int id) {
        setItemEnabled(enabled, id);
    }

    public void setEnableRight(boolean enabled) {
        setItemEnabled(enabled, ID_RIGHT);
    }

    public boolean getEnableRight() {
        // Reads the right slot's own enabled flag, as setItemEnabled leaves it.
        return items[ID_RIGHT].isEnabled();
    }
}
