/*
 * Template item that reports the no-corner footer adapter type, which is the ordinal of
 * TYPE_LEVEL_FOOTER_NO_CORNER.
 */
package hometemplate

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.TemplateItem

/**
 * @package hometemplate
 */
class FooterNoCornerItem : TemplateItem() {
    override fun getItemType(): Int {
        return HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_FOOTER_NO_CORNER.ordinal
    }
}
