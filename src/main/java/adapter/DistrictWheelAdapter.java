package adapter;

import android.content.Context;

import com.mm.android.business.ui.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * The location picker's district wheel: one name an item.
 */
public class DistrictWheelAdapter extends AbstractWheelTextAdapter {
    private final List<String> items;

    public DistrictWheelAdapter(Context context, List<String> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return items.get(index);
    }
}
