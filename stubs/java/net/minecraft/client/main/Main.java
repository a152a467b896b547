// Stand-in for Minecraft's client Main and Fabric Loader's launch (host code, not part of the mod).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.loader.impl.launch.StandInMixinService;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Starts the game the way Fabric Loader would: Mixin bootstrapped with the stand-in service, the
 * mod's mixin configs added, then a fresh weaving class loader runs {@link Session} (entrypoints,
 * world, console). The Mixin transformer is made once per JVM and shared by every run.
 */
public final class Main {
    private static IMixinTransformer transformer;

    private Main() {
    }

    /** Reads console commands from standard input, one per line, until it ends. */
    public static void main(String[] args) throws Exception {
        // Unlike Minecraft's Main, the arguments are ignored, and the run is driven by console
        // lines from standard input.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        start(in.lines().iterator(), false);
    }

    /**
     * Runs a command script in a fresh class loader with everything printed going to {@code out};
     * a failing command ends the run with its exception. Returns the run's class loader, whose
     * classes hold the state the run left.
     */
    public static ClassLoader run(List<String> commands, PrintStream out) throws Exception {
        PrintStream previous = System.out;
        System.setOut(out);
        try {
            return start(commands.iterator(), true);
        } finally {
            System.out.flush();
            System.setOut(previous);
        }
    }

    private static synchronized ClassLoader start(Iterator<String> commands, boolean script) throws Exception {
        if (transformer == null) {
            transformer = bootstrapMixin();
        }
        WeavingClassLoader loader = new WeavingClassLoader(Main.class.getClassLoader(), transformer);
        StandInMixinService.gameLoader = loader;
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Method session = loader.loadClass("net.minecraft.client.main.Session").getMethod("run", Iterator.class, boolean.class);
            session.invoke(null, commands, script);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception cause) {
                throw cause;
            }
            throw (Error) e.getCause();
        } finally {
            thread.setContextClassLoader(previous);
        }
        return loader;
    }

    private static IMixinTransformer bootstrapMixin() throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (ModMetadata mod : ModMetadata.readAll(Main.class.getClassLoader())) {
            for (String config : mod.mixinConfigs()) {
                Mixins.addConfiguration(config);
                System.out.println("start: mixin config " + config + " of " + mod.id());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        return (IMixinTransformer) StandInMixinService.transformerFactory.createTransformer();
    }
}
