// Stand-in for android.arch.lifecycle ViewModelProvider (not on Maven Central).
package android.arch.lifecycle;

/**
 * Returns the store's model for a class, creating it through the factory on first request.
 */
public class ViewModelProvider {

    private static final String KEY_PREFIX = "android.arch.lifecycle.ViewModelProvider:";

    private final ViewModelStore mStore;
    private final Factory mFactory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        mStore = store;
        mFactory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = KEY_PREFIX + name;
        ViewModel model = mStore.get(key);
        if (modelClass.isInstance(model)) {
            return modelClass.cast(model);
        }
        T created = mFactory.create(modelClass);
        mStore.put(key, created);
        return created;
    }

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }
}
