package widget

import com.lc.btl.image.impl.util.ImageConfig

/**
 * An image a common dialog shows: its address ("drawable://<id>" for a drawable of the app) and
 * how it is loaded.
 */
class DialogImage(val url: String?, val config: ImageConfig? = null)
