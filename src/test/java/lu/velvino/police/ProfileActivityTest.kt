/*
 * Checks the profile screen against the user in Cache.User. The fields start with the stored
 * values, and the terms and privacy links open in a dialog. Save rejects a blank field, or
 * otherwise stores trimmed values and finishes, and the toolbar back button also finishes. The
 * validateFields helper and the locale-dependent terms and privacy URLs are tested on their own.
 * No PoliceApiRule is used, so these tests need no server.
 */
package lu.velvino.police

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import lu.velvino.police.helper.User
import lu.velvino.police.helper.validateFields
import lu.velvino.police.util.getPrivacyPolicyUrl
import lu.velvino.police.util.getTermsUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    @Test
    fun showsTheStoredUserValidatesAndSaves() {
        // The user is stored before the activity is built, because the fields are filled from
        // Cache.User during setup.
        Cache.User.user = User().apply { name = "Anna"; surname = "Muller"; email = "anna@example.lu"; phone = "621"; accepted_terms = true }
        val activity = Robolectric.buildActivity(ProfileActivity_::class.java).setup().get()
        val fields = listOf(R.id.activity_profile_editText_name, R.id.activity_profile_editText_surname,
            R.id.activity_profile_editText_email, R.id.activity_profile_editText_phone).map { activity.findViewById<EditText>(it)!! }
        assertEquals(listOf("Anna", "Muller", "anna@example.lu", "621"), fields.map { it.text.toString() })

        activity.findViewById<View>(R.id.activity_profile_textView_terms)!!.performClick()
        assertEquals(getTermsUrl(), latestDialogUrl())
        activity.findViewById<View>(R.id.activity_profile_textView_privacy_policy)!!.performClick()
        assertEquals(getPrivacyPolicyUrl(), latestDialogUrl())

        val save = activity.findViewById<View>(R.id.activity_profile_buttonSave)!!
        // A single space counts as blank, so this save must fail.
        fields[2].setText(" ")
        save.performClick()
        assertEquals(activity.getString(R.string.error_required), fields[2].error)
        assertFalse(activity.isFinishing)
        // A failed save leaves the activity open and the stored email unchanged.
        assertEquals("anna@example.lu", Cache.User.user.email)

        // The name is given with surrounding spaces, and the save below stores it trimmed as
        // "Anne".
        fields[0].setText(" Anne ")
        fields[2].setText("anne@example.lu")
        save.performClick()
        assertTrue(activity.isFinishing)
        Cache.User.user.run { assertEquals(listOf("Anne", "Muller", "anne@example.lu", "621"), listOf(name, surname, email, phone)) }
        // The terms flag stays true after saving from this screen.
        assertTrue(Cache.User.user.accepted_terms)

        val other = Robolectric.buildActivity(ProfileActivity_::class.java).setup().get()
        other.findViewById<View>(R.id.activity_profile_toolbar_back)!!.performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun validateFieldsMarksEveryBlankFieldAndClearsFilledOnes() {
        val context = ApplicationProvider.getApplicationContext<PoliceApplication>()
        // Each view starts with a stale "old" error, so the test can see that validateFields
        // clears the error of a filled view.
        val views = listOf("", "  ", "x").map { TextView(context).apply { text = it; error = "old" } }
        // validateFields returns false when any view is blank, and text of only spaces counts as
        // blank.
        assertFalse(validateFields(*views.toTypedArray()))
        val required = context.getString(R.string.error_required)
        assertEquals(listOf(required, required, null), views.map { it.error?.toString() })
        assertTrue(validateFields(views[2]))
    }

    @Test
    fun termsAndPrivacyPagesFollowTheLocale() {
        val pages = { listOf(getTermsUrl(), getPrivacyPolicyUrl()) }
        // Luxembourgish German asks both pages for "lb". British English leaves the terms URL
        // without a language and gives "en" for privacy. German gives "de", and Italian falls back
        // to "fr" for privacy.
        Locale.setDefault(Locale("de", "LU"))
        assertEquals(listOf("https://app.ordinance.example/terms-android?language=lb",
            "https://app.ordinance.example/privacy-policy?language=lb"), pages())
        Locale.setDefault(Locale.UK)
        assertEquals(listOf("https://app.ordinance.example/terms-android",
            "https://app.ordinance.example/privacy-policy?language=en"), pages())
        Locale.setDefault(Locale.GERMANY)
        assertEquals("https://app.ordinance.example/privacy-policy?language=de", getPrivacyPolicyUrl())
        Locale.setDefault(Locale("it", "IT"))
        assertEquals("https://app.ordinance.example/privacy-policy?language=fr", getPrivacyPolicyUrl())
    }
}
