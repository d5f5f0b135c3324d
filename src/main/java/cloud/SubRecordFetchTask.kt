/*
 * Background task that turns the SDK's reply text into sub-records for CloudImageLoader.
 * onBackground parses the text as a JSON list of CloudImageData and copies id, URL, size and local
 * time into new SubRecords. It fills each subTypeList from the request record's own sub-records,
 * matched by subId. onSuccess then drops nulls and passes the list to the listener stored under
 * index in the loader.
 */
package cloud

import com.google.gson.Gson
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.ThreadTask
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.CloudImageData
import com.mm.android.lc.http.request.CloudImageRequest
import com.mm.android.mediabizapi.CommonRecordInfo

class SubRecordFetchTask(
    private val url: String,
    private val request: CloudImageRequest,
    private val loader: CloudImageLoader,
    private val index: Int
) : ThreadTask<ArrayList<CommonRecordInfo.SubRecord?>?>() {
    public override fun onSuccess(result: HttpResponse<ArrayList<CommonRecordInfo.SubRecord?>?>) {
        super.onSuccess(result)
        val called = loader.callbacks[index]
        if (called != null) {
            // A null data() gives an empty list rather than skipping the callback.
            called.onRecordsLoaded(ArrayList(result.data()?.filterNotNull() ?: emptyList()))
        }
    }

    public override fun onBackground(): HttpResponse<ArrayList<CommonRecordInfo.SubRecord?>?> {
        // The url field holds JSON text here, which is parsed with the list type from
        // SubRecordListToken.
        val data = Gson().fromJson<List<CloudImageData>>(url, SubRecordListToken().getType())
        val map: MutableMap<String?, List<String?>?> = HashMap()
        val subRecords = request.record?.subRecords
        if (subRecords != null) {
            for (subRecord in subRecords) {
                // A repeated subId keeps the last type list; a cloud id absent from the record
                // gets a null subTypeList.
                map.put(subRecord.subId, subRecord.subTypeList)
            }
        }
        val infos = ArrayList<CommonRecordInfo.SubRecord?>()
        for (cloud in data!!) {
            val subRecord = CommonRecordInfo.SubRecord()
            subRecord.subId = cloud.getId()
            subRecord.subUrl = cloud.getUrl()
            subRecord.subSize = cloud.getSize()
            subRecord.localtime = cloud.getLocaltime()
            subRecord.subTypeList = map.get(cloud.getId())
            infos.add(subRecord)
        }
        return HttpErrors.success(infos)
    }
}
