package serviceevent

/** The service status event, as the live page's service plugin names it. */
typealias ServiceStatusEvent = event.ServiceStatusEvent
