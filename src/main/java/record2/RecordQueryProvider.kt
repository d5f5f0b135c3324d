/*
 * Holds one POST request builder for cloud.record.QueryAllCondensedRecordList, typed to parse
 * QueryAllCondensedRecordListResponse and reused by RecordQueryBuilder for each query.
 */
package record2

import com.lc.btl.lf.http.HttpRequestBuilder
import com.lc.lib.http.http.LCApi
import com.mm.lc.media.recordbase.http.QueryAllCondensedRecordListResponse

class RecordQueryProvider {
    companion object {
        val queryRequest : HttpRequestBuilder<*> =
            LCApi.POST(
                "cloud.record.QueryAllCondensedRecordList",
                QueryAllCondensedRecordListResponse::class.java
            )
    }
}
