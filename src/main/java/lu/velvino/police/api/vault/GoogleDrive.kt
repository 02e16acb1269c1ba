/*
 * Implements DriveService on top of the Google Drive client, running each blocking request inside
 * withContext on the IO dispatcher and converting every returned Drive file into a DriveFileHolder
 * through driveHolderFromGoogleFile. When no folder id is given, creation and upload put files in
 * the hidden appDataFolder space, which is the only space listFiles reads. Thumbnails are shown
 * through the shared image loader rather than through the Drive service.
 */
package lu.velvino.police.api.vault

import android.widget.ImageView
import com.google.api.client.http.FileContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File as DriveFile
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class GoogleDrive(private val mDriveService : Drive) : DriveService {

    /**
     * Built from a new scope on Dispatchers.IO, so the withContext calls below move blocking
     * network work off the caller's thread.
     */
    private val coroutineContext: CoroutineContext = CoroutineScope(Dispatchers.IO).coroutineContext

    private suspend fun create(filename : String, mimeType : String, folder : String? = null) : DriveFileHolder {

        // A null folder puts the item in appDataFolder, so listFiles later returns it.
        val driveFile  = DriveFile()
                .setParents(listOf(folder ?: "appDataFolder"))
                .setMimeType(mimeType)
                .setName(filename)
        val googleFile = withContext(coroutineContext) {
            mDriveService.files().create(driveFile).execute()
        }

        // Converts a null response into an IOException instead of passing null on to the holder
        // conversion.
        googleFile ?: throw  IOException("Null result when requesting file creation.")
        return driveHolderFromGoogleFile(googleFile)
    }

    override suspend fun createFile(filename : String, folderId: String?): DriveFileHolder {
        // Creates an empty entry typed text/plain whatever the file name says.
        return create(filename, "text/plain", folderId)
    }

    override suspend fun createFolder(folderName: String, parentFolder: String ?): DriveFileHolder {
        // Drive treats this MIME type as a folder, so no content is sent.
        return create(folderName, "application/vnd.google-apps.folder", parentFolder)
    }

    override suspend fun downloadFile(targetFile: File, fileId: String) {
        withContext(coroutineContext) {
            // use closes the stream even when the download throws, and the target file is
            // overwritten.
            targetFile.outputStream().use { stream ->
                mDriveService.files().get(fileId).executeMediaAndDownloadTo(stream)
            }
        }
    }

    override suspend fun deleteFolderFile(fileId: String) {
        withContext(Dispatchers.IO) {
            mDriveService.files().delete(fileId).execute()
        }
    }

    override suspend fun listFiles(): List<DriveFileHolder>   {
        val holderList = ArrayList<DriveFileHolder>()
        withContext(Dispatchers.IO) {
            // A null token asks for the first page, and the loop stops when a response has no
            // nextPageToken; for example, three pages take three requests.
            var token : String? = null
            do {
                // Only the fields named in setFields are filled in, so holder properties built
                // from any other field stay empty.
                val result = mDriveService.files()
                        .list()
                        .setSpaces("appDataFolder")
                        .setFields("nextPageToken, files(id, name, md5Checksum, thumbnailLink, createdTime, size)")
                        .setPageToken(token)
                        .execute()
                for (file in result.files) {
                    holderList.add(driveHolderFromGoogleFile(file))
                }
                token = result.nextPageToken

            } while (token != null)
        }
        return holderList
    }

    override suspend fun uploadFile(localFile: File, folderId: String ?, mimeType: String?): DriveFileHolder {
        val metadata = DriveFile()
                .setParents(listOf(folderId ?: "appDataFolder"))
                .setMimeType(mimeType)
                .setName(localFile.name)
        // The upload takes its name from the local file and streams that file as the body with the
        // given MIME type.
        val fileContent = FileContent(mimeType, localFile)

        val file = withContext(coroutineContext) {
            mDriveService.files().create(metadata, fileContent).execute()
        }

        // A null response fails here with NullPointerException, unlike create, which throws
        // IOException.
        file!!
        return driveHolderFromGoogleFile(file)
    }

    override suspend fun updateFile(fileId: String, localFile: File, mimeType: String?): DriveFileHolder {
        // No parents are set, so the file stays in its current folder.
        val metadata = DriveFile()
                .setMimeType(mimeType)
                .setName(localFile.name)
        val fileContent = FileContent(mimeType, localFile)
        val file = withContext(coroutineContext) {
            mDriveService.files().update(fileId, metadata, fileContent).execute()
        }
        file!!
        return driveHolderFromGoogleFile(file)
    }

    override fun loadThumbnailIntoView(holder: DriveFileHolder, imageView: ImageView) {
        // Loads holder.thumbnailLink into the view through the global ImageLoader instance.
        ImageLoader.getInstance().displayImage(holder.thumbnailLink, imageView)
    }
}
