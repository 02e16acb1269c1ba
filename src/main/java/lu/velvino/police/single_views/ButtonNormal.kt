/*
 * A menu tile that inflates button_normal into itself and sets its own GridLayout cell params at
 * construction; bind then fills it from one MenuItem.
 */
package lu.velvino.police.single_views

import android.content.Context
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nostra13.universalimageloader.core.ImageLoader
import lu.velvino.police.R
import lu.velvino.police.api.MenuItem

/**
 * A main menu tile: the item's icon and title on its colour, half the grid's width.
 */
class ButtonNormal(context: Context) : LinearLayout(context) {
    init {
        inflate(context, R.layout.button_normal, this)
        // Both specs carry weight 1 and the width is 0, so the grid shares free width among tiles
        // by weight rather than by content. This takes effect only inside a GridLayout.
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply { width = 0 }
    }

    fun bind(menuItem: MenuItem) {
        findViewById<TextView>(R.id.button_normal_title).text = menuItem.title
        // Loads the icon asynchronously by URL through Universal Image Loader's shared instance,
        // which must be initialised before bind runs.
        ImageLoader.getInstance().displayImage(menuItem.iconurl, findViewById<ImageView>(R.id.button_normal_icon))
        setBackgroundColor(menuItem.getColor())
    }
}
