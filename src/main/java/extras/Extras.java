package extras;

import java.util.Map;

/** The creation-extras bag a view-model factory reads. */
public abstract class Extras {
    public final Map<Object, Object> map;

    protected Extras(Map<Object, Object> map) {
        this.map = map;
    }
}
