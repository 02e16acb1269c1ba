/*
 * Supplies the four intro pages: three information slides, each built with a title, subtitle,
 * image and its own index, then the profile page, which gets onProfileSaved as its completion
 * callback when it is created.
 */
package lu.velvino.police.ui.intro

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import lu.velvino.police.R
import lu.velvino.police.intro_slides.IntroFragment_
import lu.velvino.police.intro_slides.ProfileFragment_

class IntroPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    /**
     * This count must match the branches of createFragment, where any other position throws.
     */
    override fun getItemCount() = 4

    /**
     * This is read only when page 3 is created, so it must be set before then; assigning it later
     * does not reach a profile page that is already built.
     */
    var onProfileSaved: (() -> Unit)? = null

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> IntroFragment_.builder()
                .arg("title", R.string.intro_ecall_title)
                .arg("subtitle", R.string.intro_ecall_subtitle)
                .arg("image", R.drawable.ic_phone)
                .arg("position", 0)
                .build()
            1 -> IntroFragment_.builder()
                .arg("title", R.string.intro_chat_title)
                .arg("subtitle", R.string.intro_chat_subtitle)
                .arg("image", R.drawable.ic_chat)
                .arg("position", 1)
                .build()
            2 -> IntroFragment_.builder()
                .arg("title", R.string.intro_citizencop_title)
                .arg("subtitle", R.string.intro_citizencop_subtitle)
                .arg("image", R.drawable.ic_citizencop)
                .arg("position", 2)
                .build()
            3 -> {
                val fragment = ProfileFragment_.builder().build()
                // A fragment restored after a recreation does not come through here: IntroActivity
                // hands it the callback.
                fragment.onRegisterFinished = onProfileSaved
                fragment
            }
            else -> throw IllegalArgumentException("illegal page position: $position")
        }
    }
}
