// Stand-in for Minecraft's Component (host code, not part of the mod).
package net.minecraft.network.chat;

/** A piece of text: literal, or a translation key resolved from assets/<ns>/lang/en_us.json. */
public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }
}
