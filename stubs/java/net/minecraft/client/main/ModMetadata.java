// Stand-in for Fabric Loader's fabric.mod.json reading (host code, not part of the mod).
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The parts of each fabric.mod.json on the class path the launcher uses: mixin configs and entrypoints. */
final class ModMetadata {
    private final JsonObject json;

    private ModMetadata(JsonObject json) {
        this.json = json;
    }

    static List<ModMetadata> readAll(ClassLoader loader) throws IOException {
        List<ModMetadata> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(new ModMetadata(JsonParser.parseReader(reader).getAsJsonObject()));
            }
        }
        return mods;
    }

    String id() {
        return json.get("id").getAsString();
    }

    /** Each "mixins" entry: a config name, or an object naming it under "config". */
    List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement entry : json.getAsJsonArray("mixins")) {
                // The object form's "environment" is ignored, so every config is added; Fabric
                // Loader skips configs meant for the other side.
                configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }
        return configs;
    }

    /** The class names of one entrypoint kind ("main", "client"): strings or objects with "value". */
    List<String> entrypoints(String kind) {
        List<String> classes = new ArrayList<>();
        JsonObject entrypoints = json.getAsJsonObject("entrypoints");
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                classes.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
            }
        }
        return classes;
    }
}
