/*
 * Mutable record whose fields all have defaults, so an instance can start empty and be filled in
 * later.
 */
package app.recordstats

data class LocalRecordListData (
    var did:String="",
    var pid:String="",
    var cid:Int=0,
    var recordCount:Int=0,
    var cost:Long=0L,
    var multiNum:Int=1,
    var loopCount:Int=0,
    var limit:Int=30,
    var requestDurantion:Long=0L,
    val loopDuration: HashMap<String,Long> = hashMapOf()
)
