package client;

/** A client bound to a remote service (the bound-client base under the name the Cast calls use). */
public abstract class BaseClient extends clients.BaseClient {
}
