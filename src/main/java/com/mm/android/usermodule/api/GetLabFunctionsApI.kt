/*
 * Holds RequestData, an empty DataInfo payload with no fields of its own.
 */
package com.mm.android.usermodule.api

import com.lc.btl.lf.bean.DataInfo

class GetLabFunctionsApI {
    class RequestData : DataInfo()
}
