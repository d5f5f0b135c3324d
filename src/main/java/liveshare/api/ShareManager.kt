package liveshare.api

/**
 * The live-share manager that the router hands out under /bizLiveShare/provider/LiveShareManagerProvider.
 */
interface ShareManager
