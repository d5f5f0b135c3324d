/*
 * Builds the settings of a rudder and wires them to a function view in one step. The builder
 * setters only collect values. bindTo freezes them into Params, attaches the click, the
 * controllable flag and a rudder listener, then returns Params. The listener tracks one press at a
 * time: the first non-null direction starts a timer and a step count, each direction sends a move,
 * and a null direction ends the press with a stop and a report.
 */
package rudder

import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.media.lcmediauicomponent.entity.Rudder
import com.media.lcmediauicomponent.view.Function.FunctionView

/**
 * 双目设备第二个云台的摇杆配置：它操控的设备与通道、关联设备，以及摇杆的回调。
 * bindTo 把配置接到功能栏的双目入口上：点击入口走 onSwitchClick，按住摇杆持续转动、
 * 松手停止（onPtzControl），每次按住结束后上报（onPtzReport：经过的方向数、时长、开始时间）。
 * 未授权的关联设备不响应摇杆。
 */
object RudderConfig {

    /**
     * Only Builder.bindTo creates it, copying the builder's values at that moment, so later setter
     * calls leave a built Params unchanged.
     */
    class Params private constructor(builder: Builder) {
        val channelRefs: String? = builder.channelRefs
        val deviceId: String = builder.deviceId
        val productId: String = builder.productId
        val channelId: Int = builder.channelId
        val relatedProductId: String = builder.relatedProductId
        val relatedDeviceId: String = builder.relatedDeviceId
        val version: Int = builder.version
        val authPassed: Boolean = builder.authPassed
        val thirdParty: Boolean = builder.thirdParty
        val streamUrlV4: String = builder.streamUrlV4
        val streamUrl: String = builder.streamUrl

        class Builder {
            /**
             * Defaults apply when a setter is not called: null, empty strings, 0 and false, so an
             * unset authPassed passes false to setControllable.
             */
            internal var channelRefs: String? = null
            internal var deviceId = ""
            internal var productId = ""
            internal var channelId = 0
            internal var relatedProductId = ""
            internal var relatedDeviceId = ""
            internal var version = 0
            internal var authPassed = false
            internal var thirdParty = false
            internal var streamUrlV4 = ""
            internal var streamUrl = ""
            private var switchClick: (() -> Unit)? = null
            private var ptzReport: ((Int, Long, Long) -> Unit)? = null
            private var ptzControl: ((Direction, PtzReqParams.Duration, Boolean) -> Unit)? = null

            fun channelRefs(refs: String?) = apply { channelRefs = refs }
            fun deviceId(id: String) = apply { deviceId = id }
            fun productId(id: String) = apply { productId = id }
            fun channelId(id: Int) = apply { channelId = id }
            fun relatedProductId(id: String) = apply { relatedProductId = id }
            fun relatedDeviceId(id: String) = apply { relatedDeviceId = id }
            fun version(version: Int) = apply { this.version = version }
            fun authPassed(passed: Boolean) = apply { authPassed = passed }
            fun thirdParty(thirdParty: Boolean) = apply { this.thirdParty = thirdParty }
            fun streamUrlV4(url: String) = apply { streamUrlV4 = url }
            fun streamUrl(url: String) = apply { streamUrl = url }
            fun onSwitchClick(listener: () -> Unit) = apply { switchClick = listener }
            fun onPtzReport(listener: (distance: Int, duration: Long, startTime: Long) -> Unit) = apply { ptzReport = listener }
            fun onPtzControl(listener: (direction: Direction, duration: PtzReqParams.Duration, stop: Boolean) -> Unit) =
                apply { ptzControl = listener }

            fun bindTo(view: FunctionView): Params {
                val params = Params(this)
                // The callbacks are copied to locals, so the view keeps those set before bindTo
                // even if the builder changes afterwards.
                val switchClick = switchClick
                val ptzReport = ptzReport
                val ptzControl = ptzControl
                view.setOnClickListener { switchClick?.invoke() }
                view.rudderView.setControllable(params.authPassed)
                view.rudderView.setRudderListener(object : Rudder.RudderListener {
                    // held is null between presses; startTime and distance only matter while a
                    // press is held.
                    private var held: Direction? = null
                    private var startTime = 0L
                    private var distance = 0

                    override fun onDirectionChanged(direction: Direction?) {
                        if (direction != null) {
                            // Example: directions A, A, B and then null give distance 3, three
                            // moves with stop false, a stop for B, and a report of 3 steps with
                            // the elapsed time.
                            if (held == null) {
                                startTime = System.currentTimeMillis()
                                distance = 0
                            }
                            held = direction
                            distance++
                            ptzControl?.invoke(direction, PtzReqParams.Duration.Long, false)
                            return
                        }
                        // A null direction with no press held returns without a stop or a report,
                        // so repeated nulls report once.
                        val last = held ?: return
                        held = null
                        // The stop is sent for the last held direction with the long duration,
                        // before the report.
                        ptzControl?.invoke(last, PtzReqParams.Duration.Long, true)
                        ptzReport?.invoke(distance, System.currentTimeMillis() - startTime, startTime)
                    }

                    override fun onDirectionClicked(direction: Direction?) {
                        // A click sends one short move with stop false and leaves the press state
                        // alone, so no report follows it.
                        direction?.let { ptzControl?.invoke(it, PtzReqParams.Duration.Short, false) }
                    }
                })
                return params
            }
        }
    }
}
