package com.mm.lc.media.recordplay.presenter

import com.google.gson.reflect.TypeToken
import com.mm.lc.media.recordplay.entity.CollectRecordInfo

/**
 * The type a collected record list's JSON is read as.
 */
class CollectRecordListType : TypeToken<List<CollectRecordInfo>>()
