package tags

import com.lc.lib.R

/**
 * 首页卡片视图上的标记键（View.setTag(key, value)）：IS_PLAYING 标记卡片的内容区与播放器容器
 * 是否正由播放中的通道占用。
 */
object ViewTags {
    @JvmField
    val IS_PLAYING = R.id.view_tag_is_playing

    // home channel items
    /** 多目卡片绑定通道卡片后把它的内容区与播放器容器标为占用：同 IS_PLAYING */
    @JvmField
    val ITEM_BOUND = IS_PLAYING
}
