/*
 * Template item that only reports the white-space-corner adapter type, which is the ordinal of
 * TYPE_LEVEL_WHITE_SPACE_CORNER.
 */
package hometemplate

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.TemplateItem

/**
 * @package hometemplate 一个带圆角的空白尾部
 */
class WhiteSpaceCornerItem : TemplateItem() {
    override fun getItemType(): Int {
        return HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_WHITE_SPACE_CORNER.ordinal
    }
}
