/*
 * Builds a Drive service for the Google account last signed in on the device and reports whether
 * such an account is present. make and getGoogleClient both ask for the Drive app-data scope, the
 * same scope AuthFragment signs in with. logout turns the sign-out task into a suspending call.
 */
package lu.velvino.police.ui.vault

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import lu.velvino.police.api.vault.DriveService
import lu.velvino.police.api.vault.GoogleDrive
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class DriveServiceFactory {
    fun make(context: Context): DriveService? {
        // Returns null when no account has signed in yet, so callers must handle a missing
        // service.
        val account = GoogleSignIn.getLastSignedInAccount(context) ?: return null
        val credential = GoogleAccountCredential.usingOAuth2(
            context,
            listOf("https://www.googleapis.com/auth/drive.appdata")
        )
        credential.selectedAccount = account.account

        val httpTransport = GoogleNetHttpTransport.newTrustedTransport()
        val googleDriveService = Drive.Builder(
            httpTransport, GsonFactory(),
            credential
        )
            .setRootUrl(System.getProperty("drive.api.url", Drive.DEFAULT_ROOT_URL))
            .build()
        return GoogleDrive(googleDriveService)
    }

    fun isAccountConnected(context: Context): Boolean {
        val acc = GoogleSignIn.getLastSignedInAccount(context)
        // Counts as connected only when both the sign-in account and the name of its Android
        // account are non-null.
        return acc != null && acc.account?.name != null
    }

    suspend fun logout(context: Context) {
        // Resumes with Unit once sign-out succeeds. A failure is rethrown to the caller as the
        // task's exception.
        return suspendCoroutine { cont ->
            getGoogleClient(context).signOut()
                .addOnSuccessListener { cont.resume(Unit) }
                .addOnFailureListener { cont.resumeWithException(it) }
        }
    }

    private fun getGoogleClient(context: Context): GoogleSignInClient {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata"))
            .requestProfile()
            .build()

        return GoogleSignIn.getClient(context, gso)
    }
}
