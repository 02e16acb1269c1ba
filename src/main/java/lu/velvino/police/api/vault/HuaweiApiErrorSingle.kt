/*
 * Wraps a list of error details, which is empty when none are given.
 */
package lu.velvino.police.api.vault

data class HuaweiApiErrorSingle(val errorDetail: List<HuaweiApiErrorDetail> = emptyList() )
