/*
 * Resolves a URL key to a link string through layered sources. A few keys return fixed module
 * links at once. Other keys are looked up in GlobalConfigManager.pageUrlMap. When the app config
 * is not the base type, some keys are then overwritten with bundled asset pages or server-provided
 * agreement URLs. If the result is still empty, an online page is built from the H5 hosts, product
 * id and region. FAQ and changeDevicePassword finally get a language query appended. It also
 * exposes the server config resource and maps the stored environment preference to a host key
 * name.
 */
package pelrania

import android.content.Context
import android.text.TextUtils
import app.config5.AppConfigProvider
import appcontext.AppContextHolder
import com.mm.android.oemconfigmodule.R
import configutil.getValueIgnoreCase
import app.config.GlobalConfigManager
import app.config2.ServerSettings
import storage.LocalCache
import storage.PreferenceStore

object OemUrlProvider {
    fun getServerResId(host: String?): Int {
        return R.raw.oem_config_server
    }

    /**
     * Builds a code that always starts with "en", followed by a country tag picked by the first
     * matching language prefix; for example, a German locale gives "enDE" and an unlisted language
     * gives "enUS".
     */
    private fun getLanguageCode(context: Context): String {
        val locale = context.resources.configuration.locale
        val language = locale.language
        val country: String = if (language.startsWith("zh")) {
            // Chinese is split by country: zh_CN gives "CN", and any other zh locale, such as
            // zh_HK, gives "TW".
            if (locale.country.equals("CN", ignoreCase = true)) "CN" else "TW"
        } else if (language.startsWith("es")) {
            "ES"
        } else if (language.startsWith("ko")) {
            "KO"
        } else if (language.startsWith("vi")) {
            "VN"
        } else if (language.startsWith("pt")) {
            "PT"
        } else if (language.startsWith("nl")) {
            "NL"
        } else if (language.startsWith("bg")) {
            "BG"
        } else if (language.startsWith("cs")) {
            "CZ"
        } else if (language.startsWith("de")) {
            "DE"
        } else if (language.startsWith("ru")) {
            "RU"
        } else if (language.startsWith("sr")) {
            "SR"
        } else if (language.startsWith("it")) {
            "IT"
        } else if (language.startsWith("da")) {
            "DK"
        } else if (language.startsWith("nb")) {
            "NO"
        } else if (language.startsWith("sv")) {
            "SE"
        } else if (language.startsWith("fi")) {
            "FI"
        } else if (language.startsWith("tr")) {
            "TR"
        } else if (language.startsWith("pl")) {
            "PL"
        } else if (language.startsWith("hu")) {
            "HU"
        } else if (language.startsWith("fr")) {
            "FR"
        } else if (language.startsWith("ja")) {
            "JP"
        } else if (language.startsWith("sk")) {
            "SK"
        } else if (language.startsWith("th")) {
            "TH"
        } else {
            "US"
        }
        return "en$country"
    }

    /**
     * Maps the stored ipConfigEnv value (default "prd") case-insensitively to a key name; for
     * example, "TEST" gives "host_testing", and null or unrecognised values give "host".
     */
    val ipConfigHost: String
        get() {
            val host = PreferenceStore.getInstance().getString("ipConfigEnv", "prd")
            if (null != host) {
                if ("Pre".equals(host, ignoreCase = true)) {
                    return "host_pre"
                } else if ("Prd".equals(host, ignoreCase = true)) {
                    return "host"
                } else if ("Test".equals(host, ignoreCase = true)) {
                    return "host_testing"
                } else if ("Dev".equals(host, ignoreCase = true)) {
                    return "host_dev"
                }
            }
            return "host"
        }

