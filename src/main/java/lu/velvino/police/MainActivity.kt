/*
 * Builds the app's home screen, with a grid of menu buttons and a paging strip of news items that
 * turns itself every five seconds. init first shows the cached main menu, then coroutines on the
 * main dispatcher fetch a fresh menu and splash screen from the rest service, storing both in
 * Cache.Common. The shared mainMenuNewsAdapter field holds the news list. Every pager callback
 * reads it through the field, so it must be assigned in init before any of them run.
 * onSaveInstanceState and onRestoreInstanceState carry the news list across recreation.
 */
package lu.velvino.police

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import lu.velvino.police.api.Item
import lu.velvino.police.api.MainMenu
import lu.velvino.police.api.MenuItem
import lu.velvino.police.api.NewsItem
import lu.velvino.police.databinding.ActivityMainBinding
import lu.velvino.police.helper.MainMenuNewsAdapter
import lu.velvino.police.helper.RxActivity
import lu.velvino.police.single_views.ButtonNormal
import lu.velvino.police.ui.search.SearchActivity

class MainActivity : RxActivity() {

    private lateinit var application: PoliceApplication
    private lateinit var binding: ActivityMainBinding

    private lateinit var mainMenuNewsAdapter: MainMenuNewsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        application = getApplication() as PoliceApplication
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        init()
        launchNewsAutoSlider()
    }

    private fun launchNewsAutoSlider() {
        // launchWhenResumed suspends this loop while the activity is not resumed, so the slider
        // only turns while the screen is in the foreground. The loop wraps to the first page after
        // the last. With 3 pages and page 2 showing, nextItem is 3, which is greater than 2, so it
        // becomes 0.
        lifecycleScope.launchWhenResumed {
            if (!this.isActive) return@launchWhenResumed
            delay(5000)
            while (true) {
                var nextItem: Int = binding.viewPager.currentItem + 1
                if (nextItem > mainMenuNewsAdapter.count - 1) {
                    nextItem = 0;
                }
                binding.viewPager.setCurrentItem(nextItem, true);

                if (!this.isActive) return@launchWhenResumed
                delay(5000)
            }
        }
    }

    private fun initViews() {
        // Hides the left arrow on the first page and the right arrow on the last. With 4 pages,
        // selecting position 3 hides the right arrow.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                binding.viewPagerButtonLeft.visibility = if (position == 0) View.GONE else View.VISIBLE
                binding.viewPagerButtonRight.visibility = if (position == mainMenuNewsAdapter.count - 1) View.GONE
                else View.VISIBLE
            }
        })

        binding.viewPagerButtonLeft.setOnClickListener {
            // Clamped to 0, so tapping left on the first page keeps the first page.
            binding.viewPager.setCurrentItem(Math.max(0, binding.viewPager.currentItem - 1), true)
        }

        binding.viewPagerButtonRight.setOnClickListener {
            // Clamped to the last index, so tapping right on the last page keeps it there.
            binding.viewPager.setCurrentItem(Math.min(mainMenuNewsAdapter.count - 1, binding.viewPager.currentItem + 1), true)
        }

        binding.buttonSearch.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }

        binding.activityMainProfile.setOnClickListener {
            startActivity(Intent(this, ProfileActivity_::class.java))
        }

        binding.buttonEcall.setOnClickListener {
            Item.openLink(this, "policelu://ecall", getString(R.string.activity_ecall_toolbar_title))
        }

        binding.viewPagerIndicator.setSelectedColor(R.color.red)
        binding.viewPagerIndicator.setUnselectedColor(R.color.colorPrimary)
    }

    fun init() {
        supportActionBar?.hide()
        // The adapter starts empty and must exist before displayMainMenu calls replaceItems on it.
        mainMenuNewsAdapter = MainMenuNewsAdapter(supportFragmentManager, ArrayList<NewsItem>())
        binding.viewPager.adapter = mainMenuNewsAdapter

        // Dispatchers.Main dispatches these launches rather than running them inline. The cached
        // menu below is shown first, and the fetched one replaces it when it arrives.
        loadMainMenu()
        loadSplashScreen()
        displayMainMenu(Cache.Common.mainMenu)
    }

    private fun loadMainMenu() {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val service = application.rest()
                // A null service ends the load quietly, leaving the cached menu on screen.
                if (service == null) return@launch
                val newMainMenu = service.getMainMenu()
                if (newMainMenu != null) {
                    Cache.Common.mainMenu = newMainMenu
                    displayMainMenu(newMainMenu)
                }
            } catch (e: Exception) {
                // Failures are only logged, and the menu already shown stays.
                Log.e(this.javaClass.simpleName, "error loading main menu", e)
            }
        }
    }

    private fun loadSplashScreen() {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val service = application.rest()
                if (service == null) return@launch
                val newSplashScreen = service.splashScreen()
                if (newSplashScreen != null) {
                    val splashScreen = Cache.Common.splashScreen
                    // The dialog appears only for a splash screen with a link whose updatedAt
                    // differs from the cached one. Storing it afterwards keeps the same splash
                    // from showing again on later launches. With nothing cached, the left side is
                    // null, so any non-null updatedAt shows the dialog.
                    if (newSplashScreen.link != null && splashScreen?.updatedAt != newSplashScreen.updatedAt) {
                        val webView = WebView(this@MainActivity)
                        webView.loadUrl(newSplashScreen.link)
                        MaterialDialog.Builder(this@MainActivity)
                            .customView(webView, false)
                            .positiveText(android.R.string.ok)
                            .show()
                        Cache.Common.splashScreen = newSplashScreen
                    }
                }
            } catch (e: Exception) {
                Log.e(this.javaClass.simpleName, "error loading splash", e)
            }
        }
    }

    private fun displayMainMenu(mainMenu: MainMenu) {
        // Clears the grid first, so repeated calls rebuild the buttons instead of appending to
        // them.
        binding.gridLayout.removeAllViews()
        for (mainMenuItem in mainMenu.menuitems) {
            val menuItem = ButtonNormal(this).apply {
                bind(mainMenuItem!!)
                setOnClickListener { onButtonClicked(mainMenuItem!!) }
            }
            binding.gridLayout.addView(menuItem)
        }

        // No news hides the pager and both arrows. A single item keeps the pager but hides both
        // arrows, since there is nowhere to page.
        val emptyNews = mainMenu.newsitems.isEmpty()
        val hasSingleNews = mainMenu.newsitems.size == 1
        binding.viewPager.visibility = if (emptyNews) View.GONE else View.VISIBLE
        binding.viewPagerButtonRight.visibility = if (emptyNews || hasSingleNews) View.GONE else View.VISIBLE
        binding.viewPagerButtonLeft.visibility = if (emptyNews || hasSingleNews) View.GONE else View.VISIBLE
        mainMenuNewsAdapter.replaceItems(mainMenu.newsitems)
        binding.viewPagerIndicator.setNumItems(mainMenu.newsitems.size)
        binding.viewPagerIndicator.setSelected(0)
        binding.viewPager.addOnPageChangeListener(binding.viewPagerIndicator)
    }

    private fun onButtonClicked(menuItem: MenuItem) {
        // A menu entry with an item delegates to that item's own click handling. Otherwise its
        // link and title are opened.
        if (menuItem.item != null) {
            menuItem.item.handleClick(this)
        } else {
            Item.openLink(this, menuItem.link, menuItem.title)
        }
    }

    override fun onPause() {
        compositeDisposable.dispose()
        super.onPause()
    }

    /**
     * Stores the adapter's current news list under STATE_NEWS so that a recreated activity can
     * show it without waiting for the network.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(STATE_NEWS, mainMenuNewsAdapter.items)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // This runs after onCreate has already built an adapter, so the saved list replaces it. If
        // the stored value is not an ArrayList, the cast throws and is ignored, and the adapter
        // from init remains.
        super.onRestoreInstanceState(savedInstanceState)

        try {
            @Suppress("UNCHECKED_CAST")
            val savedNews = savedInstanceState.getSerializable(STATE_NEWS) as ArrayList<NewsItem>?
            mainMenuNewsAdapter = MainMenuNewsAdapter(supportFragmentManager, savedNews)
            binding.viewPager.adapter = mainMenuNewsAdapter

            mainMenuNewsAdapter.notifyDataSetChanged()
        } catch (ignored: ClassCastException) {
            // NOOP
        }

    }

    companion object {

        private const val STATE_NEWS = "state_news"
    }
}
