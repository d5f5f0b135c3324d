package dranetec

import popup.Dismissible
import androidx.fragment.app.FragmentActivity
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams

/**
 * 活动弹窗模板接口
 */
interface DraneTec {
    /**
     * 模板名称
     * 
     * 用于按名称查找模板
     */
    val name: String

    /**
     * 弹窗类型
     * 
     * 默认值为 "pop"，表示这是一个弹窗模板
     */
    val type: String
        get() = "pop"

    /**
     * 显示弹窗
     * 
     * @param eventId 事件ID
     * @param activity 当前 Activity
     * @param data 活动弹窗信息
     * @param reportParams 活动弹窗点击上报参数
     * @param onDismissCallback 弹窗关闭回调，传递被关闭的弹窗
     * @return 如果成功显示了弹窗，返回 Dismissible 对象（用于关闭弹窗）；如果无法显示弹窗，返回 null
     */
    fun showDialog(
        eventId: String?,
        activity: FragmentActivity,
        data: ActivityPopInfo?,
        reportParams: ActivityPopClickReportParams?,
        onDismissCallback: ((Dismissible) -> Unit)?
    ): Dismissible?
}
