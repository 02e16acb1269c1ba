/*
 * Observer of a boolean stream that runs the given task on the first true value; false values,
 * errors and completion are ignored.
 */
package lu.velvino.police.helper;

import io.reactivex.observers.DisposableObserver;

public class ObserverUntilNetwork extends DisposableObserver<Boolean> {

    private final Runnable runnable;

    public ObserverUntilNetwork(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onNext(Boolean result) {
        if (result) {
            runnable.run();
            // Disposing stops further values, so the task doesn't run again on a later true.
            dispose();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
