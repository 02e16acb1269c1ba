/*
 * Shows a vault's documents as square tiles, with an add tile at position 0 ahead of them. Adapter
 * position p maps to items[p - 1], so getItemCount is one more than the list size. Callers supply
 * the callbacks for adding, opening and deleting a document.
 */
package lu.velvino.police.ui.vault

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lu.velvino.police.api.vault.DriveFileHolder
import lu.velvino.police.api.vault.VaultDocument
import lu.velvino.police.databinding.SingleVaultDocumentBinding

class VaultDocumentsAdapter: RecyclerView.Adapter<DocumentVH>() {
    val items = ArrayList<VaultDocument>()
    var onAddButtonClicked: (()->Unit)? = null
    var onDocumentClicked: ((VaultDocument)->Unit)? = null
    var onDelete: ((DriveFileHolder)->Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentVH {
        val binding = SingleVaultDocumentBinding.inflate(LayoutInflater.from(parent.context))
        // The tile side is the screen width minus twice the root's left and right margins, divided
        // by 2.5. For example, 1080 px with 16 px margins gives (1080 - 64) / 2.5 = 406. Margins
        // count as 0 when the params aren't margin params.
        binding.root.let { root ->
            val w = parent.context.resources.displayMetrics.widthPixels -
                    ((((root.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0) +
                            ((binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)) * 2)
            val size = (w / 2.5).toInt()
            root.layoutParams = RecyclerView.LayoutParams(size, size)
        }
        return DocumentVH(binding)
    }

    override fun onBindViewHolder(holder: DocumentVH, pos: Int) {
        // Position 0 gives index -1, which getOrNull turns into null, so that row becomes the add
        // tile.
        val index = pos-1
        val item = items.getOrNull(index)
        if (item != null) {
            holder.bind(item)
            holder.v.delete.setOnClickListener {
                // onDelete gets the document's cloud file only if it has one. The item is removed
                // from the list either way, and the whole list is rebound.
                item.cloudFile?.let(onDelete ?: {})
                items.removeAt(index)
                notifyDataSetChanged()
            }
            // Reads items at click time, using the index captured at bind.
            holder.v.root.setOnClickListener { items[index].let { onDocumentClicked?.invoke(it) } }
        } else {
            holder.v.root.setOnClickListener(null)
            holder.bindAddItem()
            holder.v.buttonAdd.setOnClickListener { onAddButtonClicked?.invoke() }
        }
    }

    override fun getItemCount(): Int = items.size + 1
}
