// Stand-in for the CCT backend: instead of posting to the logging server, it appends each payload to a file.
package com.google.android.datatransport.cct;

import android.util.Base64;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import persistence.PersistedEvent;
import transport.backends.Backend;
import transport.backends.BackendContext;
import transport.backends.BackendResponse;

/** Keeps what it is sent in files/cct-uploads.log, one Base64 line per payload, in order. */
public final class CctBackend implements Backend {
    public final BackendContext context;

    public CctBackend(BackendContext context) {
        this.context = context;
    }

    public File log() {
        return new File(context.applicationContext.getFilesDir(), "cct-uploads.log");
    }

    @Override
    public BackendResponse send(Iterable events, byte[] extras) {
        StringBuilder lines = new StringBuilder();
        for (Object event : events) {
            byte[] payload = ((PersistedEvent) event).payload;
            if (payload == null || payload.length == 0) {
                return new BackendResponse(4, 0L);
            }
            lines.append(Base64.encodeToString(payload, Base64.NO_WRAP)).append('\n');
        }
        if (lines.length() == 0) {
            return new BackendResponse(4, 0L);
        }
        try (Writer out = new FileWriter(log(), true)) {
            out.write(lines.toString());
        } catch (IOException e) {
            return new BackendResponse(2, 0L);
        }
        return new BackendResponse(1, 0L);
    }
}
