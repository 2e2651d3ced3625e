package shared;

import com.google.android.gms.internal.cast.w0_2;

/** Kind 6 runs a Cast session tracker's first step; built with a separator it joins items. */
public final class Combiner implements Runnable {
    private final int kind;
    private final Object target;
    private final String separator;

    public Combiner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.separator = null;
    }

    public Combiner(String separator) {
        this.kind = -1;
        this.target = null;
        this.separator = separator;
    }

    /** String.valueOf of each part, with the separator between them. */
    public String join(Iterable<?> parts) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object part : parts) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(String.valueOf(part));
        }
        return sb.toString();
    }

    @Override
    public void run() {
        if (kind != 6) {
            throw new IllegalStateException("kind " + kind + " has nothing to run");
        }
        ((w0_2) target).e();
    }
}
