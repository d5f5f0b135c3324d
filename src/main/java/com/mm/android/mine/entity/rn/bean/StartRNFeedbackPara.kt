/*
 * Holds one isAdVice string in a DataInfo subclass, with no behaviour.
 */
package com.mm.android.mine.entity.rn.bean

import com.lc.btl.lf.bean.DataInfo

class StartRNFeedbackPara(val isAdVice: String):DataInfo() {
}
