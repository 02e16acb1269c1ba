/*
 * Builds the terms and privacy-policy URLs, choosing the language from the default locale's
 * uppercased string.
 */
package lu.velvino.police.util

import java.util.Locale

fun getTermsUrl(): String {
    val deLuCountries: List<String> = listOf("DE_LU", "FR_LU")
    val currentLocal = Locale.getDefault().toString().uppercase()
    // Only DE_LU and FR_LU add the lb parameter; any other locale gets no parameter.
    val language = if (deLuCountries.contains(currentLocal)) {
        "?language=lb"
    } else {
        ""
    }
    return "https://app.ordinance.example/terms-android$language"
}

fun getPrivacyPolicyUrl(): String {
    // Locales not listed, such as FR_FR, fall back to fr.
    val language: String = when (Locale.getDefault().toString().uppercase()) {
        "EN", "EN_US", "EN_GB", "EN_CA", "EN_AU" -> "en"
        "FR" -> "fr"
        "DE", "DE_DE", "DE_CH", "DE_AT" -> "de"
        "LB", "LB_LU", "DE_LU", "FR_LU" -> "lb"
        else -> "fr"
    }

    return "https://app.ordinance.example/privacy-policy?language=$language"
}
