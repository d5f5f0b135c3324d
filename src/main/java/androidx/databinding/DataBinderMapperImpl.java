/*
 * Resolves data binding for three device module layouts in two steps. getLayoutId turns a root
 * view's tag into a layout id, and getDataBinder builds the binding class for that id. A layout
 * added to one method must also be added to the other.
 */
package androidx.databinding;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.databinding.IncludeDeviceInfoBinding;
import com.mm.android.devicemodule.databinding.IncludeDeviceStatusInfoBinding;
import com.mm.android.devicemodule.databinding.IncludeDeviceSubSettingItemBinding;

/**
 * The app's data binding layouts (generated from the layouts that declare a binding): each root view's tag names its
 * layout, which names its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public int getLayoutId(String tag) {
        // A tag not listed gives 0, which matches no layout in getDataBinder, so such a view gets
        // a null binding.
        if ("layout/include_device_sub_setting_item_0".equals(tag)) {
            return R.layout.include_device_sub_setting_item;
        }
        if ("layout/include_device_info_0".equals(tag)) {
            return R.layout.include_device_info;
        }
        if ("layout/include_device_status_info_0".equals(tag)) {
            return R.layout.include_device_status_info;
        }
        return 0;
    }

    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.include_device_sub_setting_item) {
            return new IncludeDeviceSubSettingItemBinding(view);
        }
        if (layoutId == R.layout.include_device_info) {
            return new IncludeDeviceInfoBinding(view);
        }
        if (layoutId == R.layout.include_device_status_info) {
            return new IncludeDeviceStatusInfoBinding(view);
        }
        // Any other layout id, including 0 from an unknown tag, yields no binding.
        return null;
    }
}
