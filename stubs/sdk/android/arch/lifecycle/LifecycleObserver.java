// Stand-in for android.arch.lifecycle LifecycleObserver (not on Maven Central); here it receives the events directly.
package android.arch.lifecycle;

public interface LifecycleObserver {

    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
