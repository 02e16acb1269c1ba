/*
 * Subclass of SilenceActivity that sets the activity_silence layout and makes its close view call
 * close(). onCreate makes this activity's notifier current while init_ registers the listener,
 * restores the previous one after super.onCreate, then sets the layout, which triggers
 * onViewChanged to find the close view.
 */
package lu.velvino.police;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the activity_silence layout and wires its close button to close().
 */
public final class SilenceActivity_
    extends SilenceActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers ties the registration in init_ to this activity and leaves the shared
        // current notifier unchanged afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_silence);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Any of the three overloads fires onViewChanged, so a later content change attaches the
     * listener to the new close view.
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
        View view_activity_silence_close = hasViews.internalFindViewById(R.id.activity_silence_close);
        // If the layout has no such view, the click wiring is skipped without error.
        if (view_activity_silence_close!= null) {
            view_activity_silence_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SilenceActivity_.this.close();
                }

            }
            );
        }
    }

}
