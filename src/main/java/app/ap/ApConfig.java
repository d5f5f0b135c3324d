/*
 * Event object that carries an ApRequest.ApBean and a name, with its constructor passing null to
 * BaseEvent.
 */
package app.ap;

import com.mm.android.devicemodule.devicemanager.entity.ApRequest;

import event.BaseEvent;

public class ApConfig extends BaseEvent {
    public ApRequest.ApBean apBean;
    public String apName;

    protected ApConfig() {
        super(null);
    }
}
