/*
 * Lets the user choose between a standard and a triple SIM card type, then continues the
 * add-device flow through control.start(). The choice is shown by the selected state of two icons
 * and stored in infoManager with setCurrentApnCardType. The standard row stores StandardCard
 * directly. The triple row looks up a non-standard unit type in the network info from infoManager.
 */
package com.mm.android.iotdeviceadd.module.apn

import android.view.View
import app.calvarex.toApnCardType
import com.mm.android.iotdeviceadd.ConfigMode
import com.mm.android.iotdeviceadd.CalvaRexControl
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.base.BaseViewModelActivity
import com.mm.android.iotdeviceadd.databinding.ActivitySelectSimTypeBinding
import com.mm.android.iotdeviceadd.dialog.popwindow.PopWindowFactory
import com.mm.android.iotdeviceadd.entity.APNCardType
import org.koin.android.ext.android.inject

class SelectSIMTypeActivity : BaseViewModelActivity<ActivitySelectSimTypeBinding>() {
    private val infoManager by inject<CalvaRexInfoManager>()
    private val control by inject<CalvaRexControl>()
    override fun onTitleClick(id: Int) {
        // title bar: 0 is the left icon, 2 the right one
        when (id) {
            0 -> onBackPressed()
            2 -> {
                PopWindowFactory().show(this, PopWindowFactory.PopWindowType.OPTION1)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // When the discovered list is non-empty, the right icon is cleared with 0 and disabled, so
        // the id 2 branch of onTitleClick cannot open the option popup from that icon.
        if (infoManager.getDeviceInfo().discoverDeviceList.isNotEmpty()) {
            binding.titleLayout.commonTitle.setIconRight(0)
            binding.titleLayout.commonTitle.setEnableRight(false)
        } else {
            binding.titleLayout.commonTitle.setIconRight(R.drawable.iot_add_image_nav_moreinfo)
        }
        binding.standCardIcon.isSelected = true
        // StandardCard is stored as well as shown, so pressing next without touching either row
        // continues with StandardCard.
        infoManager.setCurrentApnCardType(APNCardType.StandardCard)
        binding.llStand.setOnClickListener {
            // Both icons are cleared before one is set, so exactly one row stays marked.
            binding.standCardIcon.isSelected = false
            binding.tripleCardIcon.isSelected = false
            binding.standCardIcon.isSelected = true
            infoManager.setCurrentApnCardType(APNCardType.StandardCard)
        }
        binding.llTriple.setOnClickListener {
            binding.standCardIcon.isSelected = false
            binding.tripleCardIcon.isSelected = false
            binding.tripleCardIcon.isSelected = true
            if (infoManager.isNetWorkInfoInit()) {
                // Takes the first network item whose lowercased communicate is in Iot4GMulti's
                // value. A null item list or no match gives null, and the stored card type is then
                // left unchanged.
                val item = infoManager.getNetWorkInfo().item?.firstOrNull { it.communicate.lowercase() in ConfigMode.Iot4GMulti.value }
                item?.multiUnits?.let { units ->
                    units.firstOrNull {
                        // Picks the first multi unit whose type maps to something other than
                        // StandardCard. The stored type changes only when such a unit exists.
                        it.unitType.toApnCardType() != APNCardType.StandardCard
                    }?.let {
                        infoManager.setCurrentApnCardType(it.unitType.toApnCardType())
                    }
                }
            }

        }

        binding.next.setOnClickListener {
            // The chosen type lives only in infoManager, and this click passes nothing to
            // control.start().
            control.start()
        }
    }

    override fun createBinding(): ActivitySelectSimTypeBinding {
        return ActivitySelectSimTypeBinding.inflate(layoutInflater)
    }
}
