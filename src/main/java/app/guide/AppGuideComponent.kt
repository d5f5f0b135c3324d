/*
 * Supplies a guide-view component that inflates the guide layout and places it with fixed anchor
 * and fit values and zero offsets.
 */
package app.guide

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.mm.android.ims.R

class AppGuideComponent : Component {
    override fun getAnchor(): Int {
        return 4
    }

    override fun getFitPosition(): Int {
        return 16
    }

    override fun getView(inflater: LayoutInflater): View {
        // A null root means the layout is not attached and its root layout params are not applied
        // against a parent.
        return inflater.inflate(R.layout.component_app_guide_layout, null)
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        return 0
    }
}
