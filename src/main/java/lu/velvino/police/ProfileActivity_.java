/*
 * Subclass of ProfileActivity that sets the activity_profile layout, fills the text and button
 * fields from it and hooks up the back, terms and privacy policy clicks. onCreate makes this
 * activity's OnViewChangedNotifier the current one while init_ registers the activity with it,
 * then restores the previous notifier after super.onCreate. The closing setContentView makes the
 * notifier call onViewChanged, which binds the views and calls init last, so init can rely on the
 * fields.
 */
package lu.velvino.police;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import lu.velvino.police.single_views.ButtonLarge;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds ProfileActivity views once the activity_profile layout is set, wires back, terms and
 * privacy policy clicks, then calls init.
 */
public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so the static current notifier is left as it was once this
        // activity has registered with its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_profile);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Takes the instance stored in PoliceApplication_.onCreate, which Android runs before any
        // activity is created.
        application = PoliceApplication_.getInstance();
        // Must come before the setContentView call at the end of onCreate, because AppCompat
        // rejects window feature requests once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Each content-view overload notifies, so setting content again later binds every field anew
     * and runs init a second time.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view absent from the layout leaves its field null; a cast fails only if a view with
        // that id has a different class.
        editTextName = ((EditText) hasViews.internalFindViewById(R.id.activity_profile_editText_name));
        editTextSurname = ((EditText) hasViews.internalFindViewById(R.id.activity_profile_editText_surname));
        editTextEmail = ((EditText) hasViews.internalFindViewById(R.id.activity_profile_editText_email));
        editTextPhone = ((EditText) hasViews.internalFindViewById(R.id.activity_profile_editText_phone));
        buttonSave = ((ButtonLarge) hasViews.internalFindViewById(R.id.activity_profile_buttonSave));
        textViewPrivacyPolicy = ((TextView) hasViews.internalFindViewById(R.id.activity_profile_textView_privacy_policy));
        textViewTerms = ((TextView) hasViews.internalFindViewById(R.id.activity_profile_textView_terms));
        // The back view is needed only for its listener, so it is held in a local.
        View view_activity_profile_toolbar_back = hasViews.internalFindViewById(R.id.activity_profile_toolbar_back);
        if (view_activity_profile_toolbar_back!= null) {
            view_activity_profile_toolbar_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.back();
                }

            }
            );
        }
        if (textViewTerms!= null) {
            textViewTerms.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.terms();
                }

            }
            );
        }
        if (textViewPrivacyPolicy!= null) {
            textViewPrivacyPolicy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.privacyPolicy();
                }

            }
            );
        }
        // Called last so init sees the fields and listeners already in place.
        init();
    }

}
