package apioptions;

/** Holds the options an API was created with. */
public class OptionsHolder {
    public final Object options;

    public OptionsHolder(Object options) {
        this.options = options;
    }
}
