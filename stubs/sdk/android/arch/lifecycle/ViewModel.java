// Stand-in for android.arch.lifecycle:viewmodel 1.1.1 ViewModel (not on Maven Central).
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called once when the store that holds this model is cleared. */
    protected void onCleared() {
    }
}
