package api;

/** The key under which a listener registration is kept. */
public class RegistrationKey {
}
