package adapter;

import android.content.Context;

import device.iot.model.TagGroup;

import java.util.List;

/**
 * The location picker's city wheel: one name an item.
 */
public class CityWheelAdapter extends NameWheelAdapter<TagGroup> {
    public CityWheelAdapter(Context context, List<TagGroup> items) {
        super(context, items);
    }

    @Override
    protected CharSequence nameOf(TagGroup item) {
        return item.getName();
    }
}
