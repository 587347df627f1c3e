// Stand-in for android.arch.lifecycle:viewmodel's ViewModelStoreOwner, which the Support Library 28
// classes (FragmentActivity, Fragment) implement; not served at a version that matches lifecycle 1.0.0.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
