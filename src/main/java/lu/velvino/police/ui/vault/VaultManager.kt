/*
 * Keeps a vault of documents on a cloud drive, where a JSON index file lists the vault entries;
 * the index is downloaded, parsed and joined with the drive's file listing, and written back when
 * entries change. Set context and call initDrive before any method that goes through
 * requireDriveService, which throws otherwise. Saving and deleting entries do not touch the drive
 * here; they add a pending entry to Cache.Vault.vaultsLocal and queue a job that needs a network
 * under one shared unique work name. Downloaded files are recorded in Cache.Vault.cachedFiles so
 * thumbnails can be shown from disk.
 */
package lu.velvino.police.ui.vault

import android.content.Context
import android.util.Log
import android.widget.ImageView

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.nostra13.universalimageloader.core.ImageLoader

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import lu.velvino.police.Cache
import lu.velvino.police.api.vault.DriveFileHolder
import lu.velvino.police.api.vault.DriveService
import lu.velvino.police.api.vault.HuaweiApiError
import lu.velvino.police.api.vault.Vault
import lu.velvino.police.api.vault.VaultDocument
import lu.velvino.police.api.vault.VaultWorkerType
import lu.velvino.police.control.vault.DeleteVaultWorker
import lu.velvino.police.control.vault.UploadVaultWork

open class VaultManager {

    lateinit var context: Context

    private val driveServiceFactory = DriveServiceFactory()
    /**
     * Null until initDrive runs and set back to null by logout.
     */
    private var driveService: DriveService? = null
    /**
     * Null means not loaded yet; getIndex returns this unless forced.
     */
    var index: List<Vault>? = null
    /**
     * Drive listing from the last index load, used to attach file holders to each vault.
     */
    var allFiles: List<DriveFileHolder>? = null

    fun initDrive()
    {
        // The service is created once; repeated calls keep the existing one.
        if (driveService == null)
            driveService = driveServiceFactory.make(context)
    }
    val isAccountConnected
        get() = driveServiceFactory.isAccountConnected(context)

    fun requireDriveService(): DriveService
    {
        return driveService
            ?: throw IllegalStateException("drive service not initialized")

    }

    suspend fun logout()
    {
        driveService = null
        driveServiceFactory.logout(context)
    }

    suspend fun getIndex(forceUpdate: Boolean = false): List<Vault>
    {
        // Runs before the cache check, so a missing service throws even when an index is cached.
        val service = requireDriveService()
        if (index != null && !forceUpdate) {
            return index!!
        }
        Log.i(javaClass.simpleName, "Loading index from drive")
        return withContext(Dispatchers.IO) {
            val tempFile = File.createTempFile("index", ".json")
            try {
                allFiles = service.listFiles()

                val indexFile = allFiles?.firstOrNull { it.name == INDEX_FILE_NAME }
                    ?: return@withContext listOf()
                service.downloadFile(tempFile, indexFile.id)
                val cached = FileInputStream(tempFile).use {
                    val reader = JsonReader(InputStreamReader(it, Charsets.UTF_8))
                    val type = object : TypeToken<List<Vault>>() {}.type
                    Gson().fromJson<List<Vault>>(reader, type)
                }
                // Each vault's files become the listed holders whose ids are in its driveFiles.
                // Example: driveFiles ["a","c"] with a listing of a and b gives files [a]; the id
                // c is dropped silently.
                cached.map {
                    it.copy(
                        files = allFiles?.filter { file ->
                            it.driveFiles.contains(file.id)
                        } ?: listOf()
                    )
                }.also {
                    Cache.Vault.vaults = it
                    index = it
                }
            } catch(e: HuaweiApiError) {
                // Rate limited: fall back to an empty index
                if (!e.isRateLimitError())
                    throw e
                Log.w("VaultManager", "huawei error", e)
                listOf()
            }
            finally {
                // The temp file is removed on success, on the empty path and on failure.
                tempFile.delete()
            }
        }
    }

    /**
     * With the default argument, the drive index is overwritten with an empty array.
     */
    suspend fun updateIndex(indices: List<Vault> = listOf())
    {
        val service = requireDriveService()
        val indexFile = File(context.cacheDir, INDEX_FILE_NAME)
        withContext(Dispatchers.IO) {
            indexFile.delete()
            // The cache is set before the upload, so it keeps the new list even if the upload
            // fails.
            Cache.Vault.vaults = indices
            indexFile.writeText(Gson().toJson(indices))
        }

        // Looked up by name each time; if several files share the name, only the first is updated.
        val id = service.listFiles().firstOrNull { it.name == INDEX_FILE_NAME }?.id
        try {
            if (id == null)
                service.uploadFile(indexFile, mimeType = "application/json")
            else
                service.updateFile(id, indexFile, "application/json")
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "error uploading", e)
            throw e
        } finally {
            indexFile.delete()
        }

