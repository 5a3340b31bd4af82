// Stand-in for Fabric Loader, not the real API: only what Radar calls.
package net.fabricmc.api;

/** A mod's client entrypoint, called once by the loader on a client. */
public interface ClientModInitializer {
    void onInitializeClient();
}
