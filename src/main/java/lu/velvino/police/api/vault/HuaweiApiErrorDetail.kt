/*
 * Carries one API error entry's reason, domain, code and description, each defaulting to empty
 * text.
 */
package lu.velvino.police.api.vault

data class HuaweiApiErrorDetail(val reason: String ="", val domain: String ="", val errorCode: String ="", val description: String ="")
