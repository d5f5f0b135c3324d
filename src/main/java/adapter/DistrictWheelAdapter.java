package adapter;

import android.content.Context;

import java.util.List;

/**
 * The location picker's district wheel: one name an item.
 */
public class DistrictWheelAdapter extends NameWheelAdapter<String> {
    public DistrictWheelAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    protected CharSequence nameOf(String item) {
        return item;
    }
}
