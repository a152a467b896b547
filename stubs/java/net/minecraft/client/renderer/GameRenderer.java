// Stand-in for Minecraft's GameRenderer (host code, not part of the mod).
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Draws a frame: every client entity with a renderer goes through extract and submit (the vertices each renderer submits are counted and printed),
 * then the GUI is drawn onto the frame image. Also holds the block-outline switch and the post effect.
 */
public class GameRenderer {
    private final Minecraft minecraft;
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final BufferedImage frame;
    private boolean renderBlockOutline = true;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.frame = new BufferedImage(minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
    }

    public void setRenderBlockOutline(boolean render) {
        if (render != renderBlockOutline) {
            renderBlockOutline = render;
            System.out.println("client: block outline " + (render ? "shown" : "hidden"));
        }
    }

    /**
     * Loads assets/<ns>/post_effect/<path>.json and checks that every shader its passes name is on
     * the class path as assets/<ns>/shaders/<path>.vsh or .fsh.
     */
    private void setPostEffect(Identifier id) {
        String file = "assets/" + id.getNamespace() + "/post_effect/" + id.getPath() + ".json";
        JsonObject json;
        try (InputStream stream = GameRenderer.class.getClassLoader().getResourceAsStream(file)) {
            if (stream == null) {
                System.out.println("client: post effect " + id + " missing: no " + file + " on the class path");
                return;
            }
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException | RuntimeException exception) {
            System.out.println("client: post effect " + id + " unreadable: " + exception.getMessage());
            return;
        }
        String problem = checkShaders(json);
        if (problem != null) {
            System.out.println("client: post effect " + id + " unreadable: " + problem);
            return;
        }
        // Nothing is compiled or kept: a post effect whose files check out is only reported,
        // whereas Minecraft stores it and applies it when rendering.
        System.out.println("client: post effect loaded " + id);
    }

    public void clearPostEffect() {
        // Only prints; Minecraft drops the active post effect here, but this stub holds no post
        // effect to clear.
        System.out.println("client: post effect cleared");
    }

    /** The first problem found in the passes of a post effect, or null when every shader exists. */
    private static String checkShaders(JsonObject json) {
        if (!json.has("passes") || !json.get("passes").isJsonArray() || json.getAsJsonArray("passes").isEmpty()) {
            return "no passes";
        }
        JsonArray passes = json.getAsJsonArray("passes");
        for (JsonElement element : passes) {
            if (!element.isJsonObject()) {
                return "a pass is not an object";
            }
            JsonObject pass = element.getAsJsonObject();
            for (String[] shader : new String[][] {{"vertex_shader", ".vsh"}, {"fragment_shader", ".fsh"}}) {
                if (!pass.has(shader[0])) {
                    return "a pass has no " + shader[0];
                }
                String name = pass.get(shader[0]).getAsString();
                int colon = name.indexOf(':');
                String namespace = colon < 0 ? "minecraft" : name.substring(0, colon);
                String path = "assets/" + namespace + "/shaders/" + name.substring(colon + 1) + shader[1];
                if (GameRenderer.class.getClassLoader().getResource(path) == null) {
                    return "shader " + path + " not on the class path";
                }
            }
        }
        return null;
    }

    /** One frame at the given partial tick. */
    public void render(float partialTick) {
        renderEntities(partialTick);
        renderGui();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntities(float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        if (minecraft.level == null || camera == null) {
            return;
        }
        CameraRenderState cameraState = new CameraRenderState();
        cameraState.pos = camera.getEyePosition();
        SubmitNodeCollector collector = new SubmitNodeCollector();
        Map<String, Integer> vertices = new LinkedHashMap<>();
        for (Entity entity : List.copyOf(minecraft.level.entitiesForRendering())) {
            if (entity == camera) {
                continue;
            }
            EntityRenderer renderer = renderer(entity.getType());
            if (renderer == null) {
                continue;
            }
            EntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(entity, state, partialTick);
            PoseStack poseStack = new PoseStack();
            poseStack.translate((float) (state.x - cameraState.pos.x), (float) (state.y - cameraState.pos.y),
                    (float) (state.z - cameraState.pos.z));
            // Unlike Minecraft, which draws what renderers submit, this frame only totals the
            // vertex counts for each renderer class and prints the non-zero totals.
            renderer.submit(state, poseStack, collector, cameraState);
            vertices.merge(renderer.getClass().getSimpleName(), collector.takeVertexCount(), Integer::sum);
        }
        vertices.forEach((name, count) -> {
            if (count > 0) {
                System.out.println("client: frame " + name + " " + count);
            }
        });
    }

    private EntityRenderer<?, ?> renderer(EntityType<?> type) {
        if (!renderers.containsKey(type)) {
            renderers.put(type, EntityRenderers.create(type, context));
        }
        return renderers.get(type);
    }

    private void renderGui() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(frame);
        // The frame image is filled with one fixed colour and then gets only the GUI; entities are
        // never drawn into it, unlike Minecraft's frame.
        graphics.fill(0, 0, frame.getWidth(), frame.getHeight(), 0xFF3A4A56);
        minecraft.gui.render(graphics, DeltaTracker.ONE);
    }

    /** Saves the last frame drawn (drawing the GUI first if no frame was drawn yet) as a PNG. */
    public void saveScreenshot(Path file) throws IOException {
        if ((frame.getRGB(0, 0) >>> 24) == 0) {
            renderGui();
        }
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        ImageIO.write(frame, "png", file.toFile());
        System.out.println("client: screenshot " + file + " " + frame.getWidth() + "x" + frame.getHeight());
    }
}
