package com.mm.android.lc.http.request

import recordrequest.CloudImageTimeRequest
import recordrequest.CloudRequest
import recordrequest.LocalRequest
import recordrequest.LocalTimeRequest
import recordrequest.MediaSourceRequest

/**
 * Asks for the record of an alarm message of a device channel, at the message's time: by the message's
 * token, in the cloud list, on the NVR or the device by time point or time range, or among the cloud
 * images; each query that is set is tried in that order until one finds the record.
 */
class QueryMessageRecordRequest private constructor(val did: String, val cid: Int, val pid: String) {
    var time: Long = 0
        private set
    var tokenRequest: MediaSourceRequest? = null
        private set
    var cloudRequest: CloudRequest? = null
        private set
    var cloudImageRequest: CloudImageTimeRequest? = null
        private set
    var localRequest: LocalRequest? = null
        private set
    var localNvrRequest: LocalRequest? = null
        private set
    var localTimeRequest: LocalTimeRequest? = null
        private set
    var localNvrTimeRequest: LocalTimeRequest? = null
        private set

    class Builder(did: String, cid: Int, pid: String) {
        private val request = QueryMessageRecordRequest(did, cid, pid)

        fun mediaSourceQuery(query: MediaSourceRequest): Builder = apply { request.tokenRequest = query }

        fun cloudQuery(query: CloudRequest): Builder = apply { request.cloudRequest = query }

        fun dualCloudQuery(query: CloudImageTimeRequest): Builder = apply { request.cloudImageRequest = query }

        fun kfbKFQuery(query: LocalRequest): Builder = apply { request.localRequest = query }

        fun alarmMsgKFQuery(query: LocalRequest): Builder = apply { request.localNvrRequest = query }

        fun localTimeQuery(query: LocalTimeRequest): Builder = apply { request.localTimeRequest = query }

        fun nvrLocalTimeQuery(query: LocalTimeRequest): Builder = apply { request.localNvrTimeRequest = query }

        fun setRefTime(time: Long): Builder = apply { request.time = time }

        // The record play page's names for the queries above.
        fun cloudMessage(query: MediaSourceRequest): Builder = mediaSourceQuery(query)

        fun calreRio(query: CloudRequest): Builder = cloudQuery(query)

        fun relatedAlarmRecord(query: LocalTimeRequest): Builder = nvrLocalTimeQuery(query)

        fun relatedLocalRecord(query: LocalRequest): Builder = alarmMsgKFQuery(query)

        fun alarmRecord(query: LocalTimeRequest): Builder = localTimeQuery(query)

        fun localRecord(query: LocalRequest): Builder = kfbKFQuery(query)

        fun messageTime(time: Long): Builder = setRefTime(time)

        fun build(): QueryMessageRecordRequest = request

        /** The queries under the names the professional message page sets them by. */
        fun messageParam(query: MediaSourceRequest): Builder = mediaSourceQuery(query)
        fun calreRioParam(query: CloudRequest): Builder = cloudQuery(query)
        fun relatedAlarmMsgRecordParam(query: LocalTimeRequest): Builder = nvrLocalTimeQuery(query)
        fun relatedLocalRecordParam(query: LocalRequest): Builder = alarmMsgKFQuery(query)
        fun alarmMsgRecordParam(query: LocalTimeRequest): Builder = localTimeQuery(query)
        fun localRecordParam(query: LocalRequest): Builder = kfbKFQuery(query)
        fun behaviorRecordParam(query: CloudImageTimeRequest): Builder = dualCloudQuery(query)
        fun alarmTime(time: Long): Builder = setRefTime(time)
    }
}
