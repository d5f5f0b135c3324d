/*
 * Member query result: a member list and a task status string, both null by default.
 */
package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

data class MemberInfoQueryResponse(
    var memberList: MutableList<MemberInfo>?=null,
    var userTaskStatus:String ?=null
):DataInfo()
