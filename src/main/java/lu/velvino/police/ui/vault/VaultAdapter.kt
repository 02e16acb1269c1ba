/*
 * Lists vaults in a RecyclerView, optionally narrowed by a search string, and shows the state of
 * each row's background work. Callers fill vaults and the workInfos map, which is keyed by vault
 * id. Each bind looks up the row's WorkInfo to choose the click handler, the cloud icon and the
 * status text. Changing search or workInfos does not notify the adapter, so the caller must
 * refresh it.
 */
package lu.velvino.police.ui.vault

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import kotlin.math.roundToInt
import lu.velvino.police.R
import lu.velvino.police.api.vault.Vault
import lu.velvino.police.api.vault.VaultWorkerType
import lu.velvino.police.control.vault.DeleteVaultWorker
import lu.velvino.police.control.vault.UploadVaultWork
import lu.velvino.police.databinding.SingleVaultBinding
import lu.velvino.police.helper.setRecyclerParams

class VaultAdapter: RecyclerView.Adapter<VaultAdapter.VaultVH>() {
    class VaultVH(val binding: SingleVaultBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Backing list, replaced as a whole by the vaults setter.
     */
    private val _vaults = ArrayList<Vault>()
    val workInfos = HashMap<String, WorkInfo>()

    var search: String? = null
    var onItemClickedListener: ((vault: Vault)->Unit)? = null

    var vaults: List<Vault>
        get() {
            // Builds a new filtered list on each read, matching name or notes case-insensitively;
            // a null or blank search returns the whole backing list. Binding and getItemCount both
            // read through here, so positions index the filtered list.
            return if (!search.isNullOrBlank())
                _vaults.filter { it.name.contains(search!!, true) || it.notes.contains(search!!, true) }
            else
                _vaults
        }
        set(value) { _vaults.clear(); _vaults.addAll(value) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VaultVH {
        val binding = SingleVaultBinding.inflate(LayoutInflater.from(parent.context))
        binding.root.setRecyclerParams()
        return VaultVH(binding)
    }

    override fun onBindViewHolder(holder: VaultVH, position: Int) {
        vaults[position].let { vault ->
            val info = workInfos[vault.id]
            with(holder.binding) {
                // Rows with no work or with finished work are clickable. Queued, running, failed
                // and other states drop the listener, so a vault under work can't be opened.
                if (info?.state == null || info.state == WorkInfo.State.SUCCEEDED) {
                    root.setOnClickListener { onItemClickedListener?.invoke(vault) }
                } else {
                    root.setOnClickListener(null)
                }
                title.text = vault.name
                // Plain cloud for idle or done, cloud_off for FAILED, and cloud_upload for every
                // other state, including a running delete.
                image.setImageDrawable(
                    if (info?.state == null || info.state == WorkInfo.State.SUCCEEDED)
                        ContextCompat.getDrawable(root.context, R.drawable.ic_cloud)
                    else if (info.state == WorkInfo.State.FAILED)
                        ContextCompat.getDrawable(root.context, R.drawable.ic_cloud_off)
                    else
                        ContextCompat.getDrawable(root.context, R.drawable.ic_cloud_upload))
                textStatus.text =
                    if (info?.state == null || info.state == WorkInfo.State.SUCCEEDED)
                        // Bytes divided by 1048576 give MB, so 3145728 bytes shows "3.00 MB"; the
                        // number is formatted in the default locale.
                        String.format("%.2f MB", vault.size.toFloat() / 1048576)
                    else if (info.state == WorkInfo.State.RUNNING) {
                        when (vault.vaultWorkerType) {
                            VaultWorkerType.UPLOAD -> {
                                // Progress is read as a fraction of one, so 0.456 shows "46%".
                                val progress = info.progress.getDouble(UploadVaultWork.PROGRESS, -1.0)
                                "${(progress * 100).roundToInt()}%"
                            }
                            VaultWorkerType.DELETE -> {
                                val progress = info.progress.getDouble(DeleteVaultWorker.PROGRESS, -1.0)
                                "${root.context.getString(R.string.vault_progress_deleting)} ${(progress * 100).roundToInt()}%"
                            }
                            else -> ""
                        }
                    } else {
                        // ENQUEUED, BLOCKED, FAILED and CANCELLED show the enum name as it stands.
                        info.state.name
                    }

            }
        }
    }

    override fun getItemCount(): Int {
        return vaults.size
    }
}
