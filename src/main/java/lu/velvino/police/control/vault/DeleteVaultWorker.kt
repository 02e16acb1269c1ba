/*
 * Background job that deletes one vault. It removes each of the vault's Drive files and any cached
 * local copy, drops the vault from the local list and the stored index, then notifies update-bus
 * listeners. Progress rises in equal steps: one for loading the index and one per file. Any
 * exception inside the try asks the work manager to retry.
 */
package lu.velvino.police.control.vault

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import lu.velvino.police.Cache
import lu.velvino.police.control.VaultUpdateBus
import lu.velvino.police.ui.vault.VaultManager_

class DeleteVaultWorker(context: Context, workerParams: WorkerParameters) :
        CoroutineWorker(context, workerParams) {
    companion object {
        /**
         * [Data] key for the progress updates
         */
        const val PROGRESS = "progress"

        /**
         * [Data] key for the vault ID
         */
        const val KEY_VAULT_ID = "vault_id"
    }

    override suspend fun doWork(): Result {
        val vm = VaultManager_.getInstance_(applicationContext).apply {
            initDrive()
        }
        val drive = vm.requireDriveService()
        // A missing vault ID throws here, outside the try, so it fails rather than retries.
        val vaultId = inputData.getString(KEY_VAULT_ID)!!
        Log.d(javaClass.simpleName, "Loading vault $vaultId")
        var progress = 0.0
        return try {
            val vaults = vm.getIndex()
            // An ID absent from the index counts as already deleted.
            val vault = vaults.firstOrNull { it.id == vaultId } ?: return Result.success()
            // Example: with 3 entries in files the step is 0.25, so progress reads 0.25 once the
            // index loads and rises 0.25 per deleted file.
            val increment = 1.0 / (vault.files.size + 1)
            progress += increment
            setProgress(workDataOf(PROGRESS to progress))
            val cachedFiles = Cache.Vault.cachedFiles
            vault.driveFiles.forEach {
                Log.i(javaClass.simpleName, "Deleting file $it")
                drive.deleteFolderFile(it)
                val f = cachedFiles[it]
                if (f != null) {
                    f.delete()
                }
                progress += increment
                setProgress(workDataOf(PROGRESS to progress))
            }
            // Cache entries whose file ID belongs to the deleted vault are dropped; all others are
            // kept.
            Cache.Vault.cachedFiles = cachedFiles.filterKeys { fileId ->
                fileId !in vault.files.map { it.id }
            }
            Cache.Vault.vaultsLocal = Cache.Vault.vaultsLocal.filter { it.id != vaultId }
            vm.updateIndex(vaults.filter { it.id != vaultId })
            // Done
            setProgress(workDataOf(PROGRESS to 1.0))
            VaultUpdateBus()
            Result.success()
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "error deleting vault", e)
            Result.retry()
        }
    }
}
