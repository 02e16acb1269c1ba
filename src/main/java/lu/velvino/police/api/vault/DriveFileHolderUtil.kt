/*
 * Maps a Drive API File model onto the app's own DriveFileHolder.
 */
package lu.velvino.police.api.vault

import com.google.api.services.drive.model.File

fun driveHolderFromGoogleFile(file : File): DriveFileHolder {
    return DriveFileHolder(
        id = file.id,
        name = file.name,
        size = file.getSize()?.toLong()?:0L,
        thumbnailLink = file.thumbnailLink
    )
}
