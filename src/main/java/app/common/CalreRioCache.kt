package app.common

import com.mm.android.lc.db.entity.RecordInfo

/** The live page's look into the cloud record cache (cloud.dralafen.CalreRioCache). */
object CalreRioCache {
    private val cache by lazy { cloud.dralafen.CalreRioCache() }

    /** The channel has cloud records of today in the cache. */
    @JvmStatic
    fun hasRecord(pid: String, did: String, cid: String): Boolean =
        cache.queryRecordsByDate(did, cid.toIntOrNull() ?: 0, pid, System.currentTimeMillis(), null, false, RecordInfo::class.java)
            ?.isNotEmpty() == true
}
