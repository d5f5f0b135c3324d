package app.live

/**
 * The live page's helper slot: the page declares one and sets none yet.
 */
class LiveHelper
