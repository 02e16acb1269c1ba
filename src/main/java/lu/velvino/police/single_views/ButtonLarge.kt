package lu.velvino.police.single_views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The app's large action button; its text and look come from the layout.
 */
class ButtonLarge(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)
