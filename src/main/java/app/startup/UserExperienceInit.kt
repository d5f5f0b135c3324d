/*
 * Handles startup periods 2 and 3 to set up the user experience improvement switches and the
 * launch advert. Period 2 derives the global disabled flag from a per-user stored switch and the
 * demo-mode config, then resets both stored switches when the language code changes. Period 3
 * requests the latest switch from the server and reports the switch once for a demo-mode user.
 * Only after privacy consent does it refresh the advert display state and fetch new adverts. State
 * is kept in PreferenceStore, ExperienceState and StartUpAdvertiseManager.
 */
package app.startup

import android.app.Application
import android.content.Context
import app.advert.StartUpAdvertiseManager
import app.api.AppApi
import Fk.LocalConfig
import experience.ExperienceState
import app.host.UserSession
import app.http.FailureInterceptor
import app.http.MessageFailureInterceptor
import logging.AppLog
import app.mine.api.MineApi
import settingkeys.SettingKeys
import storage.PreferenceStore
import com.lc.lf.api.init.BaseInit
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.http.HttpResponse
import com.mm.android.mine.entity.StartUpAdvertiseBean

class UserExperienceInit : BaseInit() {

    companion object {
        private const val APP_VERSION = "APP_VERSION"
        private const val IS_FIRST_REPORT_USER_EXPERIENCE = "IS_FIRST_REPORT_USER_EXPERIENCE"//是否是第一次上报体验改善项目开关
    }

    override fun canAsync(): Boolean = false
    override fun initOnce(): Boolean = false
    override fun initPeriod(): IntArray = intArrayOf(2, 3)

    override fun doInit(application: Application, period: Int): Boolean {
        // Only periods 2 and 3 do work here; any other period goes straight to the base
        // implementation.
        when (period) {
            3 -> {
                //获取最新的用户体验改善的开关
                MineApi.getInstance().getUserExperienceControl(FailureInterceptor())
                enableUserExperience(application)
                if (LocalConfig.get().isPrivacyAccepted()) {
                    //根据上次启动应用广告显示状态,初始化信息
                    StartUpAdvertiseManager.getInstance().updateDisplayedState()
                    //获取启动应用广告
                    fetchStartupAdvertise()
                }
            }
            2 -> {
                //获取用户体验改善项目开关设置
                val projectDisabled = UserSession.getInstance().getUserId().toString() + "_USER_EXPERIENCE_PROJECT_ENABLE"
                val enablePersonalization =
                    PreferenceStore.getInstance().getBoolean(projectDisabled, true)
                // The flag is disabled unless the stored switch is true and demo mode is on. For
                // example, a stored true with demo mode off still gives userExperienceDisabled =
                // true.
                ExperienceState.userExperienceDisabled = !(enablePersonalization && LocalConfig.get().isDemoMode())
                //同步AppVersion
                syncAppVersion(application)
            }
        }
        // The result always comes from the base class, whatever period ran.
        return super.doInit(application, period)
    }

    /**
     * 同步当前app版本信息
     */
    private fun syncAppVersion(context: Context) {
        val language = AppApi.provider.get().getLanguageCode()
        // The value compared and stored under APP_VERSION is the language code, and the comparison
        // ignores case, so stored "EN" against current "en" counts as unchanged. Only on a
        // mismatch is the new code stored and both experience switches set to false.
        if (!language.equals(PreferenceStore.getInstance().getString(APP_VERSION), true)) {
            //开关初始化为关闭
            PreferenceStore.getInstance().putString(APP_VERSION, language)
            PreferenceStore.getInstance().putBoolean(SettingKeys.USER_EXPERIENCE_SWITCH, false)
            PreferenceStore.getInstance().putBoolean(SettingKeys.USER_EXPERIENCE_PROJECT, false)
        }
    }

    private fun enableUserExperience(context: Context) {
        // Reporting happens only for demo-mode users whose REGISTER_SUCCESS_JOIN_UE_PLAN flag
        // reads false.
        if (LocalConfig.get().isDemoMode()) {
            //只有是未体验用户，并且表示true的时候才上报用户设置
            val unJoinPersonalization =
                PreferenceStore.getInstance().getBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN")

            if (!unJoinPersonalization) {
                val enablePersonalization =
                    PreferenceStore.getInstance().getBoolean(IS_FIRST_REPORT_USER_EXPERIENCE, true)
                // The first-report flag defaults to true and is cleared before the request is
                // sent. The switch is then not reported again while the flag stays false, whatever
                // the request's outcome.
                if (enablePersonalization) {
                    PreferenceStore.getInstance().putBoolean(IS_FIRST_REPORT_USER_EXPERIENCE, false)
                }
                if (enablePersonalization) {
                    MineApi.getInstance().setUserExperienceSwitch(true, UserExperienceCallback(context))
                }
            }
        }
    }

    /**
     * 获取启动广告
     */
    private fun fetchStartupAdvertise() {
        //获取广告信息
        MineApi.getInstance().getStartUpAdvert(AdvertiseCallback())
    }

    class AdvertiseCallback : Callback<StartUpAdvertiseBean> {
        override fun onSuccess(result: StartUpAdvertiseBean?) {
            // A null result is ignored and leaves the advert manager untouched. Otherwise the
            // advert list and then the show interval are handed to it.
            result?.apply {
                val advertisements = advertisement
                StartUpAdvertiseManager.getInstance().updateAdverts(advertisements)
                StartUpAdvertiseManager.getInstance().saveShowInterval(interval)
            }
        }

        /**
         * Nothing is changed on failure.
         */
        override fun onFail(code: String?, message: String?) {
        }
    }

    class UserExperienceCallback(private val ctx: Context) : MessageFailureInterceptor<Boolean>() {
        override fun onSuccess(result: HttpResponse<Boolean>?) {
            // The base interceptor handles the response first, and the outcome is then taken only
            // from data().
            super.onSuccess(result)
            val suc = result?.data()
            // Only data true counts as success here, and the setting is then applied as on.
            if (suc == true) {
                //上报成功后，保存设置
                MineApi.getInstance().applyUserExperienceSetting(ctx, true)
                AppLog.d("first In & user experience is on -> setUserExperienceProjectEnable success")
            } else {
                AppLog.d("first In & user experience is on -> setUserExperienceProjectEnable failed and ignore")
            }
        }

        /**
         * Failures are left to the base interceptor, and its return value is passed through.
         */
        override fun onFailure(result: HttpResponse<*>?): Boolean {
            return super.onFailure(result)
        }
    }
}
