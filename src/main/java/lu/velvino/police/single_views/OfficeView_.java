/*
 * A subclass of OfficeView that inflates single_office into itself and assigns title, icon and
 * distance through the AndroidAnnotations view-change API. Create it with build, which runs the
 * inflation at once, so bind can be called on the result.
 */
package lu.velvino.police.single_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lu.velvino.police.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OfficeView_
    extends OfficeView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OfficeView_(Context context) {
        super(context);
        init_();
    }

    public static OfficeView build(Context context) {
        OfficeView_ instance = new OfficeView_(context);
        // Called directly because this view is not inflated from XML, so nothing else would
        // trigger the inflation and field lookup.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen only once, even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.single_office, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current just for the registration, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.single_office_title));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.single_office_imageView_location));
        distance = ((TextView) hasViews.internalFindViewById(R.id.single_office_textView_distance));
    }

}
