package app.host;

import app.family.FamilyManager;

import com.lc.lib.dispatch.callback.Callback;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;

import java.util.ArrayList;
import java.util.List;

import family.FamilyInfo;

/**
 * The signed-in account and its families (homes) as the pages see them: the families are the ones
 * FamilyManager keeps, the current one is the family the user last chose (else the one the home
 * page stored), and the user's role in it tells an owner from an account the family is shared with.
 */
public class AccountManager {
    private static final String ROLE_OWNER = "owner";

    public static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public static AccountManager get() {
        return instance;
    }

    public static AccountManager instance() {
        return instance;
    }

    public static AccountManager current() {
        return instance;
    }

    public long userId() {
        return UserSession.getInstance().getUserId();
    }

    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    /** The family the user is in now; null before the home page has one. */
    public FamilyInfo getCurrentFamily() {
        return FamilyManager.getInstance().getCurrentFamily();
    }

    public FamilyInfo getFamily() {
        return getCurrentFamily();
    }

    public FamilyInfo getFamilyInfo() {
        return getCurrentFamily();
    }

    public FamilyInfo getCurrentHome() {
        return getCurrentFamily();
    }

    /** The family with this id among the account's families, or null. */
    public FamilyInfo getFamily(String familyId) {
        return FamilyManager.getInstance().findFamily(familyId);
    }

    public List<FamilyInfo> getFamilyList() {
        return new ArrayList<FamilyInfo>(FamilyManager.getInstance().getFamilies());
    }

    public void removeFamily(String familyId) {
        FamilyManager.getInstance().removeFamily(familyId);
    }

    /**
     * Reads the current family again from what the home page stored; answers whether the account is
     * in a family now.
     */
    public void syncFamilies(Callback<Boolean> callback) {
        FamilityInfo family = FamilyManager.getInstance().getCurrentFamily();
        if (family != null && FamilyManager.getInstance().findFamily(family.getFamilyId()) == null) {
            FamilyManager.getInstance().addFamily(family);
        }
        if (callback != null) {
            callback.onSuccess(family != null);
        }
    }

    /** The user owns the current family. */
    public boolean isOwnerAccount() {
        FamilyInfo family = getCurrentFamily();
        return family != null && ROLE_OWNER.equalsIgnoreCase(family.getRole());
    }

    /** The current family was shared with the user by its owner. */
    public boolean isSharedAccount() {
        FamilyInfo family = getCurrentFamily();
        return family != null && !ROLE_OWNER.equalsIgnoreCase(family.getRole());
    }
}
