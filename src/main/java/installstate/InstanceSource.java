package installstate;

/** Supplies an instance. */
public interface InstanceSource {
    Object get();
}
