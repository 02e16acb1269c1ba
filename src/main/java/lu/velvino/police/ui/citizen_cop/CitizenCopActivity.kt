/*
 * A screen where a citizen fills in name, surname, email, phone and a message, can attach one
 * picture or video from the camera or gallery, and sends it all through CitizenCopViewModel. Media
 * flows from the bottom sheet to a camera or gallery launcher, then to a view model callback, and
 * back through `showing` to the image or video view. Sending validates the fields, writes the
 * edited user back, and calls vm.post. The progress, finished and error LiveData then drive a
 * progress dialog, the move to the thanks screen, or an error dialog. Camera actions check the
 * permission first and record the pending action so the permission result can resume it.
 */
package lu.velvino.police.ui.citizen_cop

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.File
import java.util.UUID
import lu.velvino.police.Cache
import lu.velvino.police.R
import lu.velvino.police.ThanksActivity_
import lu.velvino.police.databinding.ActivityCitizencopBinding
import lu.velvino.police.databinding.BottomsheetSelectMediaBinding
import lu.velvino.police.databinding.ProgressBarBinding
import lu.velvino.police.helper.User
import lu.velvino.police.helper.validateFields

class CitizenCopActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCitizencopBinding

    private val vm: CitizenCopViewModel by viewModels()

    /**
     * Created on the first non-null progress value and cleared together with progressDialogBar
     * when progress returns to null; the bar is kept so later updates reach it directly.
     */
    private var progressDialog: MaterialDialog? = null
    private var progressDialogBar: ProgressBar? = null

    private var dialog: BottomSheetDialog? = null
    /**
     * The success flag from TakePicture is ignored, so the view model is notified even if the user
     * cancels; it works from imageFile/targetImage set in takePicture before launch.
     */
    private val takePictureIntent = registerForActivityResult(ActivityResultContracts.TakePicture()) {
        vm.onImageReturned()
    }
    private val takeVideoIntent = registerForActivityResult(ActivityResultContracts.TakeVideo()) {
        vm.onVideoReturned()
    }
    /**
     * A null uri means the picker was cancelled; vm.clearFiles has already run before launch, so
     * the earlier attachment is not restored here.
     */
    private val getContentIntent = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            vm.onContentReturned(uri)
        }
    }

    /**
     * Remembers which camera action asked for permission so the permission result can resume it.
     * It is cleared as each result arrives, before the action runs (a refused action sets it again),
     * so a later grant never replays an older request.
     */
    private var doAfterPermissions: String? = null
    private val permissionsIntent = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        // The granted flag is ignored; the resumed action re-checks the permission itself through
        // needsCameraPermission.
        when (doAfterPermissions.also { doAfterPermissions = null }) {
            "take_picture" -> takePicture()
            "take_video" -> takeVideo()
        }
    }
    private var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()


        binding = ActivityCitizencopBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.videoView.setOnPreparedListener {
            it.isLooping = true
        }

        // User() is passed as the default value for the read.
        val user = (Cache.User.book().read(Cache.User.USER, User()))
        if (user != null) {
            binding.name.setText(user.name)
            binding.surname.setText(user.surname)
            binding.email.setText(user.email)
            binding.phone.setText(user.phone)
        }
        // Kept so updateUser can copy the edited form fields back into it on send.
        this.user = user

        binding.buttonImage.setOnClickListener {
            buttonImageClicked()
        }

        binding.toolbarBack.setOnClickListener {
            onBackPressed()
        }

        binding.sendMessage.setOnClickListener {
            sendMessage()
        }


        vm.isLoading().observe(this) { loading ->
            binding.overlay.isVisible = loading
        }

        // At most one of the image and video views is visible; null hides both and stops playback
        // so a hidden video does not keep playing.
        vm.showing.observe(this) { showing ->
            when (showing) {
                is Showing.Picture -> {
                    ImageLoader.getInstance().displayImage(showing.uri.toString(), binding.imageView)
                    binding.imageView.visibility = View.VISIBLE
                    binding.videoView.visibility = View.GONE
                }
                is Showing.Video -> {
                    binding.videoView.setVideoURI(showing.uri)
                    binding.videoView.visibility = View.VISIBLE
                    binding.videoView.start()
                    binding.imageView.visibility = View.GONE
                }
                null -> {
                    binding.videoView.stopPlayback()
                    binding.videoView.visibility = View.GONE
                    binding.imageView.visibility = View.GONE
                }
            }
        }

        vm.sendingProgress.observe(this) { progress ->
            observeProgress(progress)
        }
        vm.sendingFinished.observe(this) { finished ->
            if (finished != null) {
                showDone()
            }
        }
        vm.sendingError.observe(this) { error ->
            if (error != null) {
                showError(error)
            }
        }
    }

    /**
     * Resetting to null makes the error one-shot: LiveData redelivers its last value to a new
     * observer, for example after recreation, and the observer skips null.
     */
    private fun showError(message: String) {
        displayMessage(message)
        vm.sendingError.value = null
    }

    /**
     * The activity finishes before the thanks screen starts, so back from there does not return to
     * the form; the reset stops a recreated observer from navigating again.
     */
    private fun showDone() {
        finish()
        startActivity(Intent(this, ThanksActivity_::class.java))
        vm.sendingFinished.value = null
    }

    private fun observeProgress(progress: Float?) {
        if (progress == null) {
            progressDialog?.dismiss()
            progressDialog = null
            progressDialogBar = null
            return
        }
        if (progressDialog == null) {
            val binding = ProgressBarBinding.inflate(layoutInflater)
            progressDialogBar = binding.progressBar
            progressDialog = MaterialDialog.Builder(this)
                .title(R.string.loading)
                .customView(binding.root, false)
                .cancelable(false)
                .show()
        }
        // Example: 0.42 gives p = 42, a determinate bar at 42; 0.0 gives 0 and 1.0 gives 100, and
        // both show an indeterminate bar.
        val p = (progress * 100).toInt()
        progressDialogBar?.isIndeterminate = p == 0 || p >= 100
        progressDialogBar?.progress = p
    }

    /**
     * Camera entries are hidden on devices without any camera; the gallery entries always show. A
     * new sheet is built on every click and stored so the chosen action can hide it.
     */
    private fun buttonImageClicked() {
        val hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

        val dialogView = BottomsheetSelectMediaBinding.inflate(layoutInflater, binding.root, false)
        with(dialogView) {
            takePicture.visibility = if (hasCamera) View.VISIBLE else View.GONE
            takeVideo.visibility = if (hasCamera) View.VISIBLE else View.GONE

            takePicture.setOnClickListener {
                takePicture()
            }
            takeVideo.setOnClickListener {
                takeVideo()
            }
            galleryImage.setOnClickListener {
                chooseGalleryPicture()
            }
            galleryVideo.setOnClickListener {
                chooseGalleryVideo()
            }
        }

        dialog = BottomSheetDialog(this)
        dialog!!.setContentView(dialogView.root)
        dialog!!.show()
    }

    /**
     * Returns true when the action must wait. The action is recorded first, and the system request
     * is only launched after the user presses OK on the explanation dialog.
     */
    private fun needsCameraPermission(doAfter: String): Boolean {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false
        }
        doAfterPermissions = doAfter
        MaterialDialog.Builder(this)
            .content(R.string.needs_permission_camera_storage)
            .positiveText(android.R.string.ok)
            .onPositive { _,_ ->
                permissionsIntent.launch(Manifest.permission.CAMERA)
            }
            .show()
        return true
    }

    /**
     * The sheet is hidden, not dismissed, and the view model's files are cleared before the picker
     * opens.
     */
    private fun chooseGalleryPicture() {
        dialog?.hide()
        vm.clearFiles()
        getContentIntent.launch("image/*")
    }

    private fun chooseGalleryVideo() {
        dialog?.hide()
        vm.clearFiles()
        getContentIntent.launch("video/*")
    }

    private fun takePicture() {
        if (needsCameraPermission("take_picture")) return
        vm.clearFiles()
        dialog?.hide()
        // The capture goes into cacheDir/media under a random UUID name with no extension. The
        // FileProvider authority string must match the provider declared in the manifest, or
        // getUriForFile throws.
        val imagesDir = File(cacheDir, "media").apply { mkdirs() }
        // The file and its content URI are stored on the view model, so they outlive activity
        // recreation while the camera app is open.
        vm.imageFile = File(imagesDir, UUID.randomUUID().toString())
        vm.targetImage = FileProvider.getUriForFile(this, "lu.velvino.police.fileprovider", vm.imageFile!!)
        takePictureIntent.launch(vm.targetImage ?: return)
    }

    private fun takeVideo() {
        if (needsCameraPermission("take_video")) return
        vm.clearFiles()
        dialog?.hide()
        val videoDir = File(cacheDir, "media").apply { mkdirs() }
        vm.videoFile = File(videoDir, UUID.randomUUID().toString())
        vm.targetVideo = FileProvider.getUriForFile(this, "lu.velvino.police.fileprovider", vm.videoFile!!)
        takeVideoIntent.launch(vm.targetVideo ?: return)
    }

    fun displayMessage(message: String) {
        MaterialDialog.Builder(this)
            .content(message)
            .show()
    }

    /**
     * Sends only when all five fields pass validateFields. The user is updated before post, so the
     * edits are kept even if sending later fails.
     */
    private fun sendMessage() {
        val views = arrayOf<TextView>(binding.email, binding.message, binding.name, binding.phone, binding.surname)
        if (validateFields(*views)) {
            updateUser()

            vm.post(
                binding.name.text.toString(),
                binding.surname.text.toString(),
                binding.email.text.toString(),
                binding.phone.text.toString(),
                binding.message.text.toString(),
            )
        }
    }

    /**
     * A non-null sendingProgress means a send is in progress, so leaving needs confirmation; the
     * positive button exits and the neutral one only closes the dialog.
     */
    override fun onBackPressed() {
        if (vm.sendingProgress.value != null) {
            MaterialDialog.Builder(this)
                .title(R.string.confirm_cancel_title)
                .content(R.string.confirm_cancel_body)
                .positiveText(R.string.confirm_cancel_exit)
                .neutralText(R.string.confirm_cancel_stay)
                .onPositive { _, _ ->
                    super.onBackPressed()
                }
                .show()
            return
        }
        super.onBackPressed()
    }

    /**
     * Nothing changes when no user was loaded; otherwise the edited copy is assigned back to
     * Cache.User.user.
     */
    private fun updateUser() {
        user?.surname = binding.surname.text.toString()
        user?.name = binding.name.text.toString()
        user?.email = binding.email.text.toString()
        user?.phone = binding.phone.text.toString()
        if (user != null) {
            Cache.User.user = user!!
        }
    }

}
