package event;

/**
 * EventBus event posted when the add-timeout notification is tapped and the app's task is brought
 * back to the front.
 */
public class AnimatorStartListener {
}
