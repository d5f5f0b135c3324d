package com.mm.lc.media.message.helper

/**
 * The play windows of a multi-lens channel, paged: page 0 shows all windows together, page n
 * (1..windowCount) shows window n alone. The page tells the others which page it is on.
 */
class WindowPagerHelper(private val windowCount: Int) {

    private var page = 0

    private var onPageSelected: ((Int) -> Unit)? = null

    fun currentPage(): Int = page

    /** The current page shows one window (not all of them side by side). */
    fun isSinglePage(): Boolean = page != 0 || windowCount <= 1

    fun selectPage(page: Int) {
        if (page < 0 || page > windowCount || page == this.page) return
        this.page = page
        onPageSelected?.invoke(page)
    }

    fun setOnPageSelectedListener(listener: (Int) -> Unit) {
        onPageSelected = listener
    }
}
