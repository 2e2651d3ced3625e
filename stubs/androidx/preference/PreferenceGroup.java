// Stand-in for AndroidX Preference's PreferenceGroup (obfuscated field D = ids of removed preferences by key).
package androidx.preference;

import java.util.HashMap;
import java.util.Map;

public class PreferenceGroup {
    public final Map<String, Long> D = new HashMap<>();
}
