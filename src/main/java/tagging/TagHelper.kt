package tagging

/** The tag a page's logs and reports go under (the playback plugin keeps one, named after itself). */
class TagHelper(@Suppress("UNUSED_PARAMETER") tag: String)
