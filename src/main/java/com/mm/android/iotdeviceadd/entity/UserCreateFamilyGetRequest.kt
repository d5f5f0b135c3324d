package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 获取用户创建的家庭 */
class UserCreateFamilyGetRequest : BaseRequest("family.manager.UserCreateFamilyGet")
