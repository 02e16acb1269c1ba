/*
 * Models a named, categorized vault entry with notes, an optional serial number, attached file
 * holders and optional worker fields. An instance built without an explicit id gets a fresh random
 * UUID string.
 */
package lu.velvino.police.api.vault

import com.google.gson.annotations.Expose
import java.io.Serializable
import java.util.UUID

data class Vault(
    val name: String,
    val category: String,
    val notes: String,
    val serialNumber: String? = null,
    @Expose(serialize = false, deserialize = false) val files: List<DriveFileHolder> = emptyList(),
    @Expose(serialize = false, deserialize = false) val workerId: UUID? = null,
    @Expose(serialize = false, deserialize = false) val vaultWorkerType: VaultWorkerType? = null,
    val id: String = UUID.randomUUID().toString(),
    val driveFiles: List<String> = emptyList()
) : Serializable {
    /**
     * Recomputed on each read by summing the sizes in files, so 100 and 250 give 350 and an empty
     * list gives 0.
     */
    val size : Long
        get() {
            var kSize = 0L
            files.forEach{
                kSize += it.size
            }
            return kSize
        }
}
