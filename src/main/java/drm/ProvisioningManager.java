package drm;

/** Owner of the provisioning coordinator; it adds no members of its own. */
public interface ProvisioningManager {
}
