// Stand-in for the data binding runtime's DataBinderMapper (not served): the app's generated DataBinderMapperImpl maps its binding layouts' tags to their bindings.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The layout id of a root view's "layout/<name>_0" tag, 0 for none. */
    public abstract int getLayoutId(String tag);

    public abstract ViewDataBinding getDataBinder(View view, int layoutId);
}
