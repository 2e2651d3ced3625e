/*
 * Immutable value holding a backend status code and the wait in milliseconds before the next
 * request, with equality, hashing and toString over both fields.
 */
package transport.backends;

import codes.IntEnums;

public final class BackendResponse {
    public final int status;
    public final long nextRequestWaitMillis;

    public BackendResponse(int status, long nextRequestMillis) {
        // A status of 0 is rejected with NullPointerException, so every instance holds a non-zero
        // status.
        if (status != 0) {
            this.status = status;
            this.nextRequestWaitMillis = nextRequestMillis;
        } else {
            throw new NullPointerException("Null status");
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof BackendResponse) {
            BackendResponse resp = (BackendResponse) other;
            if (IntEnums.equal(this.status, resp.status)
                    && this.nextRequestWaitMillis == resp.nextRequestWaitMillis) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h = IntEnums.ordinal(this.status);
        // The status hash is XORed with the constant and then multiplied by it, and the result is
        // XORed with the wait time folded from 64 to 32 bits by XOR-ing its high and low halves.
        h = (h ^ 1000003) * 1000003;
        long nrm = this.nextRequestWaitMillis;
        return h ^ ((int) (nrm ^ (nrm >>> 32)));
    }

    @Override
    public final String toString() {
        return "BackendResponse{status="
                + io.flutter.embedding.android.d_2.x(this.status)
                + ", nextRequestWaitMillis="
                + this.nextRequestWaitMillis
                + "}";
    }
}
