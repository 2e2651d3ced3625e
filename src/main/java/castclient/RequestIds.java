package castclient;

import java.util.Random;

/** Source of the random seed for request ids. */
public final class RequestIds {
    public static final Random random = new Random();

    private RequestIds() {
    }
}
