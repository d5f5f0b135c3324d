package com.mm.lc.media.professional.plugin

/**
 * A function a plugin hands its work to, as a function adapter's getFunctionDelegate gives it.
 */
typealias FunctionDelegate = kotlin.Function<*>
