/*
 * Exception carrying a Huawei API error body and status code, with checks for two known failure
 * kinds.
 */
package lu.velvino.police.api.vault

data class HuaweiApiError(val error: HuaweiApiErrorSingle, val code: Int = 0, val description: String = "") : Exception(description) {

    fun isAgreementNotSignedError(): Boolean {
        // Only the first detail is checked, so an empty list gives false.
        val detail = error.errorDetail.firstOrNull()
        return (detail != null && detail.errorCode == "21074033")
    }

    fun isRateLimitError(): Boolean {
        return (code == 429)
    }
}
