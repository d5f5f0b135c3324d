/*
 * Declares an upgrade page: a version string, an UpgradeInfo detail, an UpgradeStatusInfo status,
 * an error string, auto and enabled flags, and calls to start or cancel the upgrade.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeStatusInfo;

import mvp.BaseCallback;

public interface UpgradeView extends BaseCallback {
    void showUpgradeVersion(String version);

    void setUpgradeAuto(boolean auto);

    void showUpgradeStatus(UpgradeStatusInfo statusInfo);

    void showUpgradeError(String error);

    void setUpgradeEnabled(boolean enabled);

    void showUpgradeDetail(UpgradeInfo upgradeInfo);

    void startUpgrade();

    void cancelUpgrade();

}
