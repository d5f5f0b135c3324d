package adapter;

import android.content.Context;

import com.mm.android.business.ui.spinnerwheel.adapters.AbstractWheelTextAdapter;

import device.iot.model.TagGroup;

import java.util.List;

/**
 * The location picker's city wheel: one name an item.
 */
public class CityWheelAdapter extends AbstractWheelTextAdapter {
    private final List<TagGroup> items;

    public CityWheelAdapter(Context context, List<TagGroup> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return items.get(index).getName();
    }
}
