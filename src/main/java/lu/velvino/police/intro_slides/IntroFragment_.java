/*
 * A subclass of IntroFragment that supplies its view and wires its widgets through the
 * AndroidAnnotations view-change API. onCreate makes this fragment's own notifier current while it
 * registers itself as the listener. onCreateView keeps the root view. onViewCreated then fires the
 * notifier, and its callback onViewChanged looks up the five widgets in that root before running
 * init. onDestroyView drops the root and every widget reference. Instances come from builder(),
 * which attaches the builder's arguments.
 */
package lu.velvino.police.intro_slides;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashMap;
import java.util.Map;

import lu.velvino.police.R;
import lu.velvino.police.single_views.ViewPagerIndicator;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntroFragment_
    extends IntroFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own one so that the
        // registration in init_ lands on it, and the previous notifier is restored afterwards.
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
        // The superclass gets the first chance to supply the view. Only when it returns null is
        // intro_fragment inflated, unattached and using the container only for layout params.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.intro_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root is cleared together with the widgets so that the fragment holds no views once
        // its view is gone; onViewChanged reassigns them for the next view.
        contentView_ = null;
        textViewTitle = null;
        textViewSubtitle = null;
        imageView = null;
        buttonClose = null;
        viewPagerIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void  onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the source of views, after the superclass has
        // finished its own view setup.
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
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.intro_fragment_title));
        textViewSubtitle = ((TextView) hasViews.internalFindViewById(R.id.intro_fragment_subtitle));
        imageView = ((AppCompatImageView) hasViews.internalFindViewById(R.id.intro_fragment_image));
        buttonClose = ((ImageButton) hasViews.internalFindViewById(R.id.buttonClose));
        viewPagerIndicator = ((ViewPagerIndicator) hasViews.internalFindViewById(R.id.viewPagerIndicator));
        // Runs only after all widget fields are assigned, so init can use them.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, IntroFragment >
    {


        @Override
        public IntroFragment build() {
            // Builds the subclass rather than IntroFragment so that the wiring above takes effect,
            // and attaches the builder's arguments bundle.
            IntroFragment_ fragment_ = new IntroFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
