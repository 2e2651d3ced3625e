// Stand-in for the datatransport CCT backend factory (Google's CCT backend AAR).
package com.google.android.datatransport.cct;

import transport.backends.Backend;
import transport.backends.BackendContext;

/** Named by the manifest's TransportBackendDiscovery meta-data as backend "cct". */
public class CctBackendFactory {
    public Backend create(BackendContext context) {
        return new CctBackend(context);
    }
}
