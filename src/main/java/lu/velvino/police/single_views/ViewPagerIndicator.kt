/*
 * Draws a row of square dots inside the viewpager_indicator layout. Whenever the count, the
 * selection or a colour changes, it rebuilds the whole row from scratch. The count comes from the
 * numItems XML attribute or from setNumItems. The selection follows a ViewPager through
 * onPageSelected when this view is registered as that pager's page change listener.
 */
package lu.velvino.police.single_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import lu.velvino.police.R
import lu.velvino.police.databinding.ViewpagerIndicatorBinding

/**
 * One dot per page, the selected one in the selected colour; follows a ViewPager as its listener.
 */
class ViewPagerIndicator(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), ViewPager.OnPageChangeListener {
    private val binding = ViewpagerIndicatorBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * These are colour resource ids, not colour values. draw resolves them with
     * ContextCompat.getColor, so the setters must be given ids too.
     */
    private var selectedColor = R.color.colorPrimary
    private var unselectedColor = R.color.gray_darker
    private var numItems = 0
    /**
     * Not bounded by numItems. A position outside 0 until numItems leaves every dot in the
     * unselected colour.
     */
    private var selected = 0

    init {
        // attrs may be null. The count then falls back to 0, and no dots appear until setNumItems
        // is called.
        context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator).apply {
            numItems = getInt(R.styleable.ViewPagerIndicator_numItems, 0)
            // The TypedArray is recycled once numItems is read, before drawing.
            recycle()
        }
        // Runs after the property initializers above, so binding and both colours already exist
        // when the first row is drawn.
        draw()
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
        draw()
    }

    fun setUnselectedColor(color: Int) {
        unselectedColor = color
        draw()
    }

    fun setNumItems(count: Int) {
        numItems = count
        draw()
    }

    fun setSelected(position: Int) {
        selected = position
        draw()
    }

    private fun draw() {
        binding.viewpagerIndicator.removeAllViews()
        // 8 dp in pixels. At density 2.0 each dot is 16 px square with 8 px margins on each side,
        // so neighbouring dots sit 16 px apart.
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in 0 until numItems) {
            binding.viewpagerIndicator.addView(View(context).apply {
                setBackgroundColor(ContextCompat.getColor(context, if (i == selected) selectedColor else unselectedColor))
                layoutParams = LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            })
        }
    }

    /**
     * Only the settled page matters, so scroll progress and scroll state are ignored.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) = setSelected(position)

    override fun onPageScrollStateChanged(state: Int) {}
}
