package adapter;

import android.content.Context;

import com.mm.android.business.ui.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * A location picker wheel over a list: one name an item.
 */
public abstract class NameWheelAdapter<E> extends AbstractWheelTextAdapter {
    private final List<E> items;

    protected NameWheelAdapter(Context context, List<E> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return nameOf(items.get(index));
    }

    /** The name the wheel shows for an item. */
    protected abstract CharSequence nameOf(E item);
}
