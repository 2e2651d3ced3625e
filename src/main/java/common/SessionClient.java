package common;

/** The client a request-id source serves. */
public class SessionClient {
}
