// Stand-in for Fabric Loader's ClientModInitializer (host code, not part of the mod).
package net.fabricmc.api;

/** A `client` entrypoint of fabric.mod.json. */
public interface ClientModInitializer {
    void onInitializeClient();
}
