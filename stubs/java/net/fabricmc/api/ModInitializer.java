// Stand-in for Fabric Loader's ModInitializer (host code, not part of the mod).
package net.fabricmc.api;

/** A `main` entrypoint of fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
