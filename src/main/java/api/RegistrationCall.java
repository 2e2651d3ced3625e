package api;

/** The call that registers a listener with a remote API. */
public interface RegistrationCall {
}
