package app.media2

import com.bumptech.glide.load.model.GlideUrl

class CacheKeyGlideUrl(url: String) : GlideUrl(url) {
    // The query string is dropped so that the same image under changing parameters shares one cache entry
    override fun getCacheKey(): String {
        var url: String = super.getCacheKey()
        try {
            val split: List<String> = url.split("?")
            url = split[0]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only the path's String hash is kept, so distinct paths with equal hashes share one
        // entry.
        return url.hashCode().toString()
    }
}
