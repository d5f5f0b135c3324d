package com.mm.android.iotdeviceadd.base

import java.io.Serializable

/**
 * 通用Response里服务端附带的错误提醒
 */
class ErrorReminder : Serializable
