package com.lc.base.mvvm

import java.io.Serializable

/**
 * The envelope of a server reply: its result code, its description and the data it carries.
 */
class TransforMode<T> : Serializable {
    var code: String? = null
    var desc: String? = null
    var data: T? = null
}
