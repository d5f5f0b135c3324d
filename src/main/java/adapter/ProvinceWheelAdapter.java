package adapter;

import android.content.Context;

import device.iot.model.TagCategory;

import java.util.List;

/**
 * The location picker's province wheel: one name an item.
 */
public class ProvinceWheelAdapter extends NameWheelAdapter<TagCategory> {
    public ProvinceWheelAdapter(Context context, List<TagCategory> items) {
        super(context, items);
    }

    @Override
    protected CharSequence nameOf(TagCategory item) {
        return item.getName();
    }
}
