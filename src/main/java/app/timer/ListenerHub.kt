package app.timer

/** The record page controller's data helper; the page's controller only creates it. */
class ListenerHub