    /**
     * 根据不同key获取对应链接
     */
    fun getUrl(urlType: String): String {
        // These keys return fixed links immediately, bypassing the config map, the overrides and
        // the language suffix.
        when (urlType) {
            "DEVICE_SHARE_URL" -> return "ims://common/startModule?moduleKey=deviceShare&moduleName=ShareList&debug=false&unpack=true"
            "FEEDBACK_URL" -> {
                // The debug flag is read on every call and written into the link as true or false.
                val isDebug: Boolean = LocalCache.getBoolean("sp_rn_debug_enable", false)
                return String.format(
                    "ims://common/startModule?debug=" + isDebug
                            + "&unpack=true&moduleKey=%s&moduleName=%s", "Feedback", "FeedBackIndex"
                )
            }

            "PetCareServiceDetail" -> return "ims://common/startModule?mk=pet-care-strategy&mn=PetCareServiceDetail"
            "VAS_SETTING_URL" -> return "ims://common/startModule?mk=protect-rn&mn=meltaLixSetting"
        }

        var url: String? =
            getValueIgnoreCase(GlobalConfigManager.pageUrlMap, urlType)

        // A missing entry becomes an empty string, so the emptiness check below and the later +=
        // operate on text.
        if (url == null) {
            url = ""
        }

        // For non-base app configs, the listed keys are overwritten even if the config map
        // supplied a value; if a ServerSettings value comes back empty, the online fallback below
        // still fills that key.
        if (!AppConfigProvider.getInstance().isBaseType) {
            when (urlType) {
                "userStorageStrategy" -> url = ServerSettings.getInstance().cloudStorageProtocol
                "alexa" -> url = "file:///android_asset/h5/oem-cloudstorage/guide_alexa.html"
                "googleHome" -> url = "file:///android_asset/h5/oem-cloudstorage/guide_google.html"
                "userRegisterProtocol" -> url = ServerSettings.getInstance().registrationAgreementUrl
                "privacyPolicy" -> url = ServerSettings.getInstance().privacyAgreementUrl
                "deviceFeatures" -> url =
                    "file:///android_asset/h5/oem-cloudstorage/device_features.html"

                "FAQ" -> url = "file:///android_asset/h5/h5-oem-deviceshare/index.html#/Faq"
                "guideModifyDevicepwd" -> url =
                    "file:///android_asset/h5/oem-cloudstorage/guide_modify_devicepwd.html"

                "openSourceLicense" -> url =
                    "file:///android_asset/h5/oem-cloudstorage/open_source_license.html"

                "changeDevicePassword" -> url =
                    "file:///android_asset/h5/oem-cloudstorage/change_device_password.html"

                "vasPayCenter" -> url = "file:///android_asset/h5/oem-protect-buy/index.html"
            }
        }
        // Only reached when every earlier source left the url empty; keys not listed below keep
        // the empty string, so an unknown key yields an empty result.
        if (TextUtils.isEmpty(url)) {
            // H5在线链接
            val h5Host: String = GlobalConfigManager.getH5Url()
            val domain: String = ServerSettings.getInstance().getEntryUrl()
            // The configured H5 URL wins when it is non-empty; otherwise the server entry URL
            // becomes the base.
            val baseHost =
                if (!TextUtils.isEmpty(h5Host)) h5Host else domain
            // Path segment of product id and region joined by an underscore; for example,
            // productId P1 and region EU give webFront/P1_EU.
            val webFront =
                "webFront/${ServerSettings.getInstance().productId}_${ServerSettings.getInstance().region}"
            val h5BaseHost: String? = ServerSettings.getInstance().getH5DefaultUrl()
            // The agreement keys here repeat the override lookups, so base-type configs also get
            // the server URLs.
            when (urlType) {
                "support" -> url = "https://www.company.example/support/help?class=9"
                "generalTerms" -> url = "$h5BaseHost/h5-base-helper/index.html#/generalTerms"
                "aliceUrl" -> url = "$h5BaseHost/h5-base-helper/index.html#/aliceHelp"
                "vlogHelp" -> url = "$h5BaseHost/h5-base-helper/index.html#/vlogHelp"
                "paymentTerms" -> url = "$h5BaseHost/h5-base-helper/index.html#/paymentTerms"
                "refundTerms" -> url = "$h5BaseHost/h5-base-helper/index.html#/refundTerms"
                "storageStrategy" -> url =
                    "ims://common/startModule?mk=protect-rn&mn=meltaLixServiceDetail"

                "devicevipStrategyDetail" -> url =
                    "ims://common/startModule?mk=protect-rn&mn=meltaLixServiceDetail"

                "meltaLixOrder" -> url =
                    "ims://common/startModule?mk=vas-order-oversea&mn=VasOrderList"

                "userStorageStrategy" -> url = ServerSettings.getInstance().cloudStorageProtocol
                "alexa" -> url = "$baseHost/$webFront/cloudStorage/guide_alexa.html"
                "googleHome" -> url = "$baseHost/$webFront/cloudStorage/guide_google.html"
                "smartThings" -> url = "$baseHost/$webFront/cloudStorage/guide_smartthings.html"
                "userRegisterProtocol" -> url = ServerSettings.getInstance().registrationAgreementUrl
                "privacyPolicy" -> url = ServerSettings.getInstance().privacyAgreementUrl
                "deviceFeatures" -> url = "$baseHost/$webFront/cloudStorage/device_features.html"
                "FAQ" -> url = "$baseHost/$webFront/cloudStorage/FAQ.html"
                "guideModifyDevicepwd" -> url =
                    "$baseHost/$webFront/cloudStorage/guide_modify_devicepwd.html"

                "changeDevicePassword" -> url =
                    "$baseHost/$webFront/cloudStorage/change_device_password.html"
            }
        }

        // FAQ + 设备改密 加上语言
        if (TextUtils.equals("FAQ", urlType) || TextUtils.equals(
                "changeDevicePassword",
                urlType
            )
        ) {
            // Applies to whichever source produced the url, so a German device gets a FAQ link
            // ending in ?lan=enDE.
            url += "?lan=" + getLanguageCode(AppContextHolder.getAppContext())
        }
        return url as String
    }
}
