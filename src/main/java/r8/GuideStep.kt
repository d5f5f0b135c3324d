package r8

import android.view.View
import bm.HighlightView

/** 引导的一步：目标与它的高亮 */
class GuideStep(val target: View, val highlight: HighlightView)
