/*
 * Copies the three flags of a RouterParamsBuilder at construction, so later changes to that
 * builder leave an existing RouterParams as it was.
 */
package mediarouting;

/** How the router behaves towards system output switching. Immutable. */
public class RouterParams {
    public final boolean sessionTransferEnabled;
    public final boolean transferToLocalEnabled;
    public final boolean inAppOutputSwitcherEnabled;

    public RouterParams(RouterParamsBuilder builder) {
        this.sessionTransferEnabled = builder.sessionTransferEnabled;
        this.transferToLocalEnabled = builder.transferToLocalEnabled;
        this.inAppOutputSwitcherEnabled = builder.inAppOutputSwitcherEnabled;
    }
}
