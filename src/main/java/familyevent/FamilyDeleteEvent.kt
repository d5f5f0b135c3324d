package familyevent

/**
 * Posted on the EventBus when the family the user is in was deleted (a push said so): its id.
 */
class FamilyDeleteEvent(val familyId: String?)
