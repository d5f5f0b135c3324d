/*
 * Shows one page of a beginner guide, picked by control.getCurrentPage() from
 * infoManager.getNewGuideSteps(). initData fills the banner and the three texts from that step.
 * The operate button moves on through control.jumpNewGuide. The cancel icon shows an exit
 * confirmation that calls control.jumpComplete, and back does the same on page 0. Back on later
 * pages just finishes the screen. onDestroy calls control.backNewGuide unless the activity is only
 * being recreated.
 */
package com.mm.android.iotdeviceadd.module.beginner

import android.os.Bundle
import android.view.View
import com.mm.android.iotdeviceadd.CalvaRexControl
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.adapter.GuideAdapter
import com.mm.android.iotdeviceadd.base.BaseViewModelActivity
import com.mm.android.iotdeviceadd.databinding.ActivityImageVideoGuideBinding
import com.mm.android.iotdeviceadd.helper.DismissDialogAction
import com.mm.android.iotdeviceadd.helper.setTextIfNotEmpty
import com.zhpan.bannerview.BannerViewPager
import dialog.AlertBuilder
import org.koin.android.ext.android.inject
import screen.ScreenUtils

class ImageOrVideoGuideActivity : BaseViewModelActivity<ActivityImageVideoGuideBinding>() {
    private val infoManager by inject<CalvaRexInfoManager>()
    private val control by inject<CalvaRexControl>()
    /**
     * Looked up lazily by id, so the first access must come after the content view exists;
     * initView is where it is first used.
     */
    private val banner: BannerViewPager<String> by lazy {
        findViewById(R.id.banner_view)
    }

    private fun initCommonTitle() {
        binding.titleLayout.commonTitle.setVisibleBottom(View.GONE)
        /** when current page is first page then icon left is gone*/
        if (control.getCurrentPage() == 0) {
            binding.titleLayout.commonTitle.initTitle(0, R.drawable.common_nav_cancel, 0)
        } else binding.titleLayout.commonTitle.initTitle(R.drawable.common_nav_back, R.drawable.common_nav_cancel, 0)
        binding.titleLayout.commonTitle.setOnTitleClickListener(this)
    }

    override fun onViewReady() {
        binding.calvarexGuideOperate.setOnClickListener {
            // jumpNewGuide is skipped whenever ScreenUtils.isFastClick() returns true, so rapid
            // repeated taps do not each trigger it.
            if (ScreenUtils.isFastClick().not()) {
                control.jumpNewGuide(this)
            }
        }
    }

    override fun onTitleClick(id: Int) {
        // title bar: 0 is the left icon, 2 the right one
        when (id) {
            0 -> {
                onBackPressed()
            }
            2 -> {
                // This is the same confirmation as back on page 0. Cancel only dismisses the
                // dialog, while exit dismisses it and then calls control.jumpComplete().
                AlertBuilder(this).apply {
                    setTitleRes(R.string.common_notice)
                    setMessageRes(R.string.add_device_novice_guidance_workpattern_skip_instruction)
                    /** cancel in alert dialog ,this dialog dismiss*/
                    setNegativeButton(R.string.common_cancel, DismissDialogAction(this))
                    setPositiveButton(R.string.device_manager_exit) {
                        dismiss()
                        control.jumpComplete()
                    }
                }.show()
            }
        }
    }

    override fun initView(rootView: View) {
        initCommonTitle()
        banner.run {
            setAdapter(GuideAdapter())
            setLifecycleRegistry(lifecycle)
            // Sizes are given in dp and converted to pixels for this activity's screen; for
            // example, 10f becomes the indicator's top margin.
            setIndicatorMargin(0, ScreenUtils.dp2px(this@ImageOrVideoGuideActivity, 10f), 0, 0)
            G(ScreenUtils.dp2px(this@ImageOrVideoGuideActivity, 5f))
            H(ScreenUtils.dp2px(this@ImageOrVideoGuideActivity, 6f))
            D(0)
            e()
        }
    }

    /** in page0 bottom back is cancel this page , else back lastPage */
    override fun onBackPressed() {
        if (control.getCurrentPage() == 0) {
            AlertBuilder(this).apply {
                setTitleRes(R.string.common_notice)
                setMessageRes(R.string.add_device_novice_guidance_workpattern_skip_instruction)
                /** cancel in alert dialog ,this dialog dismiss*/
                setNegativeButton(R.string.common_cancel, DismissDialogAction(this))
                setPositiveButton(R.string.device_manager_exit) {
                    dismiss()
                    control.jumpComplete()
                }
            }.show()
        } else {
            // Finishing leads to onDestroy, which calls control.backNewGuide() for this page.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // isChangingConfigurations is true when the activity is destroyed only to be recreated,
        // for example on rotation. In that case backNewGuide is not called, so the guide position
        // is not moved back for a screen that reappears.
        if (!isChangingConfigurations) control.backNewGuide()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // getOrNull turns a null step list or an out-of-range page into no update. For example,
        // page 2 with only two steps leaves every view with its layout defaults.
        infoManager.getNewGuideSteps()?.getOrNull(control.getCurrentPage())?.let { steps ->
            steps.stepIcon?.takeIf {
                it.isNotEmpty()
            }?.let {
                banner.x(it)
            }
            setTextIfNotEmpty(steps.stepTitle, binding.calvarexGuideTip1)
            setTextIfNotEmpty(steps.stepOperate, binding.calvarexGuideTip2)
            // Only the first stepButton entry is used for the operate button text. getOrNull keeps
            // an empty list from throwing.
            setTextIfNotEmpty(steps.stepButton.getOrNull(0), binding.calvarexGuideOperate)
        }
    }

    override fun createBinding(): ActivityImageVideoGuideBinding {
        return ActivityImageVideoGuideBinding.inflate(layoutInflater)
    }
}
