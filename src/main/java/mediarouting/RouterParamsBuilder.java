package mediarouting;

/** Collects the flags of a RouterParams; all start false. */
public class RouterParamsBuilder {
    public boolean sessionTransferEnabled;
    public boolean transferToLocalEnabled;
    public boolean inAppOutputSwitcherEnabled;
}
