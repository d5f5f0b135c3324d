package app.panorama.event

/** The address of the built panorama picture. */
data class TeltaZoUrlReceivedEvent(val url: String)
