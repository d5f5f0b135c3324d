package app.region

/**
 * 账号所在国家/地区的判断。
 */
object RegionUtils {

    /** 国家码为中国大陆（"CN"，不区分大小写） */
    @JvmStatic
    fun isCn(country: String?): Boolean = "CN".equals(country?.trim(), ignoreCase = true)

    /** 手机号注册/绑定的地区：中国大陆 */
    @JvmStatic
    fun isPhoneRegion(country: String?): Boolean = isCn(country)
}
