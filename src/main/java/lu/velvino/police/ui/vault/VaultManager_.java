/*
 * Builds one shared VaultManager on first request from the application context, sets its inherited
 * context and runs initDrive, then returns that same object on every later call.
 */
package lu.velvino.police.ui.vault;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VaultManager_ extends VaultManager {
    private Context appContext;
    private static VaultManager_ instance;
    private Object rootFragment;

    public static VaultManager_ getInstance_(Context context) {
        if (instance == null) {
            // The current notifier is set aside during construction and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new VaultManager_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private VaultManager_(Context context) {
        appContext = context;
    }

    private VaultManager_(Context context, Object rootFragment) {
        appContext = context;
        this.rootFragment = rootFragment;
    }

    private void init_() {
        // Assigned before initDrive is called.
        context = appContext;
        initDrive();
    }

}
