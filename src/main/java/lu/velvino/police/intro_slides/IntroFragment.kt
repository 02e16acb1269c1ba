/*
 * Base intro-slide fragment that fills its views from argument extras. Subclasses must assign the
 * view fields before calling init, which dereferences each one with !! and throws if any is null.
 * The close button shows only when EXTRA_SHOW_CLOSE is true and just invokes onIntroFinished.
 */
package lu.velvino.police.intro_slides

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import lu.velvino.police.single_views.ViewPagerIndicator

open class IntroFragment : Fragment() {

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_SUBTITLE = "subtitle"
        const val EXTRA_IMAGE = "image"
        const val EXTRA_POSITION = "position"
        const val EXTRA_SHOW_CLOSE = "show_close"
    }

    @JvmField var buttonClose : ImageButton? = null // This will close the Intro.
    /**
     * Initialise all values that are needed to be
     * set directly by the argument's.
     */
    @JvmField var viewPagerIndicator : ViewPagerIndicator? = null
    @JvmField var textViewTitle : TextView? = null
    @JvmField var textViewSubtitle : TextView? = null
    @JvmField var imageView : AppCompatImageView? = null
    /**
     * The host sets this before the close button is tapped; while it is null, tapping does
     * nothing.
     */
    var onIntroFinished : (()->Unit)? = null

    /**
     * Initialize all fields with the extras
     */
    fun init() {
        val showClose = this.requireArguments().getBoolean(EXTRA_SHOW_CLOSE, false)
        buttonClose!!.visibility = if(showClose) View.VISIBLE else View.GONE
        buttonClose!!.setOnClickListener { onIntroFinished?.invoke() }

        // A position of -1, which is also the default when the extra is absent, hides the
        // indicator instead of selecting a page.
        val position = this.requireArguments().getInt(EXTRA_POSITION, -1)
        if( position != -1) {
            viewPagerIndicator!!.setSelected(position)
        } else {
            viewPagerIndicator!!.visibility = View.GONE
        }

        // Title, subtitle and image are read as resource ids; a missing extra yields 0.
        val title = this.requireArguments().getInt(EXTRA_TITLE)
        textViewTitle!!.setText(title)

        val subtitle = this.requireArguments().getInt(EXTRA_SUBTITLE)
        textViewSubtitle!!.setText(subtitle)

        val image = this.requireArguments().getInt(EXTRA_IMAGE)
        imageView!!.setImageResource(image)
    }
}
