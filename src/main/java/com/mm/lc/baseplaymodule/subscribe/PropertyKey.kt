package com.mm.lc.baseplaymodule.subscribe

import com.lc.lib.iot.IIotIdentity

/**
 * A device property a page subscribes to by its identifier (cm_chnDisplayOrder, ...); the same
 * key is handed back to the listener with each change.
 */
open class PropertyKey(private val identifier: String) : IIotIdentity {
    override fun getIdentifier(): String = identifier

    override fun getRef(): Any = identifier
}
