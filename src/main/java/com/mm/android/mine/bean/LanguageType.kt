/*
 * Each of the eighteen constants pairs a code with the language's name in that language.
 * getLanguageDes, static from Java, maps a code back to its name.
 */
package com.mm.android.mine.bean

/**
 * 应用内可选的界面语言：语言代码与其本地名称。
 */
enum class LanguageType(val languageCode: String, val languageDes: String) {
    ENGLISH("en", "English"),
    CHINESE("zh", "中文"),
    GERMAN("de", "Deutsch"),
    FRENCH("fr", "Français"),
    SPANISH("es", "Español"),
    ITALIAN("it", "Italiano"),
    PORTUGUESE("pt", "Português"),
    RUSSIAN("ru", "Русский"),
    DUTCH("nl", "Nederlands"),
    POLISH("pl", "Polski"),
    TURKISH("tr", "Türkçe"),
    JAPANESE("ja", "日本語"),
    KOREAN("ko", "한국어"),
    VIETNAMESE("vi", "Tiếng Việt"),
    THAI("th", "ไทย"),
    INDONESIAN("in", "Bahasa Indonesia"),
    HEBREW("he", "עברית"),
    ARABIC("ar", "العربية");

    companion object {
        /**
         * 按语言代码找本地名称；代码为空或不在列表中时返回空串。
         */
        @JvmStatic
        fun getLanguageDes(languageCode: String?): String {
            if (languageCode.isNullOrEmpty()) return ""
            // The match is exact and case-sensitive, in declaration order. Java's current and
            // legacy codes both match for Hebrew (he, iw) and Indonesian (in, id). For example,
            // "iw" gives HEBREW's name, while "EN" or "zh-CN" gives an empty string.
            return values().firstOrNull { it.languageCode == languageCode || (it == HEBREW && languageCode == "iw") || (it == INDONESIAN && languageCode == "id") }?.languageDes ?: ""
        }
    }
}
