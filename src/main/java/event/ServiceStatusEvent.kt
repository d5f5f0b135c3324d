package event

/**
 * Posted on the event bus when a cloud service of the device is opened or changes, so the live
 * page reloads its service cards and the service page its banner and tabs.
 */
class ServiceStatusEvent
