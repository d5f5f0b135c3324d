/*
 * Title item for the gathered NVR row: it holds a title, a catalog and a device count, and reports
 * its adapter type.
 */
package hometemplate

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.TitleTemplateItem

/**
 * 聚合多个NVR的title信息
 */
class GatherNvrItem: TitleTemplateItem() {
    /**
     * Stays null until setTitle is called, and getTitle returns it unchanged.
     */
    private var title: String? = null

    /** 聚合的设备类别（GatherListActivity 按它列出设备）与其设备数 */
    var catalog: String = ""
    var count: Int = 0

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * The type is an enum ordinal, so reordering AdapterItemType changes the number returned here.
     */
    override fun getItemType(): Int {
        return HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_GATHER_NVR.ordinal
    }

    override fun getTitle(): String? {
        return title
    }
}
