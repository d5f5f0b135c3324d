/*
 * Fixes TransforMode<GetMapFileAPI.ResponseWrapData> for fastjson; getFileAsync passes an instance
 * straight to JSON.parseObject.
 */
package com.mm.android.sweeper.service

import com.alibaba.fastjson.TypeReference
import com.mm.android.sweeper.base.api.GetMapFileAPI
import com.lc.base.mvvm.TransforMode

internal class FileWrapTypeToken : TypeReference<TransforMode<GetMapFileAPI.ResponseWrapData>>()
