/*
 * Exercises the vault screens and VaultManager_ against a DriveStub whose URL is passed through a
 * system property. Each test resets the VaultManager_ singleton, the FileProvider roots and the
 * Cache.Vault lists, and starts WorkManager, so that saves and deletes run as work. Tests sign in
 * first, seed the Drive index through updateIndex, then drive the list, entry and auth screens and
 * read back the stored index.json and uploaded names. VaultUpdateBus listeners count finished
 * updates, and VaultAdapter is checked alone for how it shows work progress.
 */
package lu.velvino.police.ui.vault

import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.WorkInfo
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.gson.Gson
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import lu.velvino.police.Cache
import lu.velvino.police.R
import lu.velvino.police.clearFileProviderRoots
import lu.velvino.police.api.vault.DriveFileHolder
import lu.velvino.police.api.vault.Vault
import lu.velvino.police.api.vault.VaultDocument
import lu.velvino.police.api.vault.VaultWorkerType
import lu.velvino.police.control.VaultUpdateBus
import lu.velvino.police.startWorkManager
import lu.velvino.police.stubs.drive.DriveStub
import lu.velvino.police.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VaultTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * One Drive server per test instance; setUp points the app at it and tearDown stops it.
     */
    private val drive = DriveStub().start()

    @Before
    fun setUp() {
        // The app reads the Drive base URL from this property, so it must be set before the vault
        // manager is first created.
        System.setProperty("drive.api.url", drive.url())
        // VaultManager_ is a process-wide singleton: drop the one an earlier test made with its context and Drive
        VaultManager_::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Clears the FileProvider root cache, so that URIs for this test's cache directory
        // resolve.
        clearFileProviderRoots()
        Cache.Vault.vaults = listOf()
        Cache.Vault.vaultsLocal = listOf()
        Cache.Vault.cachedFiles = mapOf()
        // Saving and deleting vaults run through WorkManager, so it must be running before any
        // screen schedules work.
        startWorkManager()
    }

    @After
    fun tearDown() {
        drive.stop()
        System.clearProperty("drive.api.url")
    }

    /**
     * Goes through the sign-in result path with an account name and no screen, so the vault
     * manager calls that follow have an account to use.
     */
    private fun signIn() {
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN)
        GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@example.lu"))
    }

    private fun vaultManager() = VaultManager_.getInstance_(app)

    /**
     * Reads index.json as the Drive server holds it and parses it into vaults; the !! fails the
     * test if no index has been written.
     */
    private fun index() = Gson().fromJson(String(drive.content("index.json")!!), Array<Vault>::class.java).toList()

    private fun clickDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        // Drains the main looper so that the work started by the button has run before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays the list out and gives its rows. */
    private fun rows(recycler: RecyclerView): List<View> {
        // A RecyclerView creates its rows only during layout, so it is measured and laid out at a
        // fixed 1080 by 1920 before its children are read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun titles(recycler: RecyclerView) = rows(recycler).map { it.findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun signInShowsTheVaultListAndLogoutReturnsToSignIn() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("policelu://vault"))
        assertEquals(VaultActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(VaultActivity::class.java, link).setup().get()
        // A lambda, so that each call sees whichever fragment is current at that moment.
        val fragment = { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) }
        assertTrue(fragment() is AuthFragment)
        val button = activity.findViewById<ViewGroup>(R.id.buttonAuthContainer).getChildAt(0) as ViewGroup

        button.getChildAt(0).performClick()
        // A cancelled sign-in result shows a toast naming SIGN_IN_CANCELLED and leaves the auth
        // fragment in place.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_CANCELED, null)
        assertEquals("Google SignIn Failed: SIGN_IN_CANCELLED", ShadowToast.getTextOfLatestToast())
        assertTrue(fragment() is AuthFragment)

        button.getChildAt(0).performClick()
        val signedIn = Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@example.lu")
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, signedIn)
        // A successful result swaps in the vault list, which then loads the index; the wait ends
        // once its refresh spinner stops.
        waitUntil { fragment() is VaultFragment && activity.findViewById<SwipeRefreshLayout?>(R.id.swipeRefresh)?.isRefreshing == false }
        // The toast from the cancel is still the latest, so loading the empty index raised no new
        // toast.
        assertEquals("Google SignIn Failed: SIGN_IN_CANCELLED", ShadowToast.getTextOfLatestToast()) // no index error
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.buttonLogout).visibility)

        activity.findViewById<View>(R.id.buttonLogout).performClick()
        // Logout asks for confirmation; after the positive answer, the auth fragment returns and
        // no account is connected.
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        waitUntil { fragment() is AuthFragment }
        assertFalse(vaultManager().isAccountConnected)
    }

    @Test
    fun listMergesTheDriveIndexWithPendingVaultsAndFilters() {
        signIn()
        runBlocking {
            vaultManager().updateIndex(listOf(Vault("Passport", "Passport", "blue cover", id = "a"), Vault("Bike", "Bicycle", "old", id = "b")))
        }
        // This cached vault never appears, so the list is built from the Drive index and the
        // pending vaults rather than from Cache.Vault.vaults.
        Cache.Vault.vaults = listOf(Vault("Cached", "Other", "", id = "x"))
        // A pending vault with Drive id b takes the place of the Drive entry in its position, and
        // the new id c is added after the Drive entries.
        Cache.Vault.vaultsLocal = listOf(Vault("Bike", "Bicycle", "red frame", workerId = UUID.randomUUID(), id = "b"), Vault("Phone", "Phone", "", workerId = UUID.randomUUID(), id = "c"))
        val activity = Robolectric.buildActivity(VaultActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { !activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
        assertEquals(listOf("Passport", "Bike", "Phone"), titles(recycler))

        val search = activity.findViewById<EditText>(R.id.editTextSearch)
        // The search matches notes without regard to case, and "red frame" exists only on the
        // pending Bike, so the pending copy's fields are the ones searched.
        search.setText("RED")
        assertEquals(listOf("Bike"), titles(recycler))
        search.setText("pass")
        assertEquals(listOf("Passport"), titles(recycler))

        // A row click opens the entry screen with that vault as a serializable extra.
        rows(recycler)[0].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(VaultEntryActivity::class.java.name, opened.component!!.className)
        assertEquals("a", (opened.getSerializableExtra(VaultEntryActivity.EXTRA_VAULT) as Vault).id)
        activity.findViewById<View>(R.id.buttonNew).performClick()
        // The new button opens the entry screen with no extras at all.
        assertEquals(null, shadowOf(activity).nextStartedActivity.extras)
    }

    @Test
    fun savingAVaultWithADocumentUploadsItAndDeletingRemovesIt() {
        signIn()
        val updates = arrayListOf<Unit>()
        // Each finished vault update adds one item, so the list size counts the save and then the
        // delete.
        val onUpdate = { updates += Unit }
        VaultUpdateBus += onUpdate
        // Two FileProvider URIs to small text files whose content is their own name, so uploads
        // can be recognised by content.
        val (kept, removed) = listOf("kept.png", "removed.png").map {
            FileProvider.getUriForFile(app, "lu.velvino.police.fileprovider", File(app.cacheDir, it).apply { writeText(it) })
        }
        var activity: FragmentActivity = Robolectric.buildActivity(VaultEntryActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.name).setText("My passport")
        activity.findViewById<EditText>(R.id.notes).setText("blue cover")
        // Category position 1 is stored as the category Passport in the index checked below.
        activity.findViewById<Spinner>(R.id.category).setSelection(1)
        val documents = activity.findViewById<RecyclerView>(R.id.recycler)
        // On a new entry, the only row is the add cell.
        rows(documents)[0].findViewById<View>(R.id.buttonAdd).performClick()
        val picker = shadowOf(activity).nextStartedActivity
        // Both picks arrive through clipData, with no single data URI.
        val clips = ClipData.newRawUri("", kept).apply { addItem(ClipData.Item(removed)) }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().apply { clipData = clips })
        // Two documents plus the add cell make three items.
        waitUntil { documents.adapter!!.itemCount == 3 }
        // Deletes the third row, the second pick, before saving.
        rows(documents)[2].findViewById<View>(R.id.delete).performClick()

        activity.onBackPressed()
        // Back asks whether to save; the positive button saves and finishes the screen, and the
        // upload then runs as work.
        clickDialog(DialogInterface.BUTTON_POSITIVE) // save
        assertTrue(activity.isFinishing)
        // The upload goes through WorkManager and the Drive server, so this wait allows up to
        // thirty seconds.
        waitUntil(30_000) { drive.content("index.json") != null && updates.isNotEmpty() }
        val saved = index().single()
        assertEquals(listOf("My passport", "Passport", "blue cover"), listOf(saved.name, saved.category, saved.notes))
        val upload = drive.names().single { it.endsWith(".png") }
        assertEquals("kept.png", String(drive.content(upload)!!))
        // Only the kept document was uploaded, and the index lists exactly one Drive file for the
        // vault.
        assertEquals(1, saved.driveFiles.size)

        // After the save, the cache holds the saved vault with its Drive file ids, which the entry
        // screen is reopened with.
        val vault = Cache.Vault.vaults.single()
        activity = Robolectric.buildActivity(VaultEntryActivity::class.java, Intent(app, VaultEntryActivity::class.java).putExtra(VaultEntryActivity.EXTRA_VAULT, vault)).setup().get()
        val viewer = ComponentName("viewer", "viewer.Viewer")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        // Registers a viewer for image types so that opening a document has an activity to resolve
        // to.
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
        // Row 0 is the add cell, so row 1 is the uploaded document.
        rows(activity.findViewById(R.id.recycler))[1].performClick() // the cached upload opens
        val view = shadowOf(activity).nextStartedActivity
        // The viewer's URI reads back the uploaded content from the local copy.
        assertEquals("kept.png", String(app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() }))
        activity.findViewById<View>(R.id.button_send).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The send button starts a chooser whose EXTRA_INTENT carries the mail intent with the
        // attachments.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val attachment = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        assertEquals("lu.velvino.police.fileprovider", attachment.authority)
        assertEquals("kept.png", String(app.contentResolver.openInputStream(attachment)!!.use { it.readBytes() }))

        activity.findViewById<View>(R.id.buttonDelete).performClick()
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        // Deleting also runs as work, so the test waits for the second update.
        waitUntil(30_000) { updates.size == 2 }
        assertEquals(listOf<Vault>(), index())
        // The delete removes the vault from the index and its file from Drive.
        assertFalse(drive.names().any { it.endsWith(".png") })
        VaultUpdateBus -= onUpdate
    }

    @Test
    fun aSinglePickIsAddedOnceAndSentBeforeSaving() {
        signIn()
        val picked = FileProvider.getUriForFile(app, "lu.velvino.police.fileprovider", File(app.cacheDir, "scan.png").apply { writeText("scan") })
        val activity = Robolectric.buildActivity(VaultEntryActivity::class.java).setup().get()
        val documents = activity.findViewById<RecyclerView>(R.id.recycler)
        rows(documents)[0].findViewById<View>(R.id.buttonAdd).performClick()
        val picker = shadowOf(activity).nextStartedActivity
        // The picker answers with the same URI both as data and in clipData, which must still add
        // one document.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().apply { data = picked; clipData = ClipData.newRawUri("", picked) })
        // Waits until the document row is there and the loading overlay is gone.
        waitUntil { documents.adapter!!.itemCount > 1 && activity.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        assertEquals(2, documents.adapter!!.itemCount) // the document and the add cell

        activity.findViewById<View>(R.id.button_send).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val attachment = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        // A document picked but not yet saved is attached straight from its local URI.
        assertEquals("scan", String(app.contentResolver.openInputStream(attachment)!!.use { it.readBytes() }))
    }

    @Test
    fun pullToRefreshReloadsTheDriveIndex() {
        signIn()
        val passport = Vault("Passport", "Passport", "", id = "a")
        // Drive holds Passport and Bike, and a pending Phone is added to the cache.
        runBlocking { vaultManager().updateIndex(listOf(passport, Vault("Bike", "Bicycle", "", id = "b"))) }
        Cache.Vault.vaultsLocal = listOf(Vault("Phone", "Phone", "", workerId = UUID.randomUUID(), id = "c"))
        val activity = Robolectric.buildActivity(VaultActivity::class.java).setup().get()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        waitUntil { !swipe.isRefreshing }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // Counts lifecycle observers on the activity and the fragment's view owner, so the test
        // can tell whether a refresh adds more.
        fun observers() = listOf(activity, fragment.viewLifecycleOwner).sumOf { (it.lifecycle as LifecycleRegistry).observerCount }
        val observed = observers()

        vaultManager().index = listOf(passport) // another device added the bike since
        // There is no swipe gesture in the test, so the refresh listener is read from
        // SwipeRefreshLayout's private field and called directly.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        (refresh as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { !swipe.isRefreshing }
        // The Bike reappears, so a refresh reads the index from Drive instead of using the
        // manager's in-memory copy.
        assertEquals(listOf("Passport", "Bike", "Phone"), titles(activity.findViewById(R.id.recycler)))
        // An equal observer count shows that the refresh registered no extra observers.
        assertEquals(observed, observers())
    }

    @Test
    fun adapterShowsSizeProgressAndFailure() {
        val adapter = VaultAdapter()
        // One file of 5242880 bytes, which is 5242880 / 1048576 = 5 MB, so its size shows as "5.00
        // MB".
        val upload = Vault("Up", "", "", files = listOf(DriveFileHolder("f", "f.png", 5242880, null)), vaultWorkerType = VaultWorkerType.UPLOAD, id = "u")
        val delete = upload.copy(name = "Del", vaultWorkerType = VaultWorkerType.DELETE, id = "d")
        adapter.vaults = listOf(upload, delete)
        fun info(state: WorkInfo.State, progress: Pair<String, Double>) =
            WorkInfo(UUID.randomUUID(), state, Data.EMPTY, listOf(), Data.Builder().putDouble(progress.first, progress.second).build(), 0, 0)
        // Creates a fresh holder inside a themed parent and binds it, returning the status text
        // and whether the row takes clicks.
        fun bind(position: Int): Pair<String, Boolean> {
            val holder = adapter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(app, R.style.AppTheme)), 0)
            adapter.onBindViewHolder(holder, position)
            return holder.binding.textStatus.text.toString() to holder.binding.root.hasOnClickListeners()
        }
        assertEquals("5.00 MB" to true, bind(0))
        adapter.workInfos["u"] = info(WorkInfo.State.RUNNING, "PROGRESS" to 0.5)
        // The upload's progress is read under PROGRESS and the delete's under progress.
        adapter.workInfos["d"] = info(WorkInfo.State.RUNNING, "progress" to 0.25)
        // While work runs, the row shows a percentage (0.5 gives 50%, and for a delete 0.25 gives
        // "Deleting 25%") and takes no clicks.
        assertEquals("50%" to false, bind(0))
        assertEquals("Deleting 25%" to false, bind(1))
        adapter.workInfos["u"] = info(WorkInfo.State.FAILED, "PROGRESS" to 0.5)
        // Failed work shows FAILED and the row still takes no clicks.
        assertEquals("FAILED" to false, bind(0))
        adapter.workInfos["u"] = info(WorkInfo.State.SUCCEEDED, "PROGRESS" to 1.0)
        // Once the work has succeeded, the row shows the size again and becomes clickable.
        assertEquals("5.00 MB" to true, bind(0))
    }

    @Test
    fun indexIsLoadedFromDriveOnlyWhenForced() {
        signIn()
        val vaults = listOf(Vault("Passport", "Passport", "", id = "a"))
        runBlocking { vaultManager().updateIndex(vaults) }
        // With the server stopped, any read that goes to Drive must fail.
        drive.stop()
        // Without forcing, getIndex returns the copy kept by updateIndex.
        assertEquals(vaults, runBlocking { vaultManager().getIndex() })
        // Forcing goes to Drive, and with the server down the call throws.
        assertTrue(runCatching { runBlocking { vaultManager().getIndex(forceUpdate = true) } }.isFailure)
    }

    @Test
    fun uploadToAnExistingVaultKeepsItsFilesAndDropsTheDeletedOnes() {
        signIn()
        val vm = vaultManager()
        fun file(name: String) = File(app.cacheDir, name).apply { writeText(name) }
        // Uploads two files straight through the Drive service and keeps their ids for the vault
        // below.
        val (old1, old2) = runBlocking { listOf("old1.txt", "old2.txt").map { vm.requireDriveService().uploadFile(file(it))!!.id } }
        runBlocking { vm.updateIndex(listOf(Vault("Bike", "Bicycle", "red", id = "v", driveFiles = listOf(old1, old2)))) }
        // Saves vault v with one new local document and old1 marked as deleted.
        vm.saveVaultEntry("v", "Bike", "Bicycle", "", "red frame", listOf(VaultDocument(localFile = file("new.txt"))), listOf(old1))
        // The cache's pending list empties once the save work has finished.
        waitUntil(30_000) { Cache.Vault.vaultsLocal.isEmpty() }
        assertEquals("red frame", index().single().notes)
        val files = index().single().driveFiles
        assertEquals(2, files.size)
        // The kept old file stays first and the new upload follows it.
        assertEquals(old2, files[0])
        assertFalse(old1 in files)
        assertTrue(drive.names().containsAll(listOf("old2.txt", "new.txt")))
        // The deleted file is also removed from Drive, not just from the index.
        assertFalse("old1.txt" in drive.names())
    }
}
