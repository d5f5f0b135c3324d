package com.mm.android.lc.http.request.iot

/** 设备呼叫服务（CallDevAction）的入参：对设备的动作（1 为挂断）和呼叫方 id */
class IOTCallDevActionRequest(val action: Int, val callerId: String?)
