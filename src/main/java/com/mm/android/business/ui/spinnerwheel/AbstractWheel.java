/*
 * Turns a NumberPicker into a text wheel: setViewAdapter copies the adapter's texts into the
 * picker's displayed values over the range 0 to count minus 1. Changes from a swipe arrive through
 * the picker's value listener, and changes made by setCurrentItem are reported directly. Both
 * kinds reach every listener added with addChangingListener.
 */
package com.mm.android.business.ui.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.mm.android.business.ui.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinning wheel of one adapter's texts; its changing listeners hear each change of the current item, by a
 * turn of the wheel or by setCurrentItem.
 */
public class AbstractWheel extends NumberPicker {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int visibleItems;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus, so the value is changed by
        // scrolling rather than typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChangingListeners(oldVal, newVal);
            }
        });
    }

    /** Shows the adapter's texts; an empty adapter shows one empty item. */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        int count = adapter.getItemsCount();
        // The array has at least one slot: for an empty adapter the single "" is shown, and
        // otherwise the loop overwrites slot 0.
        String[] items = new String[Math.max(count, 1)];
        items[0] = "";
        for (int i = 0; i < count; i++) {
            items[i] = String.valueOf(adapter.getItemText(i));
        }
        // The old labels are cleared first, so they are not used against the new range while min
        // and max change; this matters when the old array is shorter than the new range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        int old = getValue();
        // The value is read back after setting, so listeners hear the picker's resulting value,
        // and nothing is reported if it did not change.
        setValue(index);
        if (getValue() != old) {
            notifyChangingListeners(old, getValue());
        }
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener can add listeners while being notified without
        // breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
