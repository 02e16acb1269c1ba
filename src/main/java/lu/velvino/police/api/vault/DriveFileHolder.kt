/*
 * Serializable value holding a Drive file's id, name, byte size and thumbnail link.
 */
package lu.velvino.police.api.vault

import java.io.Serializable

data class DriveFileHolder(
    val id : String,
    val name : String,
    val size : Long,
    val thumbnailLink : String?
) : Serializable
