package family

/**
 * A family (home) of the user: its id, name and the user's role in it.
 */
interface FamilyInfo {
    var familyId: String?
    var name: String?
    var role: String?

    fun getId(): String?
}
