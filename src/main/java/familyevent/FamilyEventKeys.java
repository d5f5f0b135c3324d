package familyevent;

/**
 * Codes of family events.
 */
public final class FamilyEventKeys {
    public static final String FAMILY_CHANGED = "family_changed";

    private FamilyEventKeys() {
    }
}
