package com.mm.lc.media.preview.view_holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveFLowResponse

/**
 * The cards under the live window (playback, storage management, services, security report):
 * a tap on a card goes to onCardClick, a tap on its "more" to onMoreClick. The security report's
 * card carries a badge until hideReportBadge.
 */
class LiveFlowHolder(
    private val fragment: Fragment,
    private val inflater: LayoutInflater,
    parent: ViewGroup?,
    private val onCardClick: (IOTLiveFLowResponse.FLowData) -> Unit,
    private val onMoreClick: (IOTLiveFLowResponse.FLowData) -> Unit
) {
    private val rootView: LinearLayout =
        inflater.inflate(R.layout.preview_live_flow_holder, parent, false) as LinearLayout
    private var reportBadge: View? = null
    private var reportBadgeHidden = false

    fun getRootView(): View = rootView

    /** Shows the response's cards in its order; empty places of the list are skipped. */
    fun setFlowData(response: IOTLiveFLowResponse) {
        rootView.removeAllViews()
        reportBadge = null
        for (data in response.items.orEmpty()) {
            if (data == null) continue
            val card = inflater.inflate(R.layout.preview_live_flow_card, rootView, false)
            card.findViewById<TextView>(R.id.flow_card_title).text = titleOf(data)
            card.setOnClickListener { onCardClick(data) }
            card.findViewById<View>(R.id.flow_card_more).setOnClickListener { onMoreClick(data) }
            if (data.type == "securityReport") {
                reportBadge = card.findViewById(R.id.flow_card_badge)
                reportBadge?.visibility = if (reportBadgeHidden) View.GONE else View.VISIBLE
            }
            rootView.addView(card)
        }
    }

    fun isReportBadgeShown(): Boolean = reportBadge?.visibility == View.VISIBLE

    fun hideReportBadge() {
        reportBadgeHidden = true
        reportBadge?.visibility = View.GONE
    }

    private fun titleOf(data: IOTLiveFLowResponse.FLowData): String {
        val resId = when (data.type) {
            "playback" -> R.string.live_flow_playback
            "storageManagement" -> R.string.live_flow_storage
            "servicesCard" -> R.string.live_flow_services
            "securityReport" -> R.string.live_flow_security_report
            else -> return data.type.orEmpty()
        }
        return fragment.getString(resId)
    }
}
