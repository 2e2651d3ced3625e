package castoptions;

/** Cast options that shape the output switcher. */
public class CastSettings {
    public boolean outputSwitcherEnabled;
    public boolean transferToLocalEnabled;
    public boolean inAppOutputSwitcherEnabled;
}
