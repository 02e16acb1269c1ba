/*
 * A FrameLayout that fills its area with the overlay colour and adds one centred, wrap-sized
 * spinner when it is constructed.
 */
package lu.velvino.police.single_views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import lu.velvino.police.R

/**
 * A dimmed cover with a spinner that blocks touches while work runs.
 */
class LoadingOverlay(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.overlay))
        // Being clickable makes the overlay consume taps, so the views beneath it get none while
        // it is shown.
        isClickable = true
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
