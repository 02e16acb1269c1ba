/*
 * A subclass of ProfileFragment that inflates the intro_profile layout and fills the widget fields
 * and the application field through the AndroidAnnotations view-change API. It also hooks up the
 * click handlers. onCreate makes this fragment's notifier current while init_ registers the
 * listener and fetches the application. onViewCreated then fires the notifier, and onViewChanged
 * looks up the widgets in the kept root view, attaches clicks for save, terms and privacy policy,
 * and calls init. onDestroyView clears the root and every widget field, and builder() creates
 * instances with their arguments.
 */
package lu.velvino.police.intro_slides;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import lu.velvino.police.PoliceApplication_;
import lu.velvino.police.R;
import lu.velvino.police.single_views.ButtonLarge;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
    extends ProfileFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that the registration in init_ lands on it,
        // and the previous one is restored afterwards. init_ runs before super.onCreate, so
        // application is already set by then.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null while no content view is held, which is before onCreateView and after
        // onDestroyView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Inflates intro_profile only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.intro_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every widget so that none outlives the destroyed view; onViewChanged
        // reassigns them for the next one.
        contentView_ = null;
        textViewTerms = null;
        textViewPrivacyPolicy = null;
        buttonSave = null;
        editTextName = null;
        editTextSurname = null;
        editTextEmail = null;
        editTextPhone = null;
        switchTerms = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Taken from PoliceApplication_ before the view exists, so isPolicyRespected can call
        // checkFields on it.
        application = PoliceApplication_.getInstance();
    }

    @Override
    public void  onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the source of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public<T extends Object > T getBean(Class<T> clazz) {
        // Returns null when no bean of that class was put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewTerms = ((TextView) hasViews.internalFindViewById(R.id.intro_profile_textView_terms));
        textViewPrivacyPolicy = ((TextView) hasViews.internalFindViewById(R.id.intro_profile_textView_privacy_policy));
        buttonSave = ((ButtonLarge) hasViews.internalFindViewById(R.id.intro_profile_buttonSave));
        editTextName = ((EditText) hasViews.internalFindViewById(R.id.intro_profile_editText_name));
        editTextSurname = ((EditText) hasViews.internalFindViewById(R.id.intro_profile_editText_surname));
        editTextEmail = ((EditText) hasViews.internalFindViewById(R.id.intro_profile_editText_email));
        editTextPhone = ((EditText) hasViews.internalFindViewById(R.id.intro_profile_editText_phone));
        switchTerms = ((Switch) hasViews.internalFindViewById(R.id.intro_profile_switch_terms));
        // Each listener is attached only if its view exists in the layout; a missing view is left
        // without a handler instead of failing.
        if (buttonSave!= null) {
            buttonSave.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Validates, saves and notifies through buttonPressed.
                    ProfileFragment_.this.buttonPressed();
                }

            }
            );
        }
        if (textViewTerms!= null) {
            textViewTerms.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ProfileFragment_.this.terms();
                }

            }
            );
        }
        if (textViewPrivacyPolicy!= null) {
            textViewPrivacyPolicy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ProfileFragment_.this.privacyPolicy();
                }

            }
            );
        }
        // init runs last because it sets text on textViewTerms and textViewPrivacyPolicy, which
        // must already be assigned.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProfileFragment >
    {


        @Override
        public ProfileFragment build() {
            // Creates the subclass so that the view wiring applies, and carries the builder's
            // arguments.
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
