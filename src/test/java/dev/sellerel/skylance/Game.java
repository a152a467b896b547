package dev.sellerel.skylance;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;

/**
 * One run of the stand-in launcher on a command script (a command a line) in a fresh class
 * loader, and what it printed. A line "@name args" calls the owner's static method name inside the
 * run's loader at that point (with the args if it takes a String[]), so it sees the run's
 * singletons; a line "= text" prints a marker that after(text) finds.
 */
final class Game {
    private static final Map<String, Game> RUNS = new HashMap<>();

    final String out;
    private final ClassLoader loader;
    private final Class<?> owner;

    private Game(Class<?> owner, String out, ClassLoader loader) {
        this.owner = owner;
        this.out = out;
        this.loader = loader;
    }

    static Game run(Class<?> owner, String script) throws Exception {
        // Whitespace around each newline is dropped, and blank lines with it, so text-block
        // indentation never reaches the launcher. An empty script still yields one empty command.
        String[] lines = script.strip().split("\\s*\n\\s*");
        List<String> commands = new AbstractList<>() {
            @Override
            public String get(int index) {
                String line = lines[index];
                if (line.startsWith("=")) {
                    System.out.println(line);
                } else if (line.startsWith("@")) {
                    // The loader is taken when the line is read, not up front, so the probe runs
                    // in the run's loader and sees its singletons.
                    call(owner, Thread.currentThread().getContextClassLoader(), line.substring(1).trim().split("\\s+"));
                } else {
                    return line;
                }
                // Marker and probe lines still count as commands. "#" holds their place so indices
                // keep matching lines.
                return "#";
            }

            @Override
            public int size() {
                return lines.length;
            }
        };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The returned loader is kept so call() can reach the run's state after the run ends.
        ClassLoader loader = Main.run(commands, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return new Game(owner, bytes.toString(StandardCharsets.UTF_8), loader);
    }

    /** One run per script text, shared by the tests that read it. */
    static synchronized Game once(Class<?> owner, String script) throws Exception {
        // Runs are keyed by script text only. A hit returns the first owner's run, whose probes
        // resolve against that owner.
        Game game = RUNS.get(script);
        if (game == null) {
            game = run(owner, script);
            RUNS.put(script, game);
        }
        return game;
    }

    /** Calls a static method of the owner class inside the run's loader, after the run. */
    Object call(String... nameAndArgs) {
        return call(owner, loader, nameAndArgs);
    }

    /** The lines of the output that contain all the texts. */
    List<String> lines(String... texts) {
        return out.lines().filter(line -> Arrays.stream(texts).allMatch(line::contains)).toList();
    }

    int count(String... texts) {
        return lines(texts).size();
    }

    /** The output from the marker line "= from" up to the next marker (or the end). */
    String after(String from) {
        // Only the first exact marker line counts, and the slice starts at it and includes it.
        int start = out.indexOf("= " + from + "\n");
        if (start < 0) {
            throw new AssertionError("no marker " + from);
        }
        // Any later output line starting with "= " ends the slice, not only markers.
        int end = out.indexOf("\n= ", start + 1);
        return out.substring(start, end < 0 ? out.length() : end + 1);
    }

    private static Object call(Class<?> owner, ClassLoader loader, String[] nameAndArgs) {
        try {
            // Initialises the owner's copy in the given loader, so its statics are that run's and
            // not this test class's.
            Class<?> copy = Class.forName(owner.getName(), true, loader);
            // Methods are matched by name only. With overloads, whichever getDeclaredMethods lists
            // first is used.
            Method method = Arrays.stream(copy.getDeclaredMethods()).filter(m -> m.getName().equals(nameAndArgs[0]))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("no probe " + nameAndArgs[0]));
            // Probes are package-private, and the copy can sit in another loader's runtime
            // package.
            method.setAccessible(true);
            String[] args = Arrays.copyOfRange(nameAndArgs, 1, nameAndArgs.length);
            // A method with parameters gets all the remaining words as one String[]. One without
            // parameters ignores the words.
            return method.invoke(null, method.getParameterCount() == 0 ? new Object[0] : new Object[] {args});
        } catch (InvocationTargetException e) {
            // Errors, assertion failures among them, pass through untouched, so a failed check
            // inside a probe fails the test with its own message.
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
