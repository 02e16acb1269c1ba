/*
 * Runs the citizen report screen under Robolectric against PoliceApiRule's server. A cached user
 * fills the form and a picture comes from the gallery or the camera path. Sending then either
 * reaches the server as a multipart report and opens the thanks screen, or fails and keeps the
 * form and the picture. Dialogs are read through ShadowDialog, started intents through the
 * activity shadow, and answers are fed back with receiveResult. Two tests check
 * RequestBodyWithProgress and the view model's MIME lookup on their own.
 */
package lu.velvino.police.ui.citizen_cop

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import lu.velvino.police.Cache
import lu.velvino.police.PoliceApiRule
import lu.velvino.police.R
import lu.velvino.police.ThanksActivity_
import lu.velvino.police.helper.User
import lu.velvino.police.util.RequestBodyWithProgress
import lu.velvino.police.waitUntil
import okio.Buffer
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CitizenCopActivityTest {
    @get:Rule
    val api = PoliceApiRule()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val photo = byteArrayOf(1, 2, 3, 4)

    /** Opens the main menu's citizen-report link with a stored user and writes a message. */
    private fun open(): CitizenCopActivity {
        // The cached user prefills the contact fields when the screen is created, which is why the
        // name field is checked right after setup.
        Cache.User.user = User().apply { name = "Muller"; surname = "Anna"; email = "a@b.lu"; phone = "621000000" }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("policelu://citizencop"))
        // Checks through the manifest that the link resolves to this activity before building the
        // activity directly.
        assertEquals(CitizenCopActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(CitizenCopActivity::class.java, link).setup().get()
        assertEquals("Muller", activity.findViewById<EditText>(R.id.name).text.toString())
        activity.findViewById<EditText>(R.id.message).setText("Car on fire")
        return activity
    }

    /** Media sheet → gallery image → the picker answers with a file. */
    private fun pickGalleryPicture(activity: CitizenCopActivity) {
        activity.findViewById<View>(R.id.button_image).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.gallery_image)!!.performClick()
        // The gallery choice starts an activity for a result with a GET_CONTENT intent, which the
        // test then answers itself.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val file = File(app.cacheDir, "pick.jpg").apply { writeBytes(photo) }
        // Answers the picker with a file URI to a four-byte file in the cache directory.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The preview becomes visible only once the picked file has been taken in, so the test
        // waits for it.
        waitUntil { activity.findViewById<View>(R.id.image_view).visibility == View.VISIBLE }
    }

    private fun latestDialogText() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun reportWithGalleryPictureReachesTheServerThenThanks() {
        val activity = open()
        pickGalleryPicture(activity)
        activity.findViewById<View>(R.id.send_message).performClick()
        // Back pressed right after send shows the cancel confirmation. After its neutral button is
        // pressed, the activity goes on to finish.
        activity.onBackPressed()
        assertEquals(app.getString(R.string.confirm_cancel_body), latestDialogText())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { activity.isFinishing }
        // The server must have received exactly one report, whose multipart fields and photo part
        // are read back below.
        val report = api.stub.citizenReports().single()
        assertEquals("Car on fire", report.field("message"))
        assertEquals("a@b.lu", report.field("email"))
        assertArrayEquals(photo, report.file("photo")!!.bytes())
        // The picked file was named .jpg, and the photo part is sent as image/jpeg.
        assertEquals("image/jpeg", report.file("photo")!!.contentType())
        assertEquals(ThanksActivity_::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun cameraOpensWhenItsPermissionIsAllowedAfterARefusal() {
        val activity = open()
        // Declares a camera feature so that the take-picture choice proceeds to the permission
        // flow.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        activity.findViewById<View>(R.id.button_image).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.take_picture)!!.performClick()
        // Two rounds: a refusal, then a grant. Each round presses the positive button of the
        // dialog shown, which leads to a new permission request.
        for (result in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val request = shadowOf(activity).lastRequestedPermission
            // The grant is recorded in the shadow before the result arrives, so a later permission
            // check by the activity sees it.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        }
        // After the granted round, the camera capture intent is started for a result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun blankFieldsBlockSending() {
        val activity = open()
        // A name made only of a space is blocked just like the empty message.
        activity.findViewById<EditText>(R.id.name).setText(" ")
        activity.findViewById<EditText>(R.id.message).setText("")
        activity.findViewById<View>(R.id.send_message).performClick()
        assertNotNull(activity.findViewById<EditText>(R.id.name).error)
        assertNotNull(activity.findViewById<EditText>(R.id.message).error)
        // The surname still holds its cached value, so it gets no error.
        assertNull(activity.findViewById<EditText>(R.id.surname).error)
        // Blocked sending opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog())
        // With nothing sent, back finishes the screen at once without the cancel dialog.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun serverErrorShowsTheMessageAndKeepsThePicture() {
        val activity = open()
        pickGalleryPicture(activity)
        // Stopping the server makes the post fail.
        api.stub.stop()
        activity.findViewById<View>(R.id.send_message).performClick()
        // Waits until the dialog message holds a line break, that is, until text has been added
        // after the fixed failure string.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && latestDialogText().contains("\n") }
        assertTrue(latestDialogText().startsWith(app.getString(R.string.activity_citizencop_postfailed)))
        assertFalse(activity.isFinishing)
        // The view model is taken from the activity's own store, so it is the instance that holds
        // the picked file.
        val vm = ViewModelProvider(activity)[CitizenCopViewModel::class.java]
        assertTrue(vm.imageFile!!.exists())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.image_view).visibility)
    }

    @Test
    fun uploadReportsProgressAsAFraction() {
        // A 20000-byte file with varied bytes, so a wrong order or a lost chunk would fail the
        // byte comparison.
        val file = File(app.cacheDir, "body").apply { writeBytes(ByteArray(20000) { it.toByte() }) }
        val seen = mutableListOf<Float>()
        val body = RequestBodyWithProgress(file, "image/png") { seen += it }
        val sink = Buffer()
        body.writeTo(sink)
        // The looper is drained before the list is read, so progress callbacks posted there are
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        // Progress is reported per 8192-byte chunk: 8192/20000 = 0.4096, 16384/20000 = 0.8192, and
        // the last 3616 bytes reach 1.
        assertEquals(listOf(0.4096f, 0.8192f, 1f), seen)
        assertArrayEquals(file.readBytes(), sink.readByteArray())
        assertEquals(20000L, body.contentLength())
        assertEquals("image/png", body.contentType().toString())
    }

    @Test
    fun mimeTypeFromTheResolverOrTheExtension() {
        val vm = CitizenCopViewModel(app)
        val media = File(app.cacheDir, "media").apply { mkdirs() }
        // A FileProvider URI carries the content scheme, so its type comes from the resolver.
        val png = FileProvider.getUriForFile(app, "lu.velvino.police.fileprovider", File(media, "a.png").apply { writeBytes(photo) })
        assertEquals("content", png.scheme)
        assertEquals("image/png", vm.getMimeType(png))
        // A file URI falls back to its extension, and an upper-case MP4 still maps to video/mp4.
        assertEquals("video/mp4", vm.getMimeType(Uri.fromFile(File(media, "clip.MP4"))))
        // An extension with no known type gives null.
        assertNull(vm.getMimeType(Uri.fromFile(File(media, "notes.zzz"))))
    }
}
