/*
 * Shows a Google sign-in button and runs a sign-in flow that asks for email, profile and the Drive
 * app-data scope. A click builds a sign-in client and starts its intent for a result.
 * onActivityResult matches the request code and passes the returned task to handleSignInResult. On
 * success the vault manager's Drive setup runs and authDoneListener is invoked; on failure a short
 * toast shows the status code text. The vault manager is fetched in onViewCreated, before the
 * click listener exists, so it is already assigned when a click starts the flow.
 */
package lu.velvino.police.ui.vault

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import lu.velvino.police.databinding.FragmentVaultAuthBinding

class AuthFragment : Fragment() {

    private lateinit var binding: FragmentVaultAuthBinding
    private lateinit var buttonAuthGoogle: SignInButton
    /**
     * Request code that onActivityResult compares against to pick out the sign-in result from
     * other activity results.
     */
    private val rcGoogleSignIn = 585
    private lateinit var vaultManager: VaultManager

    /**
     * Called after a successful sign-in. VaultActivity sets it to switch to the vault screen and
     * clears it once that screen is shown.
     */
    var authDoneListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVaultAuthBinding.inflate(LayoutInflater.from(requireContext()))
        // The button is built in code and added to the layout's container, not declared in the
        // layout itself.
        buttonAuthGoogle = SignInButton(requireContext())

        binding.buttonAuthContainer.addView(buttonAuthGoogle)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vaultManager = VaultManager_.getInstance_(requireContext())
        buttonAuthGoogle.setOnClickListener { googleAuth() }
    }

    private fun googleAuth() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata"))
            .requestProfile()
            .build()

        val mGoogleSignInClient = GoogleSignIn.getClient(requireContext(), gso);
        startActivityForResult(mGoogleSignInClient.signInIntent, rcGoogleSignIn)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == rcGoogleSignIn) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(task: Task<GoogleSignInAccount?>) {
        try {
            // Throws ApiException when the sign-in did not succeed
            task.getResult(ApiException::class.java)
            vaultManager.initDrive()
            authDoneListener?.invoke()
        } catch (e: ApiException) {
            Toast.makeText(
                requireContext(),
                "Google SignIn Failed: " + GoogleSignInStatusCodes.getStatusCodeString(e.statusCode),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }


}
