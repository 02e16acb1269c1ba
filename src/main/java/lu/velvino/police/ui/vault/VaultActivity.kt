/*
 * Hosts either the sign-in screen or the vault screen in one container and switches between them.
 * On start it sets up Drive access and picks the screen based on whether an account is connected.
 * A successful sign-in switches to the vault through the fragment's listener, and a confirmed
 * logout switches back. Both fragments are created once and reused on each switch.
 */
package lu.velvino.police.ui.vault

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import lu.velvino.police.R
import lu.velvino.police.databinding.ActivityVaultBinding

class VaultActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVaultBinding
    private val authFragment = AuthFragment()
    private val vaultFragment = VaultFragment()

    private lateinit var vaultManager: VaultManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vaultManager = VaultManager_.getInstance_(this)
        vaultManager.initDrive()

        binding = ActivityVaultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        if (vaultManager.isAccountConnected) {
            showVaults()
        } else {
            showAuth()
        }
        binding.buttonBack.setOnClickListener { onBackPressed() }
        binding.buttonLogout.setOnClickListener { askLogout() }
    }

    private fun askLogout() {
        MaterialDialog.Builder(this)
            .title(R.string.logout)
            .content(R.string.logout_ask)
            .positiveText(R.string.logout)
            .onPositive { _, _ -> logout() }
            .negativeText(android.R.string.cancel).show()
    }

    private fun logout() {
        // The block runs only while the activity is resumed. showAuth follows only after the
        // manager's logout returns without throwing.
        lifecycleScope.launchWhenResumed {
            vaultManager.logout()
            showAuth()
        }
    }

    private fun showAuth() {
        binding.buttonLogout.visibility = View.GONE
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, authFragment)
            .commit()
        // Set on each switch to sign-in and cleared in showVaults, so a sign-in result moves to
        // the vault only while this screen is active.
        authFragment.authDoneListener = {
            showVaults()
        }
    }

    private fun showVaults() {
        binding.buttonLogout.visibility = View.VISIBLE
        authFragment.authDoneListener = null
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, vaultFragment)
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        vaultFragment.onDestroy()
        authFragment.onDestroy()
    }
}
