package app.panorama.event

/** The device started building the panorama. */
class TeltaZoStartedEvent
