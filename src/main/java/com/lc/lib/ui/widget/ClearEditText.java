/*
 * An AppCompatEditText that shows a half-size clear icon as its right compound drawable while it
 * has focus and holds text, and empties the text when that icon is tapped. The view registers
 * itself as its own focus listener and text watcher. From those callbacks it keeps the icon
 * current and forwards events to the optional TextChangeListener and ClearTextFocusListener. With
 * copying turned off through setCopyAble, long press, the selection action mode and the copy, cut
 * and paste menu items are all blocked.
 */
package com.lc.lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空；可禁止复制粘贴。
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /** 文字变化回调，带上发生变化的输入框 */
    public interface TextChangeListener {
        default void beforeTextChanged(EditText editText, CharSequence text, int start, int count, int after) {
        }

        default void onTextChanged(EditText editText, CharSequence text, int start, int before, int count) {
        }

        default void afterTextChanged(EditText editText, Editable editable) {
        }

        /** The text after a change (called after afterTextChanged). */
        default void onChanged(CharSequence text) {
        }
    }

    /** 焦点变化回调 */
    public interface ClearTextFocusListener {
        void onFocusChange(View view, boolean hasFocus);
    }

    private final Drawable clearDrawable;
    private TextChangeListener textChangeListener;
    private ClearTextFocusListener clearTextFocusListener;
    private boolean copyAble = true;
    /**
     * Set by beforeTextChanged and cleared by the first onTextChanged that follows, so the
     * listener hears one onTextChanged per edit.
     */
    private boolean textChangePending;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws with these bounds as given, so the icon shows at half its
        // intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth() / 2, clearDrawable.getIntrinsicHeight() / 2);
        setClearIconVisible(false);
        // A view keeps a single focus listener, so a later setOnFocusChangeListener call would
        // replace this one and stop the icon updates; outside code listens through
        // setClearTextFocusChange instead.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setClearTextFocusChange(ClearTextFocusListener listener) {
        this.clearTextFocusListener = listener;
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right drawable is swapped; the left, top and bottom ones are kept.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lifted while the icon shows can clear the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // For width 300, paddingRight 10 and a 24-pixel icon with no drawable padding,
            // getTotalPaddingRight is 34, so a release at x between 266 and 290 clears.
            int start = getWidth() - getTotalPaddingRight();
            if (event.getX() > start && event.getX() < getWidth() - getPaddingRight()) {
                // Emptying the text runs onTextChanged, which hides the icon again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
        if (clearTextFocusListener != null) {
            clearTextFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textChangePending = true;
        if (textChangeListener != null) {
            textChangeListener.beforeTextChanged(this, s, start, count, after);
        }
    }

    /**
     * This one method is both TextView's own onTextChanged hook and the TextWatcher callback added
     * in the constructor, so it can run twice for an edit; the flag set in beforeTextChanged lets
     * only the first run reach the listener.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // TextView's constructor can call this hook before clearDrawable is assigned, so the icon
        // update is skipped then.
        if (clearDrawable == null) {
            return;
        }
        setClearIconVisible(hasFocus() && s.length() > 0);
        if (textChangePending && textChangeListener != null) {
            textChangePending = false;
            textChangeListener.onTextChanged(this, s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(this, s);
            textChangeListener.onChanged(s);
        }
    }

    /** 为 false 时长按不弹出复制/粘贴菜单 */
    public void setCopyAble(boolean copyAble) {
        this.copyAble = copyAble;
        setLongClickable(copyAble);
        // Selection through setTextIsSelectable is turned off whichever way copyAble goes.
        setTextIsSelectable(false);
        // A callback whose onCreateActionMode returns false keeps the selection menu from opening;
        // null restores the default menu.
        setCustomSelectionActionModeCallback(copyAble ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true reports the item as handled without running the copy, cut or paste.
        if (!copyAble && (id == android.R.id.copy || id == android.R.id.paste || id == android.R.id.cut)) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
