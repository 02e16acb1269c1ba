/*
 * Base activity that collects Rx subscriptions in a CompositeDisposable and disposes all of them
 * in onPause. A new container is created in onCreate and again in onResume, because a disposed
 * CompositeDisposable immediately disposes anything added to it. Subscriptions should therefore be
 * added between onResume and onPause.
 */
package lu.velvino.police.helper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class RxActivity extends AppCompatActivity {

    protected CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            // Throws when the container does not exist yet, so the disposable is not silently
            // lost.
            throw new RuntimeException("onResume has not been called yet");
        }
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onResume() {
        compositeDisposable = new CompositeDisposable();
        super.onResume();
    }

    @Override
    protected void onPause() {
        compositeDisposable.dispose();
        super.onPause();
    }
}
