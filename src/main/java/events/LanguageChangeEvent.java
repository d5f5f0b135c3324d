package events;

/**
 * Posted on the EventBus when the user picks another app language.
 */
public class LanguageChangeEvent {
}