        // Reloads so index, allFiles and each vault's files reflect a fresh listing.
        getIndex(forceUpdate = true)
    }

    suspend fun delete()
    {
        val service = requireDriveService()
        // Local state is cleared before the remote deletes, so a failure partway still leaves the
        // caches empty.
        Cache.Vault.vaults = listOf()
        index = null
        allFiles = null
        // Every listed drive file is deleted, including the index file.
        service.listFiles().forEach {
            service.deleteFolderFile(it.id)
        }
    }


    /**
     *
     * To remove a file, add id to toDelete parameter
     */
    fun saveVaultEntry(vaultId: String?, name: String, category: String,
                       serialNumber: String, notes: String, fileHolders: List<VaultDocument>,
                       toDelete: List<String>? = null
    ): Vault
    {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // New entries take Vault's default id; existing entries keep vaultId so the job targets
        // that entry.
        val tmpInfo = if (vaultId == null)
            Vault(name, category, notes, serialNumber)
        else
            Vault(name, category, notes, serialNumber, id = vaultId)

        // Documents without a local file are left out, so only local files are passed to the
        // upload job.
        val realFiles = fileHolders
            .mapNotNull {
                it.localFile
            }


        val work = OneTimeWorkRequest.Builder(UploadVaultWork::class.java)
            .setInputData(
                workDataOf(
                    UploadVaultWork.KEY_VAULT_ID to tmpInfo.id,
                    UploadVaultWork.KEY_FILES to realFiles.map { it.toURI().toString() }.toTypedArray(),
                    UploadVaultWork.KEY_DOCUMENTS_TO_DELETE to (toDelete ?: listOf()).toTypedArray(),
                )
            )
            .setConstraints(constraints)
            .build()

        // The workerId links this local entry to its queued job so its progress can be followed.
        val info = tmpInfo.copy(
            workerId = work.id,
            vaultWorkerType = VaultWorkerType.UPLOAD,
        )

        // Appended without checking for an entry with the same id.
        Cache.Vault.vaultsLocal = Cache.Vault.vaultsLocal + info

        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                VAULT_WORK,
                ExistingWorkPolicy.APPEND,
                work,
            )
        return info
    }

    fun deleteVault(vault: Vault)
    {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val work = OneTimeWorkRequest.Builder(DeleteVaultWorker::class.java)
            .setInputData(
                workDataOf(
                    DeleteVaultWorker.KEY_VAULT_ID to vault.id
                )
            )
            .setConstraints(constraints)
            .build()

        // The entry leaves the synced list at once, before its delete job has run.
        Cache.Vault.vaults = Cache.Vault.vaults.filter { it.id != vault.id }
        Cache.Vault.vaultsLocal = Cache.Vault.vaultsLocal + vault.copy(
            workerId = work.id,
            vaultWorkerType = VaultWorkerType.DELETE,
        )

        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                VAULT_WORK,
                ExistingWorkPolicy.APPEND,
                work,
            )
    }

    fun loadThumbnailIntoView(holder: DriveFileHolder, imageView: ImageView)
    {
        val cached = Cache.Vault.cachedFiles[holder.id]
        // A cached local copy is shown from disk; otherwise the drive service loads the thumbnail.
        if (!cached?.absolutePath.isNullOrEmpty()) {
            ImageLoader.getInstance().displayImage(
                "file://${cached!!.absolutePath}",
                imageView,
            )
            return
        }

        requireDriveService().loadThumbnailIntoView(holder, imageView)
    }

    suspend fun downloadFile(doc: VaultDocument): File
    {
        val service = requireDriveService()
        val cloudFile = requireNotNull(doc.cloudFile) { "Vault document has no cloud file" }
        // The path comes from the cloud name alone, so two documents with the same name share one
        // cache file.
        val file = File(context.cacheDir, cloudFile.name)
        service.downloadFile(file, cloudFile.id)
        // Records the copy so loadThumbnailIntoView can show it without the drive.
        Cache.Vault.cachedFiles += cloudFile.id to file
        return file
    }

    companion object {
        private const val INDEX_FILE_NAME = "index.json"
        private const val VAULT_WORK = "vault_work"
    }
}
