package com.mm.android.iotdeviceadd.module.device_router

import androidx.fragment.app.FragmentActivity

/** 添加流程的一页（此构建中没有它的内容，只用于心跳按当前页判断是否暂停） */
class RouterWifiInitActivity : FragmentActivity()
