// Stand-in for android.arch.lifecycle LifecycleOwner (not on Maven Central).
package android.arch.lifecycle;

public interface LifecycleOwner {

    Lifecycle getLifecycle();
}
