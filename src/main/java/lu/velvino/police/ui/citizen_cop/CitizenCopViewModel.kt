/*
 * Lets a user attach one photo or video to a citizen report and send it with their contact details
 * as a multipart upload. A picked item is copied into a private cache file, and its type decides
 * whether it becomes the image or the video selection. The `showing` LiveData tells the screen
 * which preview to display. `post` builds the form from the fields and any cached file, then
 * reports progress, completion or failure through LiveData. A successful send, and clearing of the
 * ViewModel, both delete the cached files.
 */
package lu.velvino.police.ui.citizen_cop

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.onesignal.OneSignal

import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import lu.velvino.police.PoliceApplication
import lu.velvino.police.PoliceApplication_
import lu.velvino.police.R
import lu.velvino.police.util.RequestBodyWithProgress

import okhttp3.MultipartBody

/**
 * Each pick or return method resets the other selection, so these methods leave at most one of
 * imageFile and videoFile set.
 */
class CitizenCopViewModel(app: Application) : AndroidViewModel(app) {

    internal val rest = PoliceApplication_.getInstance().rest()

    private val isLoading = MutableLiveData(false)
    fun isLoading() = isLoading

    /**
     * Upload progress from the request body, or null when no send is running.
     */
    val sendingProgress = MutableLiveData<Float>()

    /**
     * Null means there is no preview to show.
     */
    val showing = MutableLiveData<Showing?>(null)

    /**
     * The source URI is used for preview and MIME lookup, while the matching File is the local
     * copy that gets uploaded.
     */
    var targetImage: Uri? = null
    var imageFile: File? = null

    var targetVideo: Uri? = null
    var videoFile: File? = null

    fun clearFiles() {
        showing.value = null

        imageFile?.delete()
        targetImage = null
        imageFile = null

        videoFile?.delete()
        targetVideo = null
        videoFile = null
    }

    /**
     * Set to a non-null value after each successful send so observers can react.
     */
    val sendingFinished = MutableLiveData<Any?>(null)
    var sendingError = MutableLiveData<String?>(null)

    /**
     * Drops the image selection. It keeps the video only if its file exists. `exists() == false`
     * is true only when a file is set but missing, so a null file leaves targetVideo untouched.
     */
    fun onVideoReturned() {
        imageFile?.delete()
        targetImage = null
        imageFile = null
        if (videoFile?.exists() == false) {
            targetVideo = null
            videoFile = null
        }
        showing.value = targetVideo?.let { Showing.Video(it) }
    }

    /**
     * Mirrors onVideoReturned: the video is dropped, and the image survives only if its file
     * exists.
     */
    fun onImageReturned() {
        videoFile?.delete()
        targetVideo = null
        videoFile = null
        if (imageFile?.exists() == false) {
            targetImage = null
            imageFile = null
        }
        showing.value = targetImage?.let { Showing.Picture(it) }
    }

    /**
     * The content is copied in a coroutine while isLoading is true, because the source URI may not
     * stay readable.
     */
    fun onContentReturned(uri: Uri) {
        clearFiles()

        viewModelScope.launch {
            isLoading().value = true

            // Each copy gets a random name under cache/media, so repeated picks never overwrite
            // each other.
            val cacheDir = File((getApplication() as PoliceApplication).cacheDir, "media")
            cacheDir.mkdirs()
            val newFile = File(cacheDir, UUID.randomUUID().toString())
            try {
                // Removal on exit does not happen on Android, so a failed or unrecognised pick
                // deletes the cached copy in the catch below.
                newFile.deleteOnExit()

                // The type is read before copying. A null type falls through to the else branch.
                val mimeType = getMimeType(uri)

                // The copy runs on the IO dispatcher. A null stream fails the `!!`, which lands in
                // the catch and deletes the file.
                withContext(Dispatchers.IO) {
                    (getApplication() as PoliceApplication).contentResolver.openInputStream(uri)!!.use { input ->
                        FileOutputStream(newFile).use { output ->
                            input.copyTo(output, 1024)
                        }
                    }
                }

                when {
                    mimeType?.startsWith("image/") == true -> {
                        targetImage = uri
                        imageFile = newFile
                        showing.value = Showing.Picture(uri)
                    }
                    mimeType?.startsWith("video/") == true -> {
                        targetVideo = uri
                        videoFile = newFile
                        showing.value = Showing.Video(uri)
                    }
                    else -> {
                        // An unrecognised type goes to the catch below: the copied file is deleted,
                        // not attached to imageFile or videoFile, and the user sees an error toast.
                        throw IllegalArgumentException("Unknown file type: $mimeType")
                    }
                }
            } catch (e: Exception) {
                newFile.delete()
                Toast.makeText(getApplication(), "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }

            // This is reached after both success and a caught failure, so the loading state always
            // resets.
            isLoading().value = false
        }
    }

    internal fun getMimeType(uri: Uri): String? {
        return if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            (getApplication() as PoliceApplication).contentResolver.getType(uri)
        } else {
            val fileExtension: String = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileExtension.lowercase(Locale.ENGLISH))
        }

    }

