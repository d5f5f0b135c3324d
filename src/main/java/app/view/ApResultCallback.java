/*
 * ApListView's BaseView argument; of its two calls, only one carries data, an AddApResult.
 */
package app.view;

import com.mm.android.unifiedapimodule.entity.device.AddApResult;

public interface ApResultCallback {
    void onAdd();

    void onResult2(AddApResult result);
}
