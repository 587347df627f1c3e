// Stand-in for android.arch.lifecycle:viewmodel's ViewModelProvider: returns the store's ViewModel of
// a class, making it with the factory the first time.
package android.arch.lifecycle;

/**
 * Fetches a class's stored ViewModel by a key built from its canonical name, or else makes one
 * through the factory and stores it.
 */
public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = ViewModelProvider.class.getName() + ".DefaultKey:" + name;
        ViewModel model = store.get(key);
        if (modelClass.isInstance(model)) {
            return modelClass.cast(model);
        }
        T created = factory.create(modelClass);
        store.put(key, created);
        return created;
    }
}
