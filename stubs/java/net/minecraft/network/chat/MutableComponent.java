// Stand-in for Minecraft's MutableComponent (host code, not part of the mod).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/** Literal text or a translation key; an unknown key reads as the key itself. */
public final class MutableComponent implements Component {
    private static Map<String, String> english;

    private final String text;
    private final boolean translate;

    MutableComponent(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    @Override
    public String getString() {
        // Keys always resolve to English here, while Minecraft resolves them in the chosen game
        // language.
        return translate ? english().getOrDefault(text, text) : text;
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> english() {
        if (english == null) {
            english = loadEnglish();
        }
        return english;
    }

    /** Reads assets/<namespace>/lang/en_us.json of every namespace found in the class path folders. */
    private static Map<String, String> loadEnglish() {
        ClassLoader loader = MutableComponent.class.getClassLoader();
        Map<String, String> map = new HashMap<>();
        try {
            TreeSet<String> namespaces = new TreeSet<>();
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                collectNamespaces(roots.nextElement(), namespaces);
            }
            for (String namespace : namespaces) {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                            map.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException exception) {
            System.out.println("client: lang files unreadable: " + exception);
        }
        return map;
    }

    private static void collectNamespaces(URL root, TreeSet<String> namespaces) throws IOException {
        // Only folder roots on the class path are scanned, so namespaces inside jar files give no
        // translations in this stub, while Minecraft loads language files from its resource packs.
        if ("file".equals(root.getProtocol())) {
            try (DirectoryStream<Path> children = Files.newDirectoryStream(Path.of(root.toURI()))) {
                for (Path child : children) {
                    if (Files.isDirectory(child)) {
                        namespaces.add(child.getFileName().toString());
                    }
                }
            } catch (URISyntaxException exception) {
                throw new IOException(exception);
            }
        }
    }
}
