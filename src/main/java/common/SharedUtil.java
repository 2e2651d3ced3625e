/*
 * Holds shared null and state checks plus a reader that turns a font-family XML resource into a
 * FontFamilyEntry. The parser reads the first element, then each nested font element, and resolves
 * every font element's attributes through the sorted FONT_ATTRS table.
 */
package common;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import typeface.FontFamilyEntry;

/** Argument and state checks, and the font-family XML reader. */
public final class SharedUtil {
    /** android:font, android:fontWeight and android:fontStyle, sorted as obtainAttributes needs. */
    private static final int[] FONT_ATTRS = sorted(android.R.attr.font, android.R.attr.fontWeight,
            android.R.attr.fontStyle);

    private SharedUtil() {
    }

    /**
     * Sorts the varargs array in place and returns that same array, so FONT_ATTRS is in ascending
     * order and index() can binary-search it.
     */
    private static int[] sorted(int... ids) {
        Arrays.sort(ids);
        return ids;
    }

    /** Throws a NullPointerException when the reference is null, otherwise returns it. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** The fonts of a font-family document, or null when its first tag is not font-family. */
    public static FontFamilyEntry parseFontFamily(XmlResourceParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // Skips the prolog, text and other events up to the first start tag; a document with no
        // element stops at END_DOCUMENT and yields null.
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        if (type != XmlPullParser.START_TAG || !"font-family".equals(parser.getName())) {
            return null;
        }
        // Stores the font-family element's depth so the loop below ends at its own closing tag,
        // not at the end tag of a nested font element.
        int depth = parser.getDepth();
        List<FontFamilyEntry.Font> fonts = new ArrayList<>();
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.START_TAG && "font".equals(parser.getName())) {
                // The attributes come back in FONT_ATTRS order, so each value is read at that
                // attribute's index in the sorted array.
                TypedArray a = resources.obtainAttributes(parser, FONT_ATTRS);
                try {
                    // A missing font gives resource id 0 and a missing weight gives 400; the
                    // boolean is true only when fontStyle is 1.
                    fonts.add(new FontFamilyEntry.Font(a.getResourceId(index(android.R.attr.font), 0),
                            a.getInt(index(android.R.attr.fontWeight), 400),
                            a.getInt(index(android.R.attr.fontStyle), 0) == 1));
                } finally {
                    // Recycled in finally so the TypedArray is returned even if building the Font
                    // throws.
                    a.recycle();
                }
            }
        }
        return new FontFamilyEntry(fonts);
    }

    private static int index(int attr) {
        return Arrays.binarySearch(FONT_ATTRS, attr);
    }
}
