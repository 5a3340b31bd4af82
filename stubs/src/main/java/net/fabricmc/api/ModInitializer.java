// Stand-in for Fabric Loader, not the real API: only what Radar calls.
package net.fabricmc.api;

/** A mod's common entrypoint, called once by the loader. */
public interface ModInitializer {
    void onInitialize();
}
