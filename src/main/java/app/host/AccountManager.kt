package app.host

import app.family.FamilyManager
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.helper.HomeSettings
import com.mm.android.ims.R
import family.FamilyInfo
import storage.PreferenceStore

/**
 * The signed-in account and its families (homes) as the pages see them: the families are the ones
 * FamilyManager keeps, the current one is the family the user last chose (else the one the home
 * page stored), and the user's role in it tells an owner from an account the family is shared with.
 * How a device card shows (icon or cover, how many shortcuts) follows the home display settings.
 */
class AccountManager private constructor() {

    companion object {
        private const val ROLE_OWNER = "owner"

        /** The most shortcuts a device card shows. */
        private const val MAX_SHORTCUTS = 3

        @JvmField
        val instance = AccountManager()

        @JvmStatic
        fun getInstance(): AccountManager = instance

        @JvmStatic
        fun get(): AccountManager = instance

        @JvmStatic
        fun instance(): AccountManager = instance

        @JvmStatic
        fun current(): AccountManager = instance

        /** The sharing side of the account: whether the current family is shared with the user. */
        @JvmStatic
        fun getShareAuth(): AccountManager = instance

        val shareAuth: ShareAuthHolder
            get() = ShareAuthHolder

        val session: ShareAuthHolder
            get() = ShareAuthHolder

        val companion: Companion
            get() = this

        /** The home tab's module, which the cards ask to open a device's page. */
        @JvmStatic
        fun homeFragmentHost(): app.devicehome.HomeFragmentHost = modules.HomeModule.get()
    }

    object ShareAuthHolder {
        @JvmStatic
        fun getInstance(): AccountManager = instance

        fun current(): AccountManager = instance

        fun instance(): AccountManager = instance
    }

    fun userId(): Long = UserSession.getInstance().userId

    val isLoggedIn: Boolean
        get() = UserSession.getInstance().isLoggedIn

    /** A signed-in account (not the app used without one). */
    fun isEnabled(): Boolean = isLoggedIn

    /** The lite edition of the app (its own message centre); this build is the full app. */
    fun isLiteMode(): Boolean = false

    /** A team (company) space instead of a home; the families this app keeps are all homes. */
    fun isTeamSpace(): Boolean = false

    /** The app used without a cloud account: only what the phone holds. */
    fun isLocalMode(): Boolean = !isLoggedIn

    val isVisitor: Boolean
        get() = UserSession.getInstance().isGuest

    /** A signed-in user, not a visitor. */
    fun isAuthorized(): Boolean = isLoggedIn && !isVisitor

    fun isAuth(): Boolean = isAuthorized()

    /** The family the user is in now; null before the home page has one. */
    fun getCurrentFamily(): FamilyInfo? = FamilyManager.getInstance().getCurrentFamily()

    fun getFamily(): FamilyInfo? = getCurrentFamily()

    fun getFamilyInfo(): FamilyInfo? = getCurrentFamily()

    val familyInfo: FamilyInfo?
        @JvmName("familyInfo") get() = getCurrentFamily()

    fun getCurrentHome(): FamilyInfo? = getCurrentFamily()

    /** The family with this id among the account's families, or null. */
    fun getFamily(familyId: String?): FamilyInfo? = FamilyManager.getInstance().findFamily(familyId)

    fun getFamilyList(): List<FamilyInfo> = ArrayList<FamilyInfo>(FamilyManager.getInstance().getFamilies())

    fun removeFamily(familyId: String?) {
        FamilyManager.getInstance().removeFamily(familyId)
    }

    /**
     * Reads the current family again from what the home page stored; answers whether the account is
     * in a family now.
     */
    fun syncFamilies(callback: Callback<Boolean>?) {
        val family = FamilyManager.getInstance().getCurrentFamily()
        if (family != null && FamilyManager.getInstance().findFamily(family.familyId) == null) {
            FamilyManager.getInstance().addFamily(family)
        }
        callback?.onSuccess(family != null)
    }

    /** The user owns the current family. */
    fun isOwnerAccount(): Boolean = ROLE_OWNER.equals(getCurrentFamily()?.role, ignoreCase = true)

    /** The current family was shared with the user by its owner. */
    fun isSharedAccount(): Boolean {
        val family = getCurrentFamily() ?: return false
        return !ROLE_OWNER.equals(family.role, ignoreCase = true)
    }

    fun isShared(): Boolean = isSharedAccount()

    /** The current family came to the user by sharing (the same as isSharedAccount). */
    val isFromShare: Boolean
        get() = isSharedAccount()

    val isShared: Boolean
        @JvmName("isSharedNow") get() = isSharedAccount()

    /** Cloud storage (and so cloud playback) is offered to the user unless the login turned it off. */
    fun isCloudPlayEnabled(): Boolean =
        !"off".equals(UserSession.getInstance().appConfig.cloudStorageShow, ignoreCase = true)

    /** Device cards show the device's icon rather than a live-view cover (the cover display is off). */
    fun isIconMode(): Boolean = !HomeSettings.isSmallCoverDisplayed()

    /** The page where the user sets how the home page shows devices. */
    fun openCustomizeHome(activity: android.app.Activity) {
        router.Router.getInstance().build("/DeviceHomeModule/activity/HomeDisplaySettingsActivity").navigation(activity)
    }

    fun isIconStyle(): Boolean = isIconMode()

    /** Share markers beside a card's name as icons rather than text labels (the icon style). */
    fun isLabelIconStyle(): Boolean = isIconMode()

    fun isIconLabelStyle(): Boolean = isIconMode()

    fun isIconTagMode(): Boolean = isIconMode()

    fun limit(): Int = MAX_SHORTCUTS

    val maxShortcutCount: Int
        @JvmName("maxShortcutCount") get() = MAX_SHORTCUTS

    fun getMaxShortcutCount(): Int = MAX_SHORTCUTS

    /** The small device title names local mode isNovaOs. */
    fun isNovaOs(): Boolean = isLocalMode()

    /** Offline devices keep their shortcut icons only in local mode (as the device title row does). */
    fun isShowOfflineShortcuts(): Boolean = isLocalMode()

    /** The picture a channel shows before its first cover arrives. */
    fun getDefaultCover(): Int = R.drawable.common_defaultcover_big

    fun defaultCoverRes(): Int = getDefaultCover()

    fun getDefaultCoverRes(): Int = getDefaultCover()

    fun getTheme(): AccountManager = this

    fun getPlaceholder(): Int = getDefaultCover()

    // home channel items
    /** 精简版（见 isLiteMode）的消息在其自己的消息中心，通道卡片上不显示报警 */
    fun isLimited(): Boolean = isLiteMode()

    /** 访客不能切换通道的遮蔽开关 */
    fun isRestricted(): Boolean = isVisitor

    /** 在设置里关掉了广告推送（ADVERT_STATE），首页列表下不留广告位 */
    val isAdFree: Boolean
        get() = !PreferenceStore.getInstance().getBoolean("ADVERT_STATE", true)
}
