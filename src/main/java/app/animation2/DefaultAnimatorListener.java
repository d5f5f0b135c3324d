/*
 * An empty concrete subclass of AnimatorListenerBase, for passing wherever an instance is needed
 * without overriding anything.
 */
package app.animation2;

public class DefaultAnimatorListener extends AnimatorListenerBase {
}
