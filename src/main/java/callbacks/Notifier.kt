package callbacks

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * A callback with no arguments and no return value (onNotify); the record bus also asks it to play a record.
 */
interface Notifier{
   fun onNotify()

   /** The record bus's picture grid asks for a record to play from startTime (milliseconds). */
   fun playRecord(recordInfo: RecordInfo, startTime: Long)
}