    fun post(name: String, surname: String, email: String, phone: String, message: String) {
        // Set before launching, so observers see 0 as soon as sending starts.
        sendingProgress.value = 0F
        viewModelScope.launch {
            val userId = OneSignal.User.onesignalId

            val emailPart = MultipartBody.Part.createFormData("email", email)
            val namePart = MultipartBody.Part.createFormData("name", name)
            val surnamePart = MultipartBody.Part.createFormData("surname", surname)
            val messagePart = MultipartBody.Part.createFormData("message", message)
            val phonePart = MultipartBody.Part.createFormData("phone", phone)
            val userIdPart = MultipartBody.Part.createFormData("userId", userId)

            // This relies on targetImage being non-null whenever imageFile is, which
            // onContentReturned keeps by setting both together.
            val imagePart = imageFile?.let { file ->
                MultipartBody.Part.createFormData(
                    name = "photo",
                    filename = "image.jpg",
                    body = RequestBodyWithProgress(
                        file,
                        getMimeType(targetImage!!) ?: "image/jpg",
                        { progress ->
                            sendingProgress.value = progress
                        })
                )
            }

            // Both attachments write to the same sendingProgress, so if both are present the value
            // shows whichever body reported last.
            val videoPart = videoFile?.let { file ->
                MultipartBody.Part.createFormData(
                    name = "video",
                    filename = "video.mp4",
                    body = RequestBodyWithProgress(
                        file,
                        getMimeType(targetVideo!!) ?: "video/mp4",
                        { progress ->
                            sendingProgress.value = progress
                        })
                )
            }

            try {
                rest?.citizenCop(
                    email = emailPart,
                    name = namePart,
                    surname = surnamePart,
                    message = messagePart,
                    phone = phonePart,
                    userId = userIdPart,
                    photo = imagePart,
                    video = videoPart
                )
                sendingProgress.value = null
                sendingFinished.value = Math.random() * 12345

                // The toast is shown only when no active observer will display the result itself,
                // such as when the screen is in the background.
                if (!sendingFinished.hasActiveObservers()) {
                    Toast.makeText(
                        getApplication(),
                        R.string.thanks_message,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // After success the cached files and selections are cleared, so the next post
                // carries no attachment.
                clearFiles()
            } catch (e: Exception) {
                Log.e("CitizenCop", "error sending", e)

                // As on success, the toast is only a fallback for when no observer is active.
                if (!sendingError.hasActiveObservers()) {
                    Toast.makeText(
                        getApplication(),
                        R.string.activity_citizencop_postfailed,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // The message is the localized failure text, a newline, and then the exception
                // message.
                sendingError.value =
                    (getApplication() as PoliceApplication).getString(R.string.activity_citizencop_postfailed) + "\n${e.message}"
            } finally {
                sendingProgress.value = null
            }
        }
    }

    /**
     * Deletes the cached copies when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        clearFiles()
    }

}
