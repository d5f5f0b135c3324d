/*
 * Gives the home template adapter the older-model footer view type, as the ordinal of that enum
 * constant.
 */
package footer

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.TemplateItem

/**
 * 旧版首页中一台设备卡片的底部（带圆角）。
 */
class OlderModelFooterItem : TemplateItem() {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_OLDER_MODEL_FOOTER.ordinal
}
