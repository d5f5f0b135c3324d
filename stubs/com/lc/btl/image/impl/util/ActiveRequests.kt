// Stand-in for the maker's image-loading SDK (not served): the count of image downloads under way.
package com.lc.btl.image.impl.util

import java.util.concurrent.atomic.AtomicInteger

object ActiveRequests {
    val count = AtomicInteger()
}
