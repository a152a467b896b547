// Stand-in for Minecraft's Blocks (host code, not part of the mod).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public final class Blocks {
    private static final AABB CUBE = new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);

    public static final Block AIR = register("air", new Block(0.0F, null, false, Map.of()));
    public static final Block STONE = register("stone", new Block(1.5F, CUBE, true, Map.of()));
    public static final Block DIRT = register("dirt", new Block(0.5F, CUBE, true, Map.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(0.6F, CUBE, true, Map.of()));
    public static final Block BEDROCK = register("bedrock", new Block(-1.0F, CUBE, true, Map.of()));
    /** A floor lever: small outline, no collision. */
    public static final Block LEVER = register("lever", new Block(0.5F,
            new AABB(5.0D / 16, 0.0D, 4.0D / 16, 11.0D / 16, 6.0D / 16, 12.0D / 16), false,
            defaults(BlockStateProperties.POWERED, false)));
    /**
     * Properties here are fewer than Minecraft's: the lever above has only powered, without face
     * and facing, and the wire below has only power, without its four side-connection properties,
     * so its outline never changes.
     */
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new Block(0.3F, CUBE, true,
            defaults(BlockStateProperties.LIT, false)));
    /** Flat dust: a 1/16 high outline, no collision. */
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(0.0F,
            new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D / 16, 1.0D), false,
            defaults(BlockStateProperties.POWER, 0)));

    private Blocks() {
    }

    private static <T extends Comparable<T>> Map<Property<?>, Comparable<?>> defaults(Property<T> property, T value) {
        Map<Property<?>, Comparable<?>> map = new LinkedHashMap<>();
        map.put(property, value);
        return map;
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.registerBuiltIn(Identifier.fromNamespaceAndPath("minecraft", name), block);
    }
}
