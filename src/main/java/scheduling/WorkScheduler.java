package scheduling;

import transport.TransportInfo;

/** Arranges a later upload attempt for a transport. */
public interface WorkScheduler {
    /** Unless `force`, an attempt already queued with the same or a higher number is kept. */
    void schedule(TransportInfo transport, int attempt, boolean force);
}
