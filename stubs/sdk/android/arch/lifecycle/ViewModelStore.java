// Stand-in for android.arch.lifecycle ViewModelStore (not on Maven Central).
package android.arch.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class ViewModelStore {

    private final Map<String, ViewModel> mModels = new HashMap<>();

    final void put(String key, ViewModel model) {
        ViewModel old = mModels.put(key, model);
        // Unlike the library, putting the same instance again skips onCleared.
        if (old != null && old != model) {
            old.onCleared();
        }
    }

    final ViewModel get(String key) {
        return mModels.get(key);
    }

    public final void clear() {
        for (ViewModel model : mModels.values()) {
            model.onCleared();
        }
        mModels.clear();
    }
}
