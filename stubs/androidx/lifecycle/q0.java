// Stand-in for androidx.lifecycle's obfuscated q0, a ViewModelProvider.Factory sub-interface with no members of its own.
package androidx.lifecycle;

public interface q0 extends y0_2 {
}
