/*
 * Holds one shared, mutable list of PicInfo entries for the process.
 */
package media

import com.mm.lc.media.eventsnap.entity.PicInfo

object PicInfoHolder {
    var picInfos: ArrayList<PicInfo> = ArrayList()
}
