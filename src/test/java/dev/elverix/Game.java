package dev.elverix;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;
import com.nukateam.nukacraft.common.foundation.entities.PowerArmorFrame;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

/**
 * The stand-in client as the stand-in loader starts it (each test class runs in a fresh JVM, in
 * target/game), with the local player riding a power-armor frame that has its six parts, and the
 * mod's log.
 */
final class Game {
    static final Path SETTINGS = Path.of("config", "nukacraft_armor_fix.properties");
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    static Minecraft mc;
    static PowerArmorFrame frame;

    static {
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                LOG.write(b);
                err.write(b);
            }
        }, true));
    }

    private Game() {}

    /**
     * Iris's shader switch and the mod's settings file (no lines: no file) are set first; a second
     * start in the same class keeps the running client and gives it a new world.
     */
    static void start(boolean shaders, String... settings) throws Exception {
        Files.createDirectories(SETTINGS.getParent());
        Files.deleteIfExists(SETTINGS);
        if (settings.length > 0) Files.write(SETTINGS, List.of(settings));
        if (mc == null) {
            Files.writeString(SETTINGS.resolveSibling("iris.properties"), "enableShaders=" + shaders + "\n");
            mc = new Minecraft();
        } else {
            shaders(shaders);
            Thread.sleep(1100);
        }
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer();
        mc.level.addEntity(mc.player);
        Map<Object, Integer> slots = new HashMap<>();
        for (ChassisPart part : ChassisPart.values()) slots.put(part, part.ordinal());
        frame = addFrame(slots);
        for (ChassisPart part : ChassisPart.values()) frame.setEquipment(part, 100);
        mc.player.startRiding(frame);
    }

    static PowerArmorFrame addFrame(Map<Object, Integer> slots) {
        PowerArmorFrame added = new PowerArmorFrame(new HashMap<>(slots));
        mc.level.addEntity(added);
        return added;
    }

    /** Rewrites the settings file and waits out the mod's once-a-second check for changes. */
    static void settings(String... lines) throws Exception {
        Files.write(SETTINGS, List.of(lines));
        Thread.sleep(1100);
    }

    static void shaders(boolean on) {
        IrisApi.getInstance().getConfig().setShadersEnabledAndApply(on);
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) mc.tick();
    }

    /** One frame; the vertices drawn by it into the level's source and Iris's hand source. */
    static List<MultiBufferSource.Vertex> frameDrawn() {
        mc.renderBuffers().bufferSource().drawn.clear();
        mc.gameRenderer.irisHandBuffers.drawn.clear();
        mc.gameRenderer.render();
        return Stream.concat(mc.renderBuffers().bufferSource().drawn.stream(),
                mc.gameRenderer.irisHandBuffers.drawn.stream()).toList();
    }

    /** The power-armor frames' part of one frame. */
    static List<MultiBufferSource.Vertex> armorDrawn() {
        return frameDrawn().stream().filter(v -> v.type().texture().getPath().contains("power_armor")).toList();
    }

    static String log() {
        return LOG.toString();
    }

    static int count(String text) {
        return log().split(Pattern.quote(text), -1).length - 1;
    }

    /** A private field of a stand-in, read as the mod reads it. */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f.get(owner);
                }
            }
        }
    }
}
