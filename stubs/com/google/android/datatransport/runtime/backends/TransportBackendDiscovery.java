// Stand-in for the datatransport runtime's discovery service; it only carries the manifest meta-data.
package com.google.android.datatransport.runtime.backends;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Never started: the manifest's backend:<factory class> entries hang off it. */
public class TransportBackendDiscovery extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
