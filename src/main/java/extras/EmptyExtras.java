package extras;

import java.util.Collections;

/** Extras with nothing in them. */
public final class EmptyExtras extends Extras {
    public static final EmptyExtras instance = new EmptyExtras();

    private EmptyExtras() {
        super(Collections.emptyMap());
    }
}
