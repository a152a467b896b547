// Stand-in for Minecraft's client class (host code, not part of the mod).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.Entity;

/**
 * The client singleton. The launcher creates it, sets level and player, and calls tick() once
 * per game tick and gameRenderer.render(...) once per frame.
 */
public class Minecraft extends BlockableEventLoop<Runnable> {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final KeyboardHandler keyboardHandler;
    public final MouseHandler mouseHandler;
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private Entity cameraEntity;

    public Minecraft() {
        instance = this;
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.keyboardHandler = new KeyboardHandler(this);
        this.mouseHandler = new MouseHandler(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        if (entity != cameraEntity) {
            cameraEntity = entity;
            System.out.println("client: camera " + (entity == null ? "none"
                    : entity.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())));
        }
    }

    /** Opening a screen releases every held key; null closes the open screen. */
    public void setScreen(Screen newScreen) {
        // A null screen stays null here even with no level; Minecraft then opens the title screen.
        if (newScreen == screen) {
            return;
        }
        screen = newScreen;
        if (newScreen != null) {
            KeyMapping.releaseAll();
        }
        System.out.println("client: screen " + (newScreen == null ? "none" : newScreen.getClass().getSimpleName()));
    }

    /** One client tick: queued tasks, key mappings, client entities, tickable sounds. */
    public void tick() {
        runAllTasks();
        while (options.keyInventory.consumeClick()) {
            if (screen == null && player != null) {
                setScreen(new InventoryScreen());
            }
        }
        if (level != null) {
            level.tickEntities();
        }
        soundManager.tick();
    }
}
