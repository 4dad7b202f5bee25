// Stand-in for android.arch.lifecycle Observer (not on Maven Central).
package android.arch.lifecycle;

public interface Observer<T> {

    void onChanged(T t);
}
