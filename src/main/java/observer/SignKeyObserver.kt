package observer

/** The play window's event observer (onSignKeyChanged and the window calls), as the service plugin names it. */
typealias SignKeyObserver = app.observer.EventObserver
