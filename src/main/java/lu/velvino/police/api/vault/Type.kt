/*
 * Enumerates exactly two constants, HUAWEI and GOOGLE, with no extra data.
 */
package lu.velvino.police.api.vault

enum class Type {
    HUAWEI,
    GOOGLE
}
