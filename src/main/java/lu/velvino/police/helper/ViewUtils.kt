package lu.velvino.police.helper

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lu.velvino.police.R

fun View.setRecyclerParams() {
    this.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

/**
 * Resolves a theme attribute and returns its data value.
 */
fun resolveAttribute(context: Context, attr: Int): Int {
    val typedValue = TypedValue()
    // Passing true follows references, so data holds the final value, such as a color, not a
    // reference id.
    context.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

fun Activity.hideKeyboard() {
    val imm: InputMethodManager =
            this.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

    // With nothing focused, a new unattached View stands in; its window token is null.
    var view = this.currentFocus
    if (view == null) {
        view = View(this)
    }

    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * @param viewsToCheck the views that need to be not blank. Otherwise we mark them with error
 * @return boolean if the views are valid,
 */
fun validateFields(vararg viewsToCheck : TextView) : Boolean {
    var valid = true
    // Every view is checked without stopping early, so each blank field shows its error at once.
    for(t in viewsToCheck) {
        // Whitespace-only text counts as empty.
        if(t.text.toString().isBlank()) {
            valid = false
            t.error = t.context.getString(R.string.error_required)
        } else {
            // Clears any error left by an earlier failed check.
            t.error = null
        }
    }
    return valid
}
