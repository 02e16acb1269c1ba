/*
 * Lets the user edit the cached profile's name, surname, email and phone, and shows the terms and
 * privacy policy pages in dialogs. The view fields and application must be assigned before init
 * runs. init wires the save button and loads the cached user into the fields. savePressed
 * validates the fields, writes the trimmed values back into that same User object, stores it in
 * Cache.User.user and closes the screen.
 */
package lu.velvino.police

import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog

import lu.velvino.police.helper.RxActivity
import lu.velvino.police.helper.User
import lu.velvino.police.single_views.ButtonLarge
import lu.velvino.police.util.getPrivacyPolicyUrl
import lu.velvino.police.util.getTermsUrl

open class ProfileActivity : RxActivity() {

	lateinit var editTextName: EditText
	lateinit var editTextSurname: EditText
	lateinit var editTextEmail: EditText
	lateinit var editTextPhone: EditText
	lateinit var buttonSave: ButtonLarge
	lateinit var textViewPrivacyPolicy: TextView
	lateinit var textViewTerms: TextView

	/**
	 * Assigned only in displayUser, so savePressed depends on init having loaded a cached user.
	 */
	private lateinit var user: User

	fun init()
	{
		buttonSave.setOnClickListener { savePressed() }

		Cache.User.book().read(Cache.User.USER, User())?.let { displayUser(it) }
	}

	fun back()
	{
		onBackPressed()
	}

	internal lateinit var application: PoliceApplication

	private fun savePressed()
	{
		// When validation fails, nothing is saved and the screen stays open.
		if (!application.checkFields(editTextName, editTextSurname, editTextEmail, editTextPhone)) {
			return
		}

		// The trim drops leading and trailing characters up to and including the space, so "
		// Anna\t" becomes "Anna".
		user.surname = editTextSurname.text.toString().trim { it <= ' ' }

		user.name = editTextName.text.toString().trim { it <= ' ' }

		user.email = editTextEmail.text.toString().trim { it <= ' ' }

		user.phone = editTextPhone.text.toString().trim { it <= ' ' }

		// The object that was read from the cache is changed in place, then assigned back.
		Cache.User.user = user

		finish()
	}

	private fun displayUser(user: User)
	{
		this.user = user

		editTextName.setText(user.name)
		editTextSurname.setText(user.surname)
		editTextEmail.setText(user.email)
		editTextPhone.setText(user.phone)
	}

	fun terms()
	{
		displayTerms()
	}

	private fun displayTerms()
	{
		// A new WebView is created on each call and used only as the body of the dialog.
		val webView = WebView(this)
		webView.loadUrl(getTermsUrl())

		MaterialDialog.Builder(this)
			.customView(webView, false)
			.positiveText(android.R.string.ok)
			.show()
	}

	fun privacyPolicy()
	{
		displayPrivacyPolicy()
	}

	private fun displayPrivacyPolicy()
	{
		val webView = WebView(this)
		webView.loadUrl(getPrivacyPolicyUrl())

		MaterialDialog.Builder(this)
			.customView(webView, false)
			.positiveText(android.R.string.ok)
			.show()
	}

}
