// Stand-in for androidx.lifecycle.ViewModelStore (AndroidX lifecycle-viewmodel); field a is its key-to-model map.
package androidx.lifecycle;

import java.util.LinkedHashMap;

/** The models of one owner by key. */
public class ViewModelStore {
    public final LinkedHashMap<String, ViewModel> a = new LinkedHashMap<>();
}
