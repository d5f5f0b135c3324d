/*
 * Holds one shared Loader; it must be assigned before its first read.
 */
package app.loader

import app.load.Loader

object LoaderHolder {

    @JvmStatic
    lateinit var loader: Loader

}
