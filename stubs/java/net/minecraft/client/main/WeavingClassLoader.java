// Stand-in for Fabric Loader's Knot class loader (host code, not part of the mod).
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Loads game, stand-in and mod classes itself, each passed through the Mixin transformer; the JDK
 * and the libraries come from the parent. One loader per run, so every run has fresh statics.
 */
final class WeavingClassLoader extends ClassLoader {
    /** Packages that come from the parent: the JDK, the libraries, the Mixin service and the launcher's own entry. */
    private static final List<String> PARENT_PACKAGES = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.joml.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "org.jspecify.", "net.fabricmc.loader.impl.launch.",
            "net.minecraft.client.main.Main", "net.minecraft.client.main.WeavingClassLoader");

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    WeavingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("skylance-run", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (PARENT_PACKAGES.stream().anyMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = weave(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    private Class<?> weave(String name) throws ClassNotFoundException {
        byte[] original;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            original = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        byte[] woven = transformer.transformClassBytes(name, name, original);
        if (woven != original) {
            System.out.println("start: mixins woven into " + name);
        }
        return defineClass(name, woven, 0, woven.length);
    }
}
