// Stand-in for androidx.viewbinding:viewbinding (the AAR is not served by the registry here): the
// interface that every generated view binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
