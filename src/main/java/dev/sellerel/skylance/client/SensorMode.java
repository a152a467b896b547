/*
 * Lists the sensor display modes. Each has a short label and a shader identifier in the skylance
 * namespace built from its shader name. next cycles through them in declaration order, and
 * isThermal is true only for WHITE_HOT and BLACK_HOT.
 */
package dev.sellerel.skylance.client;

import net.minecraft.resources.Identifier;

public enum SensorMode {
    TV("TV", "tv"),
    NIGHT_VISION("NVG", "night_vision"),
    WHITE_HOT("WHOT", "white_hot"),
    BLACK_HOT("BHOT", "black_hot");

    private final String shortName;
    private final Identifier shader;

    SensorMode(String shortName, String shaderName) {
        this.shortName = shortName;
        this.shader = Identifier.fromNamespaceAndPath("skylance", shaderName);
    }

    public String shortName() {
        return shortName;
    }

    public Identifier shader() {
        return shader;
    }

    public SensorMode next() {
        SensorMode[] modes = values();
        // The modulo wraps the last constant, BLACK_HOT, back to TV, so reordering the constants
        // changes the cycle.
        return modes[(ordinal() + 1) % modes.length];
    }

    public boolean isThermal() {
        return this == WHITE_HOT || this == BLACK_HOT;
    }
}
