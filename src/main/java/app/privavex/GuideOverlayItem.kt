/*
 * Describes one step of a guide overlay for the b_2 interface. It holds the target view, guide
 * text, position values, offsets, background and button label. c() inflates the bubble layout,
 * applies the background, text and optional label, and wires the button to the listener set
 * through setOnKnownClickListener. The listener is read at click time, so it can be set before or
 * after c() runs.
 */
package app.privavex

import functions.Action
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.b_2
import com.mm.lc.media.message.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class GuideOverlayItem(
  /**
   * 目标控件
   */
  val target: View,
  /**
   * 提示信息。
   */
  private val guideInfo: String,
  /**
   * 目标控件相对屏幕的垂直方位
   */
    private val verticalPos: Int,
  /**
   * 目标控件相对屏幕的水平方位
   */
  private val horizontalPos: Int,
  /**
   * X轴的偏移值
   */
  private val xOffset: Float,
  /**
   * Y轴的偏移值
   */
  private val yOffset: Int,
  /**
   * 提示框背景图
   */
  private val bgDrawable: Int,
  /**
   * 确定按钮上的文字
   */
  private val btnText: String?
) : b_2 {
  // 当前item View
  private var rootLayout: View? = null

  // 确认按钮
  private var btnKnown: TextView? = null

  // 提示信息
  private var tvGuide: TextView? = null

  // 设置按钮点击事件
  private var onKnownClickListener: Action<Unit?>? = null

  /**
   * click known button
   */
  @SensorsDataInstrumented
  private fun onButtonClick(v: View?) {
    // With no listener set, a click only reports the view click to SensorsData.
    if (null != onKnownClickListener) {
      onKnownClickListener!!.invoke()
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v)
  }

  /**
   * Returns verticalPos as given to the constructor.
   */
  override fun a(): Int {
    return this.verticalPos
  }

  /**
   * Returns horizontalPos as given to the constructor.
   */
  override fun b(): Int {
    return this.horizontalPos
  }

  override fun c(inflater: LayoutInflater): View {
    val screenHeight = Resources.getSystem().displayMetrics.heightPixels
    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    val view = inflater.inflate(R.layout.message_full_scr_guide_layout, null)
    rootLayout = view.findViewById(R.id.cl_parent)
    rootLayout?.setBackgroundResource(bgDrawable)
    btnKnown = view.findViewById(R.id.btn_known)
    btnKnown?.setOnClickListener {
      onButtonClick(it)
    }
    // An empty or null btnText keeps the label defined in the layout.
    if (TextUtils.isEmpty(btnText)) {
    } else {
      btnKnown?.setText(btnText)
    }
    tvGuide = view.findViewById(R.id.tv_guide)
    tvGuide?.setText(guideInfo)
    return view
  }

  override fun getXOffset(): Int {
    // Only the X offset goes through conversion; the Y offset is returned as given.
    return dpToPx(target.context, xOffset)
  }

  override fun getYOffset(): Int {
    return yOffset
  }

  private fun dpToPx(context: Context, pxValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Divides by display density and rounds half up. Example: 30f at density 2.0 gives 15.
    return (pxValue / scale + 0.5f).toInt()
  }

  fun setOnKnownClickListener(listener: Action<Unit?>?) {
    onKnownClickListener = listener
  }
}
