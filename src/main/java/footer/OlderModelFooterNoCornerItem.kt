/*
 * Gives the home template adapter the no-corner older-model footer view type, as that constant's
 * ordinal.
 */
package footer

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.TemplateItem

/**
 * 旧版首页中一台设备卡片的底部（无圆角）。
 */
class OlderModelFooterNoCornerItem : TemplateItem() {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_OLDER_MODEL_FOOTER_NO_CORNER.ordinal
}
