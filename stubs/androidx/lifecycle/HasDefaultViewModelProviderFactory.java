// Stand-in for androidx.lifecycle.HasDefaultViewModelProviderFactory (AndroidX lifecycle-viewmodel).
package androidx.lifecycle;

import extras.Extras;

public interface HasDefaultViewModelProviderFactory {
    Extras getDefaultViewModelCreationExtras();
}
