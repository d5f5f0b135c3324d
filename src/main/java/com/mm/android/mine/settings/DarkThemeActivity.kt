/*
 * Lets the user choose a light, dark or follow-system theme, keeping themeMode, the two selectable
 * labels and the switch consistent. onCreate reads the stored mode, paints it with updateUi and
 * then attaches the listeners. Each choice updates themeMode and the UI, applies the mode through
 * DarkModeUtils and sends an AndroidThemeChoiceReport. The suppressListener flag lets updateUi
 * change the switch without its listener reacting.
 */
package com.mm.android.mine.settings

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.lc.base.ui.LCActivity
import com.lc.lib.ui.widget.ImsSwitch
import com.mm.android.mine.R
import com.mm.android.mine.report.AndroidThemeChoiceReport
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import darkmode.DarkModeUtils
import statusbar.StatusBarUtils
import statusbar.StatusBarConfig

class DarkThemeActivity:LCActivity() {

    private var statusBar:StatusBarConfig?=null
    private var themeMode=0

    private lateinit var lightLayout: LinearLayout
    private lateinit var darkLayout: LinearLayout
    private lateinit var followSystemSwitch:ImsSwitch
    private lateinit var toolbar:Toolbar
    private lateinit var darkText:TextView
    private lateinit var lightText:TextView


    /**
     * The sense is inverted: true means the switch listener acts on a change. updateUi sets it
     * false only while it assigns isChecked itself.
     */
    private var suppressListener = true




    /**
     * For MODE_NIGHT_FOLLOW_SYSTEM neither label is selected and only the switch is on.
     */
    private fun updateUi(mode:Int) {
        darkText.isSelected= mode==AppCompatDelegate.MODE_NIGHT_YES
        lightText.isSelected= mode==AppCompatDelegate.MODE_NIGHT_NO
        suppressListener=false
        followSystemSwitch.isChecked=mode==AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        suppressListener=true
    }

    private fun reportThemeChoice(type:Int){
        AndroidThemeChoiceReport().setThemeType(type).report()
    }

    override fun getRootLayoutId(): Int =R.layout.activity_dark_theme

    override fun initStatusBar(): StatusBarConfig? {
        return StatusBarUtils.createConfig(this,0,R.id.appBar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept so that onDestroy can release it.
        statusBar=initStatusBar()

        lightLayout=findViewById(R.id.llLight)
        darkLayout=findViewById(R.id.llDark)
        followSystemSwitch=findViewById(R.id.isFollowSystem)
        toolbar=findViewById(R.id.toolBar)
        darkText=findViewById(R.id.tvDark)
        lightText=findViewById(R.id.tvLight)


        // updateUi runs before the listeners are attached, so this first paint triggers no theme
        // change and no report.
        themeMode=DarkModeUtils.getThemeMode()
        updateUi(themeMode)


        lightLayout.setOnClickListener(this::onLightClick)
        darkLayout.setOnClickListener(this::onDarkClick)

        followSystemSwitch.isClickable=true
        suppressListener=true
        followSystemSwitch.setOnCheckedChangeListener(this::onFollowSystemChanged)
        toolbar.setNavigationOnClickListener(this::onBackClick)
    }

    override fun onDestroy() {
        super.onDestroy()
        statusBar?.release()
    }


    @SensorsDataInstrumented
    private fun onLightClick(view: View) {
        // Tapping the choice that is already active only records the click, without reapplying the
        // mode or reporting.
        if(themeMode==AppCompatDelegate.MODE_NIGHT_NO){
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        themeMode=AppCompatDelegate.MODE_NIGHT_NO
        updateUi(themeMode)
        DarkModeUtils.setLightMode()
        // Report codes used here: 0 for light, 1 for dark, 2 for follow system.
        reportThemeChoice(0)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    @SensorsDataInstrumented
    private fun onDarkClick(view: View) {
        if(themeMode==AppCompatDelegate.MODE_NIGHT_YES) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        themeMode=AppCompatDelegate.MODE_NIGHT_YES
        updateUi(themeMode)
        DarkModeUtils.setDarkMode()
        reportThemeChoice(1)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }



    @SensorsDataInstrumented
    private fun onFollowSystemChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if(suppressListener){
            // An isChecked change made by updateUi arrives here with suppressListener false and is
            // ignored, apart from click tracking.
            if(isChecked){
                themeMode=AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                updateUi(themeMode)
                DarkModeUtils.followSystemMode(this)
                reportThemeChoice(2)
            }else{
                // Unchecking pins whichever explicit mode matches the system right now, so the
                // visible theme does not change. This branch sends no report.
                val isSystemDark=DarkModeUtils.isSystemDarkMode(context)
                themeMode=if(isSystemDark){
                    AppCompatDelegate.MODE_NIGHT_YES
                }else{
                    AppCompatDelegate.MODE_NIGHT_NO
                }
                updateUi(themeMode)
                if(isSystemDark){
                    DarkModeUtils.setDarkMode()
                }else{
                    DarkModeUtils.setLightMode()
                }

            }
        }
        // Restores the flag in case this callback came from updateUi's own isChecked assignment.
        suppressListener=true
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
    }


    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
