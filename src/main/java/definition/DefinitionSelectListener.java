package definition;

import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;

/** Told of the resolution picked in a definition picker of the live page. */
public interface DefinitionSelectListener {
    void onSelected(DHResolutionsElement element);
}
