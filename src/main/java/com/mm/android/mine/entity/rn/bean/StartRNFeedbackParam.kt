/*
 * Holds isAdVice, localPath and a reassignable issueSubType in a DataInfo subclass.
 */
package com.mm.android.mine.entity.rn.bean

import com.lc.btl.lf.bean.DataInfo

class StartRNFeedbackParam(val isAdVice: String,val localPath:String,var issueSubType:String):DataInfo() {
}
