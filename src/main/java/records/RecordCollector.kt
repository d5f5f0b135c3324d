/*
 * Declares how RecordInfo entries for a DeviceChannel are collected, with cloud and local
 * variants, optional start and end actions, and reporting by identifiers. Only the local default
 * method has a body, and it forwards to doLocalCollect.
 */
package records

import app.media.DeviceChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.ArrayList

interface RecordCollector{
   fun collect(
      mediaChannel: DeviceChannel? = null,
      recordInfos: List<RecordInfo>? = null,
      startCollectionAction : (() -> Unit)? = null,
      endCollectionAction : (() -> Unit)? = null
   ): Boolean

   fun canCollect(mediaChannel: DeviceChannel, recordInfos: List<RecordInfo>): Boolean

   fun reportRecords(pid: String?, did: String, cid: Int, records: ArrayList<RecordInfo>)

   fun addRecords(
      channelInfo: DeviceChannel?,
      vararg records: RecordInfo
   )

   fun doCloudCollect(needShowDialog: Boolean, lcMediaChannel: DeviceChannel?, chooseRecordInfoList: ArrayList<RecordInfo>, isLoading: Boolean = false, endCollectionAction: (() -> Unit)?=null)

   fun doLocalCollect(lcMediaChannel: DeviceChannel, chooseRecordInfoList: ArrayList<RecordInfo>, isLoading: Boolean = false, endCollectionAction: (() -> Unit)?=null)

   /** Local collection of the picked records (the rows without a record are skipped); a missing channel collects nothing. */
   fun doLocalCollectWithDefaults(mediaChannel: DeviceChannel?, localRecords: ArrayList<RecordInfo?>, onProcessComplete: (() -> Unit)? = null) {
      if (mediaChannel != null) {
         // The filtered records go into a fresh ArrayList, so the caller's list is left unchanged,
         // and isLoading is passed as false.
         doLocalCollect(mediaChannel, ArrayList(localRecords.filterNotNull()), false, onProcessComplete)
      }
   }
}
