/*
 * Wraps ViewSearchBinding's EditText in a FrameLayout and exposes its text as plain strings.
 */
package lu.velvino.police.single_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.widget.doAfterTextChanged
import lu.velvino.police.databinding.ViewSearchBinding

/**
 * A search field; listeners get the whole text after every change.
 */
class SearchView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Inflated with this view as parent and attached, so the layout is already a child once
     * construction finishes.
     */
    val binding = ViewSearchBinding.inflate(LayoutInflater.from(context), this, true)

    fun getText(): String = binding.editTextSearch.text.toString()

    fun addTextChangedListener(listener: (String) -> Unit) {
        // Each call adds another watcher, and earlier listeners stay registered.
        binding.editTextSearch.doAfterTextChanged { listener(it.toString()) }
    }
}
