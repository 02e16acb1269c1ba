/*
 * Pairs an optional cloud file holder with an optional local file; either or both may be null.
 */
package lu.velvino.police.api.vault

import java.io.File

data class VaultDocument(
    val cloudFile: DriveFileHolder? = null,
    val localFile: File? = null
)
