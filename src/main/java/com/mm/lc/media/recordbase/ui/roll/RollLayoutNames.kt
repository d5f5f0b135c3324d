package com.mm.lc.media.recordbase.ui.roll

// Other names of the record grid layout helper.
typealias LayoutManagerHolder = RollLayoutHelper
typealias RollController = RollLayoutHelper
typealias LayoutManagerProvider = RollLayoutHelper
typealias RollLayoutManagerHolder = RollLayoutHelper
