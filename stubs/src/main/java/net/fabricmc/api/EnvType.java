// Stand-in for Fabric Loader, not the real API: only what Radar calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
