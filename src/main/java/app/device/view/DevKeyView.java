/*
 * Callback contract for editing one key. Getters read back the name, enabled flag, value, id and
 * periods, and setters push state in. onSave and onDelete report the user's actions.
 */
package app.device.view;

import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.unifiedapimodule.entity.device.things.DevKeyInfo;
import com.mm.android.unifiedapimodule.entity.device.things.SecretKeyInfo;

import java.util.List;

import mvp.BaseCallback;

public interface DevKeyView extends BaseCallback {
    String getKeyName();

    boolean isKeyEnabled();

    String getKeyValue();

    void setKeyEnabled(boolean enabled);

    String getKeyId();

    List<PeriodView.Period> getPeriods();

    void onSave();

    void setPeriods(List<PeriodView.Period> periods);

    /**
     * success tells whether the load worked, and keyInfo carries the loaded DevKeyInfo.
     */
    void onKeyInfoLoaded(boolean success, DevKeyInfo keyInfo);

    void onDelete();

    void setKeyName(String name);

    void setSecretKey(SecretKeyInfo secretKeyInfo);
}
