package com.mm.android.usermodule.react.param

import java.io.Serializable

/**
 * RN 打开终端管理页时的参数（无字段）。
 */
class TerminalManageParam : Serializable
