package contract

import com.mm.lc.baseplaymodule.base_presenter.PlayView

/** 视频通话页 */
interface VideoTalkView : PlayView
