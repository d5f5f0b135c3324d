// Stand-in for the data binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime, an AAR no registry serves): a binding of one layout's views, kept with the layout's root view until it is unbound.
package androidx.databinding;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    private static final Map<View, ViewDataBinding> BOUND = new WeakHashMap<>();
    private final View mRoot;

    protected ViewDataBinding(View root) {
        this.mRoot = root;
        BOUND.put(root, this);
    }

    public View getRoot() {
        return mRoot;
    }

    /** Lets go of the root view; the generated binding drops its listeners too. */
    public void unbind() {
        BOUND.remove(mRoot);
    }

    static ViewDataBinding getBinding(View root) {
        return root == null ? null : BOUND.get(root);
    }
}
