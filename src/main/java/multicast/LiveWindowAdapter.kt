package multicast

/** The live window adapter a media settings page's player draws its covers with. */
typealias LiveWindowAdapter = app.multicast.window.MultiCastWindowCallback
