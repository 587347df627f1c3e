// Stand-in for android.arch.lifecycle:viewmodel's ViewModel: an object kept in a ViewModelStore,
// told through onCleared() when the store is cleared.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
