/*
 * Startup screen with no layout that opens MainActivity once the cached user has accepted the
 * terms, and IntroActivity otherwise.
 */
package lu.velvino.police

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import lu.velvino.police.ui.intro.IntroActivity

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Cache.User.user.accepted_terms) {
            startActivity(Intent(this, MainActivity::class.java))
        } else
            startActivity(Intent(this, IntroActivity::class.java))

        // Finishing here keeps the splash out of the back stack.
        finish()
    }
}
