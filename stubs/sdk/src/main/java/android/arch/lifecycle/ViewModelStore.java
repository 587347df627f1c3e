// Stand-in for android.arch.lifecycle:viewmodel's ViewModelStore: keyed ViewModels of one owner,
// cleared (each told onCleared) when the owner finishes for good.
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> models = new HashMap<>();

    final void put(String key, ViewModel model) {
        ViewModel old = models.put(key, model);
        // Re-putting the same instance skips onCleared here. The real store calls it on any
        // replaced value.
        if (old != null && old != model) {
            old.onCleared();
        }
    }

    final ViewModel get(String key) {
        return models.get(key);
    }

    public final void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
