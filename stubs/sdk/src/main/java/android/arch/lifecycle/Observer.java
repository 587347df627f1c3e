// Stand-in for android.arch.lifecycle:livedata-core's Observer: told each new LiveData value.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
