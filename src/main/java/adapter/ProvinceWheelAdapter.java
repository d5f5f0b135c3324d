package adapter;

import android.content.Context;

import com.mm.android.business.ui.spinnerwheel.adapters.AbstractWheelTextAdapter;

import device.iot.model.TagCategory;

import java.util.List;

/**
 * The location picker's province wheel: one name an item.
 */
public class ProvinceWheelAdapter extends AbstractWheelTextAdapter {
    private final List<TagCategory> items;

    public ProvinceWheelAdapter(Context context, List<TagCategory> items) {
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
