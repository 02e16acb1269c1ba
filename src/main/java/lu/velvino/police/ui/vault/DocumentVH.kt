/*
 * Fills one cell of the vault document list, either with a document preview and its delete button
 * or, through bindAddItem, with only the add button. Holders are recycled, so each bind method
 * sets the visibility of all three views.
 */
package lu.velvino.police.ui.vault

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoader
import lu.velvino.police.R
import lu.velvino.police.api.vault.VaultDocument
import lu.velvino.police.databinding.SingleVaultDocumentBinding

class DocumentVH(val v: SingleVaultDocumentBinding) : RecyclerView.ViewHolder(v.root) {

    fun bind(item: VaultDocument) {
        // Clears the previous drawable so a recycled holder does not show an old image while the
        // new one loads.
        v.image.setImageDrawable(null)
        val f = item.localFile
        // Prefers the local path and falls back to the cloud file name. Either one is used only to
        // read the extension, compared without regard to case.
        var path = f?.toString() ?: item.cloudFile?.name
        // For example, scan.PDF yields PDF and matches. A name with no dot yields an empty string,
        // and a null path does not match.
        if (path?.substringAfterLast('.', "").equals("pdf", ignoreCase = true)) {
            v.image.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.ic_pdf
                )
            )
            v.image.scaleType = ImageView.ScaleType.CENTER_INSIDE
        } else {
            v.image.scaleType = ImageView.ScaleType.CENTER_CROP

            // Unlike the path above, the cloud file takes precedence here, so a document with both
            // files is shown as a cloud thumbnail.
            if (item.cloudFile != null) {
                VaultManager_.getInstance_(itemView.context)
                    .loadThumbnailIntoView(item.cloudFile, v.image)
            } else {
                if (f != null) {
                    ImageLoader.getInstance()
                        .displayImage(Uri.fromFile(item.localFile).toString(), v.image)
                }
            }
        }
        v.image.visibility = View.VISIBLE
        v.delete.visibility = View.VISIBLE

        v.buttonAdd.visibility = View.GONE
    }

    fun bindAddItem() {
        v.buttonAdd.visibility = View.VISIBLE

        v.image.visibility = View.GONE
        v.delete.visibility = View.GONE
    }


}
