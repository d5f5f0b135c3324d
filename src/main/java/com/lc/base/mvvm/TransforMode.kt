package com.lc.base.mvvm

/**
 * The envelope of a server reply: its result code, its description and the data it carries.
 */
class TransforMode<T> {
    var code: String? = null
    var desc: String? = null
    var data: T? = null
}
