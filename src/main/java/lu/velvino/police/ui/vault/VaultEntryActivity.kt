/*
 * Shows one vault entry for editing (name, notes, serial number, a category spinner and a
 * horizontal grid of attached documents) and can save it, delete it or send it by mail. The entry
 * comes in as a serialized Vault extra, and when that extra is absent the screen edits a new
 * entry. The document list passes through addedItems: it starts with the entry's cloud files, then
 * each file picked from the system picker is copied into cacheDir and appended, and every posted
 * list replaces the adapter's contents. Ids of removed documents collect in toDelete, and on save
 * both lists go to VaultManager. Discarding deletes the local copies of picked files.
 */
package lu.velvino.police.ui.vault

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lu.velvino.police.Cache
import lu.velvino.police.PoliceApplication
import lu.velvino.police.R
import lu.velvino.police.api.vault.Vault
import lu.velvino.police.api.vault.VaultDocument
import lu.velvino.police.databinding.ActivityVaultEntryBinding

class VaultEntryActivity : AppCompatActivity() {

    /**
     * Null means a new entry, which disables delete and makes onBackPressed always ask for
     * confirmation.
     */
    private var vault: Vault? = null
    /**
     * Mirrors the spinner selection; null when nothing is selected, and save turns null into an
     * empty string.
     */
    private var category: String? = null
    private lateinit var binding: ActivityVaultEntryBinding
    private lateinit var vaultManager: VaultManager
    private lateinit var adapter: VaultDocumentsAdapter
    /**
     * Holds the whole list shown in the grid, not only additions; the observer copies each posted
     * list into adapter.items.
     */
    private var addedItems = MutableLiveData<List<VaultDocument>>()
    /**
     * Ids of documents removed through the adapter, handed to saveVaultEntry on save and checked
     * by onBackPressed to detect changes.
     */
    private val toDelete = arrayListOf<String>()
    private lateinit var gridLayout: GridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVaultEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vaultManager = VaultManager_.getInstance_(this)

