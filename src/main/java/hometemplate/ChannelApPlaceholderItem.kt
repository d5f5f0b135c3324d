/*
 * Template item whose only behaviour is to report the channel AP placeholder adapter type as an
 * enum ordinal.
 */
package hometemplate

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.TemplateItem

/**
 * @package hometemplate
 */
class ChannelApPlaceholderItem : TemplateItem() {
    override fun getItemType(): Int {
        return HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_CHANNEL_AP_PLACEHOLDER.ordinal
    }
}
