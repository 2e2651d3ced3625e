package delivery;

/** The priority class of a transport; keys the retry settings in SchedulerConfig. */
public enum TransportContext {
    DEFAULT, VERY_LOW, HIGHEST
}
