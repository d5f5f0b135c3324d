package app.panorama.event

/** How far the device has built the panorama, in percent. */
data class TeltaZoProgressEvent(val percent: Int)
