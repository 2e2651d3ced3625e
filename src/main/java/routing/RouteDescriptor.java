package routing;

import android.os.Bundle;

/** A media route described by its bundle. */
public final class RouteDescriptor {
    public final Bundle bundle;

    public RouteDescriptor(Bundle bundle) {
        this.bundle = bundle;
    }
}
