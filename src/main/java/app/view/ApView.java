/*
 * A BaseView over AddStepCallback whose only own method receives an AddApResult.
 */
package app.view;

import com.mm.android.unifiedapimodule.entity.device.AddApResult;

import mvp.BaseView;

public interface ApView extends BaseView<AddStepCallback> {
    void showApResult(AddApResult result);
}
