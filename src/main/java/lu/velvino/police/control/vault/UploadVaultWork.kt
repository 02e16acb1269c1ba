/*
 * Uploads a locally saved vault to Drive as a background work request and merges it into the
 * remote vault index. doWork reads the vault id and the file lists from the input data and finds
 * the pending vault in Cache.Vault.vaultsLocal. It then creates the vault's folder, deletes the
 * listed documents, uploads each file and records the returned ids in the file cache. Finally it
 * writes the index and drops the local copy. Any throwable along the way yields a retry, which
 * reruns every step from the start.
 */
package lu.velvino.police.control.vault

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import java.io.File
import java.net.URI
import lu.velvino.police.Cache
import lu.velvino.police.api.vault.DriveFileHolder
import lu.velvino.police.api.vault.DriveService
import lu.velvino.police.api.vault.Vault
import lu.velvino.police.control.VaultUpdateBus
import lu.velvino.police.ui.vault.VaultManager_

class UploadVaultWork(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    companion object {
        const val KEY_VAULT_ID = "vault_id"
        const val KEY_FILES = "files"
        const val KEY_DOCUMENTS_TO_DELETE = "documents_to_delete"
        const val PROGRESS = "PROGRESS"
    }

    init {
        // Publishes 0.0 at construction, so observers see a defined progress value before doWork
        // runs.
        setProgressAsync(Data.Builder().putAll(mapOf(PROGRESS to 0.0)).build())
    }

    override suspend fun doWork(): Result {
        return try {
            val vaultManager =
                VaultManager_.getInstance_(applicationContext)
            vaultManager.initDrive()

            val service = vaultManager.requireDriveService()

            // A missing id throws IllegalStateException, which the catch below turns into a retry.
            val vaultID = checkNotNull(inputData.getString(KEY_VAULT_ID))

            Log.d(this::class.java.simpleName, "Uploading vault ${vaultID}")

            // The non-null assertion throws when no pending local vault has this id, which also
            // ends in a retry.
            var vault = Cache.Vault.vaultsLocal.find { it.id == vaultID }!!

            val files = inputData.getStringArray(KEY_FILES) ?: emptyArray()
            val documentsToDelete = inputData.getStringArray(KEY_DOCUMENTS_TO_DELETE) ?: emptyArray()

            // One step per deletion and per upload, plus folder creation and the cache update
            val progressStep = 1.0 / (documentsToDelete.size + 1 + files.size + 1)

            var progressCurrent = 0.0

            val folder = service.createFolder(vault.id)!!
            progressCurrent += progressStep

            for (filename in documentsToDelete) {
                Log.d(this::class.java.simpleName, "Deleting file $filename")
                // Deletions advance the counter without publishing it. With 2 deletions and 3
                // files the step is 1/7, so the first upload publishes 4/7, the last upload 6/7
                // and the cache update 7/7.
                service.deleteFolderFile(filename)
                progressCurrent += progressStep
            }

            val cachedFiles = Cache.Vault.cachedFiles.toMutableMap()

            vault = vault.copy(driveFiles = vault.driveFiles + files.map {
                val file = File(URI.create(it))

                Log.d(this::class.java.simpleName, "Uploading file $it")
                val df = service.uploadFile(file, folder.id, null)!!
                progressCurrent += progressStep
                setProgress(Data.Builder().putAll(mapOf(PROGRESS to progressCurrent)).build())
                // Maps the new Drive id to its local file, so the upload is known in the cache
                // without downloading it again.
                cachedFiles[df.id] = file
                df.id
            })

            Cache.Vault.cachedFiles = Cache.Vault.cachedFiles + cachedFiles

            progressCurrent += progressStep
            setProgress(Data.Builder().putAll(mapOf(PROGRESS to progressCurrent)).build())

            val index = vaultManager.getIndex()

            index.find { it.id == vault.id }?.let { oldVault ->
                Log.i(this::class.java.simpleName, "Adding files to existing vault")
                // For a vault already in the index, keeps the old entry but takes its metadata
                // from the local copy. Its file ids are the old ones plus the local and new ones,
                // minus every id listed for deletion.
                vault = oldVault.copy(
                    name = vault.name,
                    category = vault.category,
                    notes = vault.notes,
                    serialNumber = vault.serialNumber,
                    driveFiles = (oldVault.driveFiles + vault.driveFiles).filterNot { it in documentsToDelete }
                )
            } ?: Log.i(this::class.java.simpleName, "Adding new vault")

            Log.d(this::class.java.simpleName, "Updating index")
            // Replaces any index entry with the same id, so the vault appears in the index once.
            vaultManager.updateIndex(index.filterNot { it.id == vault.id } + vault)
            Cache.Vault.vaultsLocal = Cache.Vault.vaultsLocal.filterNot { v -> v.id == vault.id }

            setProgress(Data.Builder().putAll(mapOf(PROGRESS to 1.0)).build())

            VaultUpdateBus()

            Result.success()
        } catch (t: Throwable) {
            Log.d(this::class.java.simpleName, "error", t)
            Result.retry()
        }
    }
}
