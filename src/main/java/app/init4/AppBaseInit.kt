package app.init4

import com.lc.lf.api.init.BaseInit

/**
 * The app module's Init base: runs once, when the application is created, unless a subclass
 * says otherwise.
 */
open class AppBaseInit : BaseInit()
