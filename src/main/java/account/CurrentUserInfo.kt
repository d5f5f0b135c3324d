package account

/**
 * The signed-in user's current family, as the cloud calls that take a family id read it; the home
 * page sets it each time it settles the current family.
 */
object CurrentUserInfo {
    @JvmField
    var familyId: Long = 0

    /** A family id that is not a number counts as none (0). */
    @JvmStatic
    fun setFamily(familyId: String?) {
        this.familyId = familyId?.toLongOrNull() ?: 0
    }
}
