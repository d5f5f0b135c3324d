/*
 * Offers a choice between the normal and advanced media models and applies each tap at once.
 * applyModel restyles the screen and stores the model in ConfigManager; for taps only, it also
 * reports the choice as a user tag. The report callback then sends a media mode report once the
 * tag update succeeds. The mediaModel field keeps the model read on entry, and leaving by back or
 * by the toolbar sets RESULT_OK only when the stored model now differs from it.
 */
package com.mm.android.mine.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import appconfig.ConfigManager
import app.http.FailureInterceptor
import app.mine.api.MineApi
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lc.base.ui.LCActivity
import com.lc.lib.config.MediaModel
import com.lc.lib.config.MediaModel.ADVANCED_MEDIA_MODEL
import com.lc.lib.config.MediaModel.NORMAL_MEDIA_MODEL
import com.lc.lib.entity.UserTagInfo
import com.lc.stl.http.HttpResponse
import com.mm.android.mine.R
import com.mm.android.mine.report.AndroidMediaModeConfigReport
import screen.ScreenUtils
import statusbar.StatusBarUtils
import statusbar.StatusBarConfig

class MediaModelConfigActivity : LCActivity(), View.OnClickListener {

    private lateinit var normalModelTv: TextView
    private lateinit var advancedModelTv: TextView
    private lateinit var normalModelCheckbox: ImageView
    private lateinit var advancedModelCheckbox: ImageView
    private lateinit var switchAnimView: ImageView
    private lateinit var rootLayout: CoordinatorLayout
    private lateinit var appBarLayout: View
    private lateinit var toolBar: Toolbar
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    /**
     * Holds the model read on entry; because applyModel writes through to ConfigManager, this
     * field is the only record of the starting value.
     */
    private var mediaModel: MediaModel? = null

    override fun getRootLayoutId(): Int {
        return R.layout.me_settings_media_model_config
    }

    override fun initStatusBar(): StatusBarConfig {
        return StatusBarUtils.create(this, 0, R.id.app_bar_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onBackPressed() {
        setResultIfModelChanged()
        finish()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Example: entering in normal, tapping advanced and then normal leaves the stored model equal
     * to this field, so RESULT_OK is not set.
     */
    private fun setResultIfModelChanged() {
        if (mediaModel != ConfigManager.getInstance().getMediaModel()) {
            setResult(RESULT_OK)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun initViews() {
        normalModelTv = findViewById(R.id.normal_model_tv)
        advancedModelTv = findViewById(R.id.advanced_model_tv)
        normalModelCheckbox = findViewById(R.id.normal_model_checkbox)
        advancedModelCheckbox = findViewById(R.id.advanced_model_checkbox)
        switchAnimView = findViewById(R.id.switch_animation_view)
        rootLayout = findViewById(R.id.root_layout)
        appBarLayout = findViewById(R.id.app_bar_layout)
        toolBar = findViewById(R.id.toolBar)
        collapsingToolbar = findViewById(R.id.ctLayout)
        normalModelTv.setOnClickListener(this)
        advancedModelTv.setOnClickListener(this)
        toolBar.setNavigationOnClickListener {
            setResultIfModelChanged()
            finish()
        }

        // A failure in setMaxLines is caught and printed so the rest of setup still runs; it asks
        // for one line when ScreenUtils reports single-line mode and two otherwise.
        try {
            //自适应最大行数
            collapsingToolbar.setMaxLines(if (ScreenUtils.isSingleLineMode(this)) 1 else 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaModel = ConfigManager.getInstance().getMediaModel()
        // Passes false so opening the screen only restyles it and rewrites the same model, without
        // sending a tag.
        applyModel(mediaModel!!,false)
        findViewById<TextView>(R.id.foot_view).setText("- " + getString(R.string.application_name) + " -")
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.normal_model_tv) {
            applyModel(NORMAL_MEDIA_MODEL,true)
        } else if (v?.id == R.id.advanced_model_tv) {
            applyModel(ADVANCED_MEDIA_MODEL,true)
        }
    }

    /**
     * Both branches set all four selection states, so exactly one option shows as selected; any
     * model other than ADVANCED takes the normal branch, and mediaModeType becomes the tag value.
     */
    private fun applyModel(mediaModel: MediaModel,isReportMode:Boolean) {
        val mediaModeType: String
        if (mediaModel == ADVANCED_MEDIA_MODEL) {
            rootLayout.setBackgroundColor(resources.getColor(R.color.c52))
            appBarLayout.setBackgroundColor(resources.getColor(R.color.c52))
            normalModelCheckbox.isSelected = false
            normalModelTv.isSelected = false
            advancedModelCheckbox.isSelected = true
            advancedModelTv.isSelected = true
            switchAnimView.setImageResource(R.mipmap.profession_)
            mediaModeType = "professional"
        } else {//normal
            rootLayout.setBackgroundColor(resources.getColor(R.color.c54))
            appBarLayout.setBackgroundColor(resources.getColor(R.color.c54))
            normalModelCheckbox.isSelected = true
            normalModelTv.isSelected = true
            advancedModelCheckbox.isSelected = false
            advancedModelTv.isSelected = false
            switchAnimView.setImageResource(R.mipmap.feature)
            mediaModeType = "standard"
        }
        if (isReportMode) {
            reportUserTag("realTime", mediaModeType)
        }
        // Saved on every call without waiting for a network result, so the choice holds even if
        // the tag update fails.
        ConfigManager.getInstance().setMediaModel(mediaModel)
    }

    /**
     * Sends a single-item tag list, for example ("realTime", "professional").
     */
    private fun reportUserTag(type: String, value: String) {
        val list = ArrayList<UserTagInfo>()
        list.add(UserTagInfo(type, value))
        MineApi.getInstance().updateUserTags(list, ModelConfigCallback(value))
    }

    /**
     * Keeps the tag value so the success path can turn it into the report's mode type.
     */
    class ModelConfigCallback(private val value: String) : FailureInterceptor<Boolean>() {
        override fun onFailure(result: HttpResponse<*>?): Boolean {
            return super.onFailure(result)
        }

        override fun onSuccess(result: HttpResponse<Boolean>?) {
            super.onSuccess(result)
            // Runs only after a successful tag update; "standard" reports 0 and any other value,
            // here "professional", reports 1.
            AndroidMediaModeConfigReport()
                .setMediaModeType(if (value == "standard") 0 else 1)
                .report()
        }
    }
}
