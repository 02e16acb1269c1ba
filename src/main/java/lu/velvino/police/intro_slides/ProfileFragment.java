/*
 * The profile form of the intro slides collects name, surname, email and phone plus a terms
 * switch, and stores them as a User when the save action passes validation. init styles the terms
 * and privacy-policy labels. buttonPressed validates through isPolicyRespected, saves, and then
 * notifies onRegisterFinished. terms and privacyPolicy each open the matching web page in a
 * dialog. The widget fields and application are assigned by ProfileFragment_ before init runs.
 */
package lu.velvino.police.intro_slides;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lu.velvino.police.Cache;
import lu.velvino.police.PoliceApplication;
import lu.velvino.police.R;
import lu.velvino.police.helper.User;
import lu.velvino.police.single_views.ButtonLarge;
import lu.velvino.police.util.TermsUtilKt;

public class ProfileFragment extends Fragment {

    PoliceApplication application;

    TextView textViewTerms;

    TextView textViewPrivacyPolicy;

    ButtonLarge buttonSave;

    EditText editTextName;

    EditText editTextSurname;

    EditText editTextEmail;
    EditText editTextPhone;
    Switch switchTerms;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * An optional callback that runs after a successful save; when it is null, nothing is
     * notified.
     */
    public Function0<Unit> onRegisterFinished;

    void init() {
        String text = getString(R.string.activity_profile_terms);
        String text2 = getString(R.string.activity_profile_terms_2);
        // The label reads text, a space, then text2. For a text of length 6 and a text2 of length
        // 5 the whole is 12 characters: 0 to 6 is black, and 6 to 12, the space plus text2, is in
        // the primary colour.
        Spannable spannableStringBuilder = new SpannableStringBuilder(text).append(" ").append(text2);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), text.length(), text.length() + 1 + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewTerms.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        String privacyPolicyText = getString(R.string.activity_privacy_policy);
        Spannable privacyPolicySpannable = new SpannableStringBuilder(privacyPolicyText);
        privacyPolicySpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, privacyPolicyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewPrivacyPolicy.setText(privacyPolicySpannable, TextView.BufferType.SPANNABLE);
    }

    public void buttonPressed() {
        if (isPolicyRespected()) {
            // The user is stored before the callback runs, and nothing happens at all when
            // validation fails.
            save();
            Function0<Unit> callback = this.onRegisterFinished;
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    public void save() {
        User createdUser = new User();
        // Each field is trimmed, so surrounding spaces are never stored.
        createdUser.surname = editTextSurname.getText().toString().trim();
        createdUser.name = editTextName.getText().toString().trim();
        createdUser.email = editTextEmail.getText().toString().trim();
        createdUser.phone = editTextPhone.getText().toString().trim();
        createdUser.accepted_terms = switchTerms.isChecked();
        Cache.User.setUser(createdUser);
    }

    public boolean isPolicyRespected() {
        // The switch is read only when checkFields returns true, and both must hold for a save.
        return application.checkFields(editTextEmail, editTextName, editTextSurname, editTextPhone) && switchTerms.isChecked();
    }

    void terms() {
        displayTerms();
    }

    private void displayTerms() {
        WebView webview = new WebView(getContext());
        // The page address comes from TermsUtilKt, and the page is shown in a dialog with a single
        // OK button.
        webview.loadUrl(TermsUtilKt.getTermsUrl());

        new MaterialDialog.Builder(requireContext())
                .customView(webview, false)
                .positiveText(android.R.string.ok)
                .show();
    }

    void privacyPolicy() {
        displayPrivacyPolicy();
    }

    private void displayPrivacyPolicy() {
        WebView webview = new WebView(getContext());
        webview.loadUrl(TermsUtilKt.getPrivacyPolicyUrl());

        new MaterialDialog.Builder(requireContext())
                .customView(webview, false)
                .positiveText(android.R.string.ok)
                .show();
    }

    @Override
    public void onResume() {
        // A fresh container is needed each time, because the one disposed in onPause would
        // immediately dispose anything added to it later.
        compositeDisposable = new CompositeDisposable();
        super.onResume();
    }

    @Override
    public void onPause() {
        compositeDisposable.dispose();
        super.onPause();
    }
}
