/*
 * A BaseView over CheckCallback whose status call pairs an int with a ProbreqConnectStatus.
 */
package app.view;

import com.mm.android.deviceaddmodule.entity.ProbreqConnectStatus;

import mvp.BaseView;

public interface ProbeView extends BaseView<CheckCallback> {
    void showProbeProgress(int i);

    void showProbeStatus(int i, ProbreqConnectStatus st);
}
