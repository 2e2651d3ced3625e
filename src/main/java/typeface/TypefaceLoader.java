/*
 * Turns a font family resource into one typeface. createFromFamily picks the family's closest font
 * for the style, FileLoader copies that font resource to a temporary file in the cache directory
 * and loads it, and a loaded typeface is put in a shared LRU cache of up to 16 entries before the
 * callback is told. Cache keys come from createCacheKey, and a failure at any step reaches the
 * callback as notifyFailure with a null return.
 */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import fontcallback.FontCallback;

/** Builds typefaces from font resources and caches them by resource, path, cookie and style. */
public final class TypefaceLoader {
    public static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);
    public static final FileLoader impl = new FileLoader();

    private TypefaceLoader() {
    }

    public static String createCacheKey(Resources resources, int resId, String path, int cookie, int style) {
        // identityHashCode tells Resources objects apart by instance, not content; a null path
        // appears as "null" in the key.
        return System.identityHashCode(resources) + "-" + path + "-" + cookie + "-" + resId + "-" + style;
    }

    /** Loads the family's best font for the style, caches it and tells the callback. */
    public static Typeface createFromFamily(Context context, FontFamilyEntry family, Resources resources, int resId,
            String path, int cookie, int style, FontCallback callback) {
        FontFamilyEntry.Font font = family.bestMatch(style);
        // An empty family gives no best font, so loading is skipped and the call reports failure.
        Typeface typeface = font == null ? null : impl.createFromFile(context, resources, font.resId, path, style);
        if (typeface == null) {
            callback.notifyFailure();
            return null;
        }
        // The key uses the family's resId, not the chosen font's, so the entry is found again by
        // the resource that was asked for.
        typefaceCache.put(createCacheKey(resources, resId, path, cookie, style), typeface);
        callback.notifySuccess(typeface);
        return typeface;
    }

    /** Copies a font resource to a temporary file and loads it; null on failure. */
    public static final class FileLoader {
        public Typeface createFromFile(Context context, Resources resources, int resId, String path, int style) {
            File tmp = null;
            try {
                // createTempFile picks a unique name, so concurrent loads do not write to the same
                // file.
                tmp = File.createTempFile("font", ".tmp", context.getCacheDir());
                try (InputStream in = resources.openRawResource(resId); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the copy.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                Typeface typeface = Typeface.createFromFile(tmp.getPath());
                // Typeface.create applies the requested style on top of the loaded face.
                return typeface == null ? null : Typeface.create(typeface, style);
            } catch (IOException | RuntimeException e) {
                return null;
            } finally {
                if (tmp != null) {
                    // The temporary file is deleted on every path once it has been created,
                    // including failures.
                    tmp.delete();
                }
            }
        }
    }
}
