/*
 * Template item that reports the footer adapter type, which is the ordinal of TYPE_LEVEL_FOOTER.
 */
package hometemplate

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.TemplateItem

/**
 * @package hometemplate
 */
class FooterItem : TemplateItem() {
    override fun getItemType(): Int {
        return HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_FOOTER.ordinal
    }
}
