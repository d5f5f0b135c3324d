package com.mm.lc.media.professional.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 录像列表使用的线性布局管理器
 */
class WrapContentLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
