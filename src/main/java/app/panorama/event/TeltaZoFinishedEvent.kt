package app.panorama.event

/** The device finished building the panorama. */
class TeltaZoFinishedEvent
