// Stand-in for androidx.lifecycle.ViewModel (AndroidX lifecycle-viewmodel), with the obfuscated clear method b().
package androidx.lifecycle;

/** A model kept in a ViewModelStore; cleared once when it leaves the store. */
public abstract class ViewModel {
    private boolean cleared;

    /** Called once when the model is cleared. */
    protected void onCleared() {
    }

    /** Clears the model: the first call runs onCleared(), later calls do nothing. */
    public final void b() {
        synchronized (this) {
            if (cleared) {
                return;
            }
            cleared = true;
        }
        onCleared();
    }
}
