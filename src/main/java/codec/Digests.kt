package codec

import android.net.Uri

/** Text codings of addresses: a URL path with each character that a path may not hold percent-encoded. */
object Digests {
    /** "/" and ":" stay, so "http://host/a b.mp4" gives "http://host/a%20b.mp4". */
    @JvmStatic
    fun encode(path: String): String = Uri.encode(path, "/:")
}
