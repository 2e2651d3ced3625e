package mediarouting;

/** Ties a provider to the router it reports to. */
public class ProviderCallback {
    public final GlobalRouter router;
    public final int kind;

    public ProviderCallback(GlobalRouter router, int kind) {
        this.router = router;
        this.kind = kind;
    }
}
