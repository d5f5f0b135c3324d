package guide

/**
 * The hint view slot of the live page's guides: the page declares one and sets none yet.
 */
class GuideHint
