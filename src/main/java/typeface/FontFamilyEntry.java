package typeface;

import java.util.List;

/** The file fonts of a font-family XML resource. */
public final class FontFamilyEntry {
    public final List<Font> fonts;

    public FontFamilyEntry(List<Font> fonts) {
        this.fonts = fonts;
    }

    /** The font closest to the style: weight 600 and above counts as bold, then the italic flag. */
    public Font bestMatch(int style) {
        boolean bold = (style & 1) != 0;
        boolean italic = (style & 2) != 0;
        Font best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Font font : fonts) {
            int score = Math.abs(font.weight - (bold ? 700 : 400)) * 2 + (font.italic == italic ? 0 : 1);
            if (score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    public static final class Font {
        public final int resId;
        public final int weight;
        public final boolean italic;

        public Font(int resId, int weight, boolean italic) {
            this.resId = resId;
            this.weight = weight;
            this.italic = italic;
        }
    }
}
