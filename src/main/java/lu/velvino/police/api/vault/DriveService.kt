/*
 * Contract for Drive operations that return or take DriveFileHolder values: creating, listing,
 * updating, uploading, downloading and deleting files, plus showing thumbnails.
 */
package lu.velvino.police.api.vault

import android.widget.ImageView
import java.io.IOException

interface DriveService {
    /**
     * Folder and parent ids default to null; these methods suspend, so callers need a coroutine.
     */
    @Throws(IOException::class)
    suspend fun createFile(filename: String, folderId: String? = null): DriveFileHolder?

    @Throws(IOException::class)
    suspend fun createFolder(folderName: String, parentFolder: String? = null): DriveFileHolder?

    suspend fun listFiles(): List<DriveFileHolder>

    suspend fun updateFile(fileId: String, localFile: java.io.File, mimeType: String? = null): DriveFileHolder?

    suspend fun uploadFile(localFile: java.io.File, folderId: String? = null, mimeType: String? = null): DriveFileHolder?

    suspend fun deleteFolderFile(fileId: String)

    suspend fun downloadFile(targetFile: java.io.File, fileId: String)

    /**
     * Unlike the other methods this does not suspend, so it can be called outside a coroutine.
     */
    fun loadThumbnailIntoView(holder: DriveFileHolder, imageView: ImageView)
}
