// Stand-in for android.arch.lifecycle:livedata-core 1.1.1 LiveData (not on Maven Central).
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a value and hands each new value to the observers whose owner is at least STARTED. An
 * observer is dropped when its owner is destroyed.
 */
public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, ObserverWrapper> mObservers = new LinkedHashMap<>();
    private Object mData = NOT_SET;
    private int mVersion = -1;
    private int mActiveCount;
    private Handler mMainHandler;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        ObserverWrapper existing = mObservers.get(observer);
        if (existing != null) {
            if (existing.mOwner != owner) {
                throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
            }
            return;
        }
        ObserverWrapper wrapper = new ObserverWrapper(owner, observer);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<? super T> observer) {
        ObserverWrapper wrapper = mObservers.remove(observer);
        if (wrapper == null) {
            return;
        }
        wrapper.mOwner.getLifecycle().removeObserver(wrapper);
        wrapper.activeStateChanged(false);
    }

    /**
     * Each call posts its own task, so every value posted before the main looper runs is set in
     * turn, unlike the library, which keeps one pending value and delivers only the last.
     */
    protected void postValue(final T value) {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    /**
     * Runs on whatever thread calls it, unlike the library's setValue and observe, which throw
     * IllegalStateException off the main thread.
     */
    protected void setValue(T value) {
        mVersion++;
        mData = value;
        List<ObserverWrapper> wrappers = new ArrayList<>(mObservers.values());
        for (ObserverWrapper wrapper : wrappers) {
            dispatch(wrapper);
        }
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return mData == NOT_SET ? null : (T) mData;
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    @SuppressWarnings("unchecked")
    private void dispatch(ObserverWrapper wrapper) {
        if (!wrapper.mActive || mData == NOT_SET) {
            return;
        }
        if (!wrapper.shouldBeActive()) {
            wrapper.activeStateChanged(false);
            return;
        }
        if (wrapper.mLastVersion >= mVersion) {
            return;
        }
        wrapper.mLastVersion = mVersion;
        wrapper.mObserver.onChanged((T) mData);
    }

    private class ObserverWrapper implements LifecycleObserver {
        final LifecycleOwner mOwner;
        final Observer<? super T> mObserver;
        boolean mActive;
        int mLastVersion = -1;

        ObserverWrapper(LifecycleOwner owner, Observer<? super T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        boolean shouldBeActive() {
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        void activeStateChanged(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            boolean wasInactive = mActiveCount == 0;
            mActiveCount += active ? 1 : -1;
            if (wasInactive && active) {
                onActive();
            }
            if (mActiveCount == 0 && !active) {
                onInactive();
            }
            if (active) {
                dispatch(this);
            }
        }
    }
}
