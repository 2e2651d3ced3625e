package extras;

import java.util.LinkedHashMap;

/** Extras that start as a copy of others and can be added to. */
public class MutableExtras extends Extras {
    public MutableExtras(Extras initial) {
        super(new LinkedHashMap<>(initial.map));
    }
}
