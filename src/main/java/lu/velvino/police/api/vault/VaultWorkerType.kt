/*
 * Lists the two worker kinds, UPLOAD and DELETE, that a vault's vaultWorkerType can hold.
 */
package lu.velvino.police.api.vault

enum class VaultWorkerType {
    UPLOAD,DELETE
}
