/*
 * Serves family data to FamilyProvider callers. It hands the in-memory list and the per-user
 * preference caches to the shared FamilyManager singleton, and hands network refresh to
 * DeviceHomeModel. init must run before refreshFamilies, since init is the only place
 * familyService is created. Lists move between the general family.FamilyInfo type and the
 * device-home FamilityInfo subtype: listFamilies widens entries, and replaceFamilies keeps only
 * entries of the subtype.
 */
package app.family;

import app.host.UserSession;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.helper.FamilyRolePermission;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;

import app.devicehome.FamilyProvider;
import homemodel.DeviceHomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Device home FamilyProvider implementation
 */
public class DeviceHomeProvider implements FamilyProvider {
    private DeviceHomeModel familyService;
    /**
     * Every provider shares this one instance, so changes made here show to any other
     * FamilyManager user.
     */
    private app.family.FamilyManager familyStore = app.family.FamilyManager.getInstance();

    @Override
    public void init(Context context) {
        familyService = new DeviceHomeModel();
    }

    @Override
    public List<family.FamilyInfo> listFamilies() {
        // A fresh list is built, so null entries are dropped and the caller's list stays separate
        // from the store's, though the family objects are shared.
        List<family.FamilyInfo> result = new ArrayList<>();
        List<com.mm.android.unifiedapimodule.devicehome.FamilityInfo> families = familyStore.getFamilies();
        if (null != families) {
            for (com.mm.android.unifiedapimodule.devicehome.FamilityInfo family : families) {
                if (null != family) {
                    result.add(family);
                }
            }
        }
        return result;
    }

    @Override
    public com.mm.android.unifiedapimodule.devicehome.FamilityInfo getFamilyById(String familyId) {
        return familyStore.findFamily(familyId);
    }

    @Override
    public void removeFamily(String familyId) {
        familyStore.removeFamily(familyId);
    }

    @Override
    public void refreshFamilies(Callback<Boolean> callback) {
        familyService.requestFamilies(callback);
    }

    @Override
    public family.FamilyInfo getCurrentFamily() {
        // Reads only the main cache for the current user, while getDefaultFamily below tries the
        // alternate cache first.
        return familyStore.loadFamilyFromCache(UserSession.getInstance().getUserId());
    }


    @Override
    public FamilityInfo getDefaultFamily() {
        FamilityInfo info = familyStore.loadFamilyFromAltCache(UserSession.getInstance().getUserId());
        if (null == info) {
            info = familyStore.loadFamilyFromCache(UserSession.getInstance().getUserId());
        }
        return info;
    }

    @Override
    public void replaceFamilies(List<? extends family.FamilyInfo> families) {
        List<com.mm.android.unifiedapimodule.devicehome.FamilityInfo> specialized = new ArrayList<>();
        if (null != families) {
            for (family.FamilyInfo info : families) {
                // Null entries and entries not of the device-home subtype are dropped, and a null
                // argument leaves an empty list, which clears the store.
                if (null == info) continue;
                if (info instanceof com.mm.android.unifiedapimodule.devicehome.FamilityInfo) {
                    specialized.add((com.mm.android.unifiedapimodule.devicehome.FamilityInfo) info);
                }
            }
        }
        familyStore.setFamilies(specialized);
    }

    @Override
    public boolean isFamilyOwner(@Nullable family.FamilyInfo family) {
        // The answer depends only on the current user's role, and the family argument is not
        // consulted.
        return FamilyRolePermission.isCurrentUserOwner();
    }
}
