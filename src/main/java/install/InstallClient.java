package install;

/** The install client a provider hands out. */
public interface InstallClient {
}
