package animation

/**
 * The fade-in that a picture shows with once it has loaded; image configs take it as their load
 * animation (ImageConfig.animation / listener).
 */
class AnimatorEndListener
