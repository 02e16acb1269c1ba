/*
 * Runs the introduction: a pager of intro pages, then a closing slide that replaces the pager once
 * the profile page reports it was saved, and from that slide the main screen. The closing slide
 * sits in its own container. Alongside this, a coroutine tied to the activity's lifecycle fetches
 * the main menu, stores it in Cache.Common and starts loading its pictures.
 */
package lu.velvino.police.ui.intro

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.nostra13.universalimageloader.core.ImageLoader

import kotlinx.coroutines.launch

import lu.velvino.police.Cache
import lu.velvino.police.MainActivity
import lu.velvino.police.PoliceApplication
import lu.velvino.police.R
import lu.velvino.police.api.MainMenu
import lu.velvino.police.databinding.ActivityIntroBinding
import lu.velvino.police.helper.hideKeyboard
import lu.velvino.police.intro_slides.IntroFragment
import lu.velvino.police.intro_slides.IntroFragment_
import lu.velvino.police.intro_slides.ProfileFragment

class IntroActivity : AppCompatActivity() {
    private lateinit var binding: ActivityIntroBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntroBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        supportActionBar?.hide()

        val adapter = IntroPagerAdapter(this)
        // This is set before the adapter is attached because the profile page reads it when it is
        // created.
        adapter.onProfileSaved = {
            showFinal()
        }
        binding.viewPager.adapter = adapter
        // After a recreation the FragmentManager restores the profile page and the closing slide without building
        // them again, so they get their callbacks here, and a restored closing slide stays shown.
        supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().forEach { it.onRegisterFinished = adapter.onProfileSaved }
        (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) as? IntroFragment)?.let(::showClosingSlide)

        lifecycleScope.launch {
            try {
                // A missing REST client or a null menu ends the job silently. Any exception is
                // only logged, so the intro still works without the menu.
                val rest = (application as PoliceApplication).rest() ?: return@launch
                rest.getMainMenu()?.let {
                    Cache.Common.mainMenu = it
                    preloadPictures(it)
                }
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "error preloading menu", e)
            }
        }
    }

    private fun showFinal() {
        // The keyboard is hidden before the pager gives way to the closing slide.
        hideKeyboard()
        val fragment = IntroFragment_.builder()
            .arg("title", R.string.intro_last_title)
            .arg("subtitle", R.string.intro_last_subtitle)
            .arg("image", R.drawable.lion_diag)
            .arg("show_close", true)
            .build()
        supportFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, fragment).commit()
        showClosingSlide(fragment)
    }

    private fun showClosingSlide(fragment: IntroFragment) {
        binding.viewPager.visibility = View.GONE
        binding.fragmentContainer.visibility = View.VISIBLE

        // Both a new and a restored closing slide are wired here, so either one leads to the main
        // screen.
        fragment.onIntroFinished = ::showMainMenu
    }

    private fun showMainMenu() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing takes the intro off the back stack, so Back from the main screen does not
        // return to it.
        finish()
    }

    private fun preloadPictures(mainmenu: MainMenu) {
        mainmenu.menuitems.forEach {
            // The null listener means no result is used here; these calls only start the loads
            // before the images are displayed.
            ImageLoader.getInstance().loadImage(it.iconurl, null)
        }
        mainmenu.newsitems.forEach {
            ImageLoader.getInstance().loadImage(it.imageurl, null)
        }
    }
}