        // The safe cast yields null when the extra is missing or is not a Vault, which puts the
        // screen into new-entry mode.
        vault = intent.extras?.getSerializable(EXTRA_VAULT) as? Vault
        binding.name.setText(vault?.name ?: "")
        binding.notes.setText(vault?.notes ?: "")
        binding.serialNumber.setText(vault?.serialNumber)
        binding.category.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                category = null
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Reads the label at the selected position, so the spinner's adapter must hold
                // Strings or this cast throws.
                category = binding.category.adapter.getItem(position) as String
            }
        }
        binding.buttonSave.setOnClickListener { save() }
        binding.buttonDelete.isEnabled = vault != null
        binding.buttonDelete.setOnClickListener {
            vault?.let {
                onDeleteButtonPressed(it)
            }
        }

        // The stored category is matched to the resource array by exact string; a value not found
        // in it leaves the spinner's default selection.
        vault?.category?.let {
            val categories = resources.getStringArray(R.array.vault_categories)
            val categoryIndex = categories.indexOf(it)
            if (categoryIndex != -1) {
                binding.category.setSelection(categoryIndex)
            }
        }

        binding.buttonBack.setOnClickListener { onBackPressed() }
        binding.buttonSend.setOnClickListener { sendMail() }

        adapter = VaultDocumentsAdapter()
        adapter.onAddButtonClicked = { onAddButtonClicked() }
        adapter.onDocumentClicked = { openDocument(it) }
        // Removal only records the id here; the list of ids is acted on by saveVaultEntry when the
        // entry is saved.
        adapter.onDelete = {
            toDelete += it.id
        }

        // A new entry starts with an empty list, so the grid shows only what the adapter adds for
        // the add button.
        addedItems.value = vault?.files?.map { VaultDocument(it) } ?: emptyList()
        // Clears and refills the adapter on each change, so every postValue must carry the full
        // list rather than a single new item.
        addedItems.observe(this) { items ->
            adapter.items.clear()
            adapter.items.addAll(items)
            adapter.notifyDataSetChanged()
        }

        // Two rows that scroll sideways.
        gridLayout = GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false)
        binding.recycler.layoutManager = gridLayout
        binding.recycler.adapter = adapter
        supportActionBar?.hide()
    }

    /**
     * Waits until the activity is resumed, then gathers every document, downloading any not held
     * locally or in the cache, and offers them through a chooser; a failed download aborts the
     * whole send and shows an error dialog.
     */
    private fun sendMail() {
        lifecycleScope.launchWhenResumed {
            try {
                val vault = vault
                val files = adapter.items.toList()
                // Counts the local copies and the files already in the cache to decide whether to
                // warn that downloads will happen; the attachment list below still covers every file.
                val downloadedFiles = files
                    .filter { it.localFile != null || Cache.Vault.cachedFiles[it.cloudFile?.id] != null }

                // For example, three documents with two already available gives 2 != 3, so the
                // toast is shown.
                if (downloadedFiles.size != files.size) {
                    Toast.makeText(this@VaultEntryActivity, "Downloading files", Toast.LENGTH_SHORT).show()
                }

                // A picked file is attached from its local copy; files not in the cache are
                // downloaded before being attached
                val attachmentURIs = files
                    .map { it.localFile ?: Cache.Vault.cachedFiles[it.cloudFile?.id] ?: vaultManager.downloadFile(it) }
                    .map { FileProvider.getUriForFile(this@VaultEntryActivity, "lu.velvino.police.fileprovider", it) }
                // Null parts are dropped, so a new entry gets only the two fixed parts, and an
                // entry named "Bike" gets the vault label, "Police App" and "Bike" joined by " -
                // ".
                val subject = listOf(getString(R.string.vault), "Police App", vault?.name)
                    .filterNotNull()
                    .joinToString(" - ")
                // Values come from the Vault as loaded, not from the edited text fields; fields
                // that are null are left out of the body.
                val fields = mapOf(
                    R.string.name_label to vault?.name,
                    R.string.category_label to vault?.category,
                    R.string.serial_number_label to vault?.serialNumber,
                    R.string.notes_label to vault?.notes
                ).filterValues { it != null }
                // One line per field, the label and value separated by a space.
                val bodyContent = fields.map { (k, v) -> getString(k) + " " + v.toString() }.joinToString("\n")
                val sendIntent = Intent("android.intent.action.SEND_MULTIPLE")
                // Wrapped in an ArrayList because the extra needs a concrete list of Parcelable
                // URIs.
                sendIntent.putExtra(Intent.EXTRA_STREAM, ArrayList(attachmentURIs))
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                sendIntent.putExtra(Intent.EXTRA_TEXT, bodyContent)
                sendIntent.type = "text/plain"
                startActivity(Intent.createChooser(sendIntent, "Send"))
            } catch (e: Exception) {
                MaterialDialog.Builder(this@VaultEntryActivity).title(R.string.error).content(e.message ?: "").show()
            }
        }
    }

    /**
     * Asks for confirmation first; the activity finishes as soon as deleteVault is called.
     */
    private fun onDeleteButtonPressed(vault: Vault) {
        MaterialDialog.Builder(this)
            .title(R.string.vault_delete)
            .content(R.string.vault_delete_text)
            .negativeText(android.R.string.cancel)
            .positiveText(R.string.delete)
            .positiveColorAttr(R.attr.colorError)
            .onPositive { _, _ ->
                vaultManager.deleteVault(vault)
                finish()
            }
            .show()
    }

    /**
     * Looks for the file in the order local copy, then cache, then download.
     */
    internal fun openDocument(doc: VaultDocument) {
        if (doc.localFile != null) {
            openFile(doc.localFile!!)
        } else if (Cache.Vault.cachedFiles[doc.cloudFile?.id] != null) {
            openFile(Cache.Vault.cachedFiles[doc.cloudFile?.id]!!)
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    Toast.makeText(this@VaultEntryActivity, getString(R.string.downloading_file), Toast.LENGTH_SHORT).show()
                    // Runs in a coroutine on the main dispatcher so the download can suspend
                    // without blocking the UI.
                    val file = vaultManager.downloadFile(doc)
                    openFile(file)
                } catch (e: Exception) {
                    Log.e(this.javaClass.simpleName, "Error downloading cloud file", e)
                    Toast
                        .makeText(this@VaultEntryActivity, "Error downloading cloud file: " + e.javaClass.simpleName, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Exposes the file through the app's FileProvider as a content URI.
     */
    private fun openFile(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".fileprovider",
            file
        )
        intent.data = uri
        // The MIME type is resolved from the URI so the system can choose a matching viewer.
        intent.setDataAndType(uri, contentResolver.getType(uri))
        // Lets the receiving app read the content URI, which it otherwise could not open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Shows a toast instead of starting the activity when no installed app can view the type.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(this, "File cannot be opened", Toast.LENGTH_SHORT).show()
        }
    }

    internal fun onAddButtonClicked() {
        launchDocumentPicker()
    }

    /**
     * Picks a single image through ACTION_GET_CONTENT.
     */
    private fun launchDocumentPickerLegacy() {
        val getContent = Intent(Intent.ACTION_GET_CONTENT)
        getContent.type = "image/*"
        getContent.addCategory(Intent.CATEGORY_OPENABLE)
        val chooser = Intent.createChooser(getContent, getString(R.string.add_file_to_vault))
        startActivityForResult(chooser, RQ_OPEN_DOCUMENT)
    }

    /**
     * The broad type plus EXTRA_MIME_TYPES limits the picker to images and PDFs while allowing
     * several to be picked at once.
     */
    private fun launchDocumentPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        val chooser = Intent.createChooser(intent, getString(R.string.add_file_to_vault))
        startActivityForResult(chooser, RQ_OPEN_DOCUMENT)
    }

    /**
     * A cancelled pick usually returns null data, so neither copy step runs and the overlay is
     * just shown and hidden.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RQ_OPEN_DOCUMENT) {
            lifecycleScope.launch(Dispatchers.Main) {
                binding.loadingOverlay.visibility = View.VISIBLE
                // Multiple selections arrive as clip data, a single one as the intent data
                val urisToCopy = data?.clipData
                    ?.let { clipData -> (0 until clipData.itemCount).asSequence().map { clipData.getItemAt(it).uri } }
                    ?.toList()
                // Either source can be null depending on the picker, so both are checked; the intent
                // data is copied only when the clip data does not already hold it. An empty result
                // copies nothing and just hides the overlay.
                urisToCopy?.forEach { tryCopyFileToLocalStorage(it) }
                data?.data?.takeIf { urisToCopy?.contains(it) != true }?.let { tryCopyFileToLocalStorage(it) }
                binding.loadingOverlay.visibility = View.GONE
            }
        }
    }

    /**
     * Catches per file, so one failed copy shows a toast and the remaining files are still copied.
     */
    private suspend fun tryCopyFileToLocalStorage(uri: Uri) {
        try {
            copyFileToLocalStorage(uri)
        } catch (e: Exception) {
            Toast.makeText(this, "Error copying file: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private suspend fun copyFileToLocalStorage(uri: Uri) {
        withContext(Dispatchers.IO) {
            // Both non-null assertions throw on a URI without a type or stream, which
            // tryCopyFileToLocalStorage reports.
            val type = contentResolver.getType(uri)!!
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
            val inputStream = contentResolver.openInputStream(uri)!!
            // A random UUID name keeps copies from colliding in cacheDir.
            val tempFile = File(cacheDir, "${UUID.randomUUID()}.$extension")
            tempFile.createNewFile()
            inputStream.use { FileOutputStream(tempFile).use { outputStream -> inputStream.copyTo(outputStream) } }
            // postValue is used because this runs on the IO dispatcher. The shown list (without the
            // documents removed since) is read again for each file, and the copies run one after
            // another, so each copy is appended to the list that already holds the previous one.
            addedItems.postValue(adapter.items + VaultDocument(localFile = tempFile))
        }
    }

    /**
     * Stops without saving when checkFields rejects the name or notes; otherwise passes the
     * current values, the adapter's list and the removed ids, then closes the screen.
     */
    private fun save() {
        val application = application as PoliceApplication

        if (!application.checkFields(binding.name, binding.notes)) {
            return
        }

        val id = vault?.id
        val name = binding.name.text.toString()
        val category = category ?: ""
        val serialNumber = binding.serialNumber.text.toString()
        val notes = binding.notes.text.toString()

        // A null id means a new entry.
        vaultManager.saveVaultEntry(id, name, category, serialNumber, notes, adapter.items, toDelete)
        finish()
    }

    /**
     * Asks for confirmation when files were picked, documents removed, the entry is new, or the
     * name or notes differ from the loaded Vault. For example, an existing entry with unchanged
     * name and notes and no picked or removed files goes straight back.
     */
    override fun onBackPressed() {
        val vault = vault
        val addedFiles = (addedItems.value ?: emptyList()).mapNotNull { it.localFile }
        val docsModified = addedFiles.isNotEmpty() || toDelete.isNotEmpty()
        val contentModified = vault == null ||
            (binding.name.text.toString() != vault.name || binding.notes.text.toString() != vault.notes)

        if (!docsModified && !contentModified) {
            (addedItems.value ?: emptyList()).mapNotNull { it.localFile }.forEach { it.delete() }
            super.onBackPressed()
        } else {
            confirmBack()
        }
    }

    /**
     * Saving keeps the picked copies for saveVaultEntry, while discarding deletes them before
     * finishing.
     */
    private fun confirmBack() {
        MaterialDialog.Builder(this)
            .title(R.string.save)
            .content(R.string.vault_changed_not_saved)
            .negativeText(R.string.discard)
            .positiveText(R.string.save)
            .onPositive { _, _ -> save() }
            .onNegative { _, _ ->
                (addedItems.value ?: emptyList()).mapNotNull { it.localFile }.forEach { it.delete() }
                finish()
            }
            .show()
    }

    companion object {
        /**
         * Matched in onActivityResult to identify results from either picker.
         */
        const val RQ_OPEN_DOCUMENT = 123
        const val EXTRA_VAULT = "EXTRA_VAULT"
    }
}
