/*
 * Reads the settings for rendering power armor under a shader pack from a properties file in the
 * loader's config directory, caching each value in a static field. refresh() runs at most once a
 * second and clears those caches when the file's modification time changes, so later calls read
 * the file again. When a key is missing, its default and an explanatory comment are appended to
 * the file; only mode() creates the file when it is absent. Game, Iris and chassis classes are
 * reached only through reflection: shadersActive() resolves the Iris API once, and autoShaders(),
 * setShaders() and aimTick() all depend on it. aimTick() and flushLevelBuffers() stop for good
 * after their first failure.
 */
package dev.elverix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opt-in compatibility with Iris shader packs: settings read from the config file and
 * reflection-based toggles.
 */
public final class ShaderCompat {

    private static final Logger LOG = LoggerFactory.getLogger("NukaCraftElveRix");


    /**
     * -1 means not loaded yet. refresh() sets these back to -1, and offsets back to null, so the
     * next getter reads the file again.
     */
    private static int mode = -1;
    private static int handMode = -1;
    private static double[] offsets;

    /** First-person hand handling while a shader pack is on (default 3). */
    public static int handMode() {
        // The cache check comes after refresh(), so an edit on disk takes effect within about a
        // second. A negative number in the file fails the >= 0 test and is read again on every
        // call.
        refresh();
        if (handMode >= 0) return handMode;
        int v = 3;
        try {
            // This falls back to a relative "config" directory when the NeoForge FMLPaths class or
            // its CONFIGDIR lookup is unavailable.
            File dir = new File("config");
            try { Object p = Class.forName("net.neoforged.fml.loading.FMLPaths")
                .getField("CONFIGDIR").get(null);
                dir = ((java.nio.file.Path) p.getClass().getMethod("get").invoke(p)).toFile(); }
            catch (Throwable ignored) { }
            File f = new File(dir, "nukacraft_armor_fix.properties");
            Properties p = new Properties();
            // If the file does not exist yet, this method leaves it alone and keeps the default;
            // mode() is the method that creates the file.
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
                String cur = p.getProperty("handModeV2");
                // A missing key is appended with its default while v stays 3. Appending changes
                // the file's modification time, which can make a later refresh() clear every
                // cached setting once.
                if (cur == null) {
                    try (FileWriter w = new FileWriter(f, true)) { w.write("\n"
                        + "# First-person hand while a shader pack is on: 0 = leave alone,"
                        + " 1 = hide hand armor, 2 = hide the whole custom hand.\n"
                        + "handModeV2=3\n"); }
                } else v = Integer.parseInt(cur.trim());
            }
        } catch (Throwable ignored) { v = 3; }
        handMode = v;
        LOG.info("[NukaCraftElveRix] handModeV2=" + v);
        return handMode;
    }

    /** x/y/z view-space nudge for the hand while shaders are on (handMode 3). */
    public static double[] handOffsets() {
        refresh();
        if (offsets != null) return offsets;
        double[] d = new double[]{0, 0, 0};
        try {
            File dir = new File("config");
            try { Object p = Class.forName("net.neoforged.fml.loading.FMLPaths")
                .getField("CONFIGDIR").get(null);
                dir = ((java.nio.file.Path) p.getClass().getMethod("get").invoke(p)).toFile(); }
            catch (Throwable ignored) { }
            File f = new File(dir, "nukacraft_armor_fix.properties");
            Properties p = new Properties();
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
                // Only handShiftX decides whether the block is appended. When it is present, a
                // missing handShiftY or handShiftZ reads as "0" instead.
                if (p.getProperty("handShiftX") == null) {
                    try (FileWriter w = new FileWriter(f, true)) { w.write("\n"
                        + "# handModeShaders=3 shifts the custom hand (view space)."
                        + " Edit, restart, check. X is mirrored for the left arm.\n"
                        + "handShiftX=0.0\nhandShiftY=0.0\nhandShiftZ=0.0\n"); }
                } else {
                    d[0] = Double.parseDouble(p.getProperty("handShiftX").trim());
                    d[1] = Double.parseDouble(p.getProperty("handShiftY", "0").trim());
                    d[2] = Double.parseDouble(p.getProperty("handShiftZ", "0").trim());
                }
            }
        } catch (Throwable ignored) { d = new double[]{0, 0, 0}; }
        offsets = d;
        LOG.info("[NukaCraftElveRix] hand offsets " + d[0] + ", " + d[1] + ", " + d[2]);
        return offsets;
    }

    private static int rotVariant = -1;

    /**
     * Supplies the handRotation setting to cameraRotation(), with a default of 0. It uses the same
     * read-or-append pattern as handMode().
     */
    private static int rotVariant() {
        refresh();
        if (rotVariant >= 0) return rotVariant;
        int v = 0;
        try {
            File dir = new File("config");
            try { Object p = Class.forName("net.neoforged.fml.loading.FMLPaths")
                .getField("CONFIGDIR").get(null);
                dir = ((java.nio.file.Path) p.getClass().getMethod("get").invoke(p)).toFile(); }
            catch (Throwable ignored) { }
            File f = new File(dir, "nukacraft_armor_fix.properties");
            Properties p = new Properties();
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
                String cur = p.getProperty("handRotation");
                if (cur == null) {
                    try (FileWriter w = new FileWriter(f, true)) { w.write("\n"
                        + "# handModeShaders=3 only. How the camera turn is cancelled"
                        + " for the hand: 0 = none (just flush), 1 = camera rotation,"
                        + " 2 = inverse, 3 = yaw only, 4 = pitch only, 5 = inverse yaw"
                        + " only, 6 = inverse pitch only. Try 1-6 (restart each time).\n"
                        + "handRotation=0\n"); }
                } else v = Integer.parseInt(cur.trim());
            }
        } catch (Throwable ignored) { v = 0; }
        rotVariant = v;
        LOG.info("[NukaCraftElveRix] handRotation=" + v);
        return v;
    }

    /** Full view-space rotation for the hand mode 3 camera cancel, or null. */
    public static Object cameraRotation() {
        try {
            Class<?> mc = Class.forName("net.minecraft.client.Minecraft");
            // The camera lookups run before the variant check, so a missing game class also yields
            // null through the catch.
            Object o = mc.getMethod("getInstance").invoke(null);
            Object gr = mc.getField("gameRenderer").get(o);
            Object cam = gr.getClass().getMethod("getMainCamera").invoke(gr);
            int v = rotVariant();
            Object rot = cam.getClass().getMethod("rotation").invoke(cam);
            Class<?> q = Class.forName("org.joml.Quaternionf");
            // Variant 0 or below means no rotation; a null return tells the caller to skip the
            // cancel.
            if (v <= 0) return null;
            if (v == 1) return rot;
            // JOML's conjugate(dest) writes the inverse into the fresh quaternion and returns it,
            // leaving the camera's own rotation unchanged.
            if (v == 2) return q.getMethod("conjugate", q).invoke(rot, q.getConstructor().newInstance());
            float yaw = (Float) cam.getClass().getMethod("getYRot").invoke(cam);
            float pitch = (Float) cam.getClass().getMethod("getXRot").invoke(cam);
            Object yr = q.getConstructor().newInstance();
            // Variants 3 to 6 build a rotation about a single axis from the camera angles in
            // degrees. For example, with yaw 90, variant 3 rotates by -(90+180) = -270 degrees,
            // about -4.712 radians, and variant 5 rotates by +270 degrees. Any variant above 6
            // falls to default and matches variant 1.
            switch (v) {
                case 3: return q.getMethod("rotationY", float.class).invoke(yr,
                    (float) Math.toRadians(-(yaw + 180.0)));
                case 4: return q.getMethod("rotationX", float.class).invoke(yr,
                    (float) Math.toRadians(-pitch));
                case 5: return q.getMethod("rotationY", float.class).invoke(yr,
                    (float) Math.toRadians(yaw + 180.0));
                case 6: return q.getMethod("rotationX", float.class).invoke(yr,
                    (float) Math.toRadians(pitch));
                default: return rot;
            }
        } catch (Throwable t) { return null; }
    }

    private static int flush = -1;

    /** True = draw the custom hand immediately. */
    public static boolean handFlush() {
        refresh();
        // Only a stored value of exactly 1 counts as true, so handFlush=2 reads as off.
        if (flush >= 0) return flush == 1;
        int v = 1;
        try {
            File dir = new File("config");
            try { Object p = Class.forName("net.neoforged.fml.loading.FMLPaths")
                .getField("CONFIGDIR").get(null);
                dir = ((java.nio.file.Path) p.getClass().getMethod("get").invoke(p)).toFile(); }
            catch (Throwable ignored) { }
            File f = new File(dir, "nukacraft_armor_fix.properties");
            Properties p = new Properties();
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
                String cur = p.getProperty("handFlush");
                if (cur == null) {
                    try (FileWriter w = new FileWriter(f, true)) { w.write("\n"
                        + "# handModeShaders=3 only. 1 = draw the custom hand immediately"
                        + " (recommended first try), 0 = off.\n"
                        + "handFlush=1\n"); }
                } else v = Integer.parseInt(cur.trim());
            }
        } catch (Throwable ignored) { v = 1; }
        // The raw value is cached, so the flush == 1 test above gives the same answer as the v ==
        // 1 returned here.
        flush = v;
        LOG.info("[NukaCraftElveRix] handFlush=" + v);
        return v == 1;
    }

    private static int autoOff = -1;
    /**
     * Set only when this class turned shaders off. It makes sure shaders are turned back on only
     * if this class switched them off.
     */
    private static boolean weDisabled;

    /**
     * This shared reader neither calls refresh() nor caches anything. Callers keep the result in
     * their own field, which refresh() resets.
     */
    private static int readInt(String key, int def, String comment) {
        int v = def;
        try {
            File dir = new File("config");
            try { Object p = Class.forName("net.neoforged.fml.loading.FMLPaths")
                .getField("CONFIGDIR").get(null);
                dir = ((java.nio.file.Path) p.getClass().getMethod("get").invoke(p)).toFile(); }
            catch (Throwable ignored) { }
            File f = new File(dir, "nukacraft_armor_fix.properties");
            Properties p = new Properties();
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
                String cur = p.getProperty(key);
                if (cur == null) {
                    try (FileWriter w = new FileWriter(f, true)) { w.write("\n# " + comment
                        + "\n" + key + "=" + def + "\n"); }
                } else v = Integer.parseInt(cur.trim());
            }
        } catch (Throwable ignored) { v = def; }
        return v;
    }


    /**
     * Opt-in only: with autoShadersOffInArmorV2=1, turn Iris shaders off while the local
     * player is in power armor and back on when they get out (or when the option is
     * switched off again).
     */
    public static void autoShaders(boolean inArmor) {
        try {
            refresh();
            // autoOff is read lazily, and refresh() resets it, so changing the option on disk is
            // picked up on a later tick.
            if (autoOff < 0) {
                autoOff = readInt("autoShadersOffInArmorV2", 0,
                    "1 = switch shaders off while you are in power armor and back on"
                    + " when you get out. 0 = never touch shaders (default).");
                LOG.info("[NukaCraftElveRix] autoShadersOffInArmorV2=" + autoOff);
            }
            boolean want = autoOff == 1;
            // Shaders are switched off only if they are currently active. If the player already
            // had them off, weDisabled stays false and nothing is turned back on later.
            if (want && inArmor && !weDisabled && shadersActive()) {
                setShaders(false);
                weDisabled = true;
                LOG.info("[NukaCraftElveRix] in power armor: shaders switched off");
            } else if (weDisabled && (!inArmor || !want)) {
                setShaders(true);
                weDisabled = false;
                LOG.info("[NukaCraftElveRix] left power armor: shaders switched back on");
            }
        } catch (Throwable t) {
            LOG.error("[NukaCraftElveRix] auto shader toggle failed", t);
        }
    }

    private static void setShaders(boolean on) throws Exception {
        // shadersActive() is called for its side effect of resolving api on first use. Without
        // Iris, api stays null and the toggle does nothing.
        shadersActive(); // ensure api resolved
        if (api == null) return;
        Object cfg = api.getClass().getMethod("getConfig").invoke(api);
        cfg.getClass().getMethod("setShadersEnabledAndApply", boolean.class)
            .invoke(cfg, on);
    }

    private static int copyAimCfg = -1;
    private static Object mcInst;
    private static Field playerField;
    private static Method getVehicle;
    private static Class<?> chassisClass;
    private static boolean aimFailed, aimAnnounced;

    /**
     * This walks up from the runtime class to its superclasses until a declared field with this
     * name is found, so inherited private fields are reachable too. NoSuchFieldException is thrown
     * only when no class in the chain declares the name.
     */
    private static float fget(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.getFloat(o); }
            catch (NoSuchFieldException e) { c = c.getSuperclass(); }
        }
        throw new NoSuchFieldException(name);
    }

    private static void fset(Object o, String name, float v) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); f.setFloat(o, v); return; }
            catch (NoSuchFieldException e) { c = c.getSuperclass(); }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Opt-in only: whenever shaders are actually on, mirror the local rider's look
     * direction onto the ridden power armor chassis (yRot/xRot and both body/head
     * rotations + old values). Lookups resolve on first use; with copyAimToFrameV2=0
     * or shaders off it is a single cheap config check.
     */
    public static void aimTick() {
        if (aimFailed) return;
        try {
            refresh();
            if (copyAimCfg < 0) {
                copyAimCfg = readInt("copyAimToFrameV2", 0,
                    "1 = while shaders are on, copy your look direction onto the"
                    + " power armor frame every tick (this makes the frame head"
                    + " stop moving on its own). 0 = off (default).");
                LOG.info("[NukaCraftElveRix] copyAimToFrameV2=" + copyAimCfg);
            }
            // copyAimCfg is read before the shader check, so the option is written to the file
            // even while shaders are off.
            if (copyAimCfg != 1 || !shadersActive()) return;
            // The game instance, the player field and the chassis class are resolved once and
            // kept. getVehicle is resolved on the first tick that has a player.
            if (playerField == null) {
                Class<?> mc = Class.forName("net.minecraft.client.Minecraft");
                mcInst = mc.getMethod("getInstance").invoke(null);
                playerField = mc.getField("player");
                chassisClass = Class.forName("com.nukateam.chassis_core.common.foundation.entity.Chassis");
            }
            Object player = playerField.get(mcInst);
            if (player == null) return;
            if (getVehicle == null) getVehicle = player.getClass().getMethod("getVehicle");
            Object vehicle = getVehicle.invoke(player);
            // Only a vehicle that is an instance of Chassis is changed. Riding anything else, or
            // nothing, leaves it alone.
            if (vehicle == null || !chassisClass.isInstance(vehicle)) return;
            // Both the previous-tick values and the current ones are copied, so an interpolated
            // frame has nothing between the two to blend.
            fset(vehicle, "xRotO", fget(player, "xRotO"));
            fset(vehicle, "yRotO", fget(player, "yRotO"));
            fset(vehicle, "yHeadRot", fget(player, "yHeadRot"));
            fset(vehicle, "yHeadRotO", fget(player, "yHeadRotO"));
            // The body yaw is taken from the player's head yaw, so the frame's body faces wherever
            // the rider is looking.
            fset(vehicle, "yBodyRot", fget(player, "yHeadRot"));
            fset(vehicle, "yBodyRotO", fget(player, "yHeadRotO"));
            vehicle.getClass().getMethod("setXRot", float.class).invoke(vehicle, fget(player, "xRot"));
            vehicle.getClass().getMethod("setYRot", float.class).invoke(vehicle, fget(player, "yRot"));
            if (!aimAnnounced) {
                aimAnnounced = true;
                LOG.info("[NukaCraftElveRix] copying rider look direction onto the frame (shaders on)");
            }
        } catch (Throwable t) {
            // After one failure the flag stays set for as long as the class is loaded, and later
            // ticks return at once.
            aimFailed = true;
            LOG.error("[NukaCraftElveRix] copyAimToFrame failed and is disabled until restart", t);
        }
    }

    private static Object buffersMc, buffersObj;
    private static Method renderBuffersM, bufferSourceM, endBatchM;
    private static boolean flushFailed, flushAnnounced;
    public static volatile Object handSource;
    public static volatile boolean inHandPass;

    /**
     * Force the level buffer source to draw its queued batches by calling endBatch()
     * on it.
     */
    public static void flushLevelBuffers() {
        if (flushFailed) return;
        try {
            // endBatchM is assigned last, so it serves as the flag that every lookup has been
            // resolved.
            if (endBatchM == null) {
                Class<?> mc = Class.forName("net.minecraft.client.Minecraft");
                buffersMc = mc.getMethod("getInstance").invoke(null);
                renderBuffersM = mc.getMethod("renderBuffers");
                buffersObj = renderBuffersM.invoke(buffersMc);
                bufferSourceM = buffersObj.getClass().getMethod("bufferSource");
                endBatchM = bufferSourceM.invoke(buffersObj).getClass()
                    .getMethod("endBatch");
            }
            // renderBuffers() and bufferSource() are called again on each flush rather than using
            // the cached buffersObj, so the call reaches whichever buffer source the game holds
            // now.
            Object bs = bufferSourceM.invoke(renderBuffersM.invoke(buffersMc));
            endBatchM.invoke(bs);
            if (!flushAnnounced) {
                flushAnnounced = true;
                LOG.info("[NukaCraftElveRix] first-person chassis hand: flushed level buffer source");
            }
        } catch (Throwable t) {
            flushFailed = true;
            LOG.error("[NukaCraftElveRix] hand flush failed and is disabled until restart", t);
        }
    }

    /**
     * nextCheck starts at 0, so the first call always checks the file. lastModified = -1 means no
     * time has been recorded yet.
     */
    private static long nextCheck, lastModified = -1;
    private static void refresh() {
        long now = System.currentTimeMillis();
        if (now < nextCheck) return;
        nextCheck = now + 1000;
        try {
            File dir = new File("config");
            try {
                Object p = Class.forName("net.neoforged.fml.loading.FMLPaths")
                    .getField("CONFIGDIR").get(null);
                dir = ((java.nio.file.Path) p.getClass().getMethod("get").invoke(p)).toFile();
            } catch (Throwable ignored) { }
            File f = new File(dir, "nukacraft_armor_fix.properties");
            // A missing file counts as time 0. If the file is created later, the new time differs
            // from 0 and triggers a reload.
            long m = f.exists() ? f.lastModified() : 0;
            // The first observation only records the time. Caches are cleared only on a later
            // change.
            if (lastModified == -1) { lastModified = m; }
            else if (m != lastModified) {
                lastModified = m;
                // weDisabled and the Iris lookups are not reset, so a reload never forgets that
                // shaders were turned off by this class.
                mode = handMode = rotVariant = flush = autoOff = copyAimCfg = -1;
                offsets = null;
                LOG.info("[NukaCraftElveRix] config changed on disk, reloading");
            }
        } catch (Throwable ignored) { }
    }

    private ShaderCompat() {}

    public static int mode() {
        refresh();
        if (mode >= 0) return mode;
        // The default of 1 applies when the file is absent, when the key is missing or when
        // parsing fails.
        int v = 1; // default: solid cutout (shaderModeV3)
        try {
            File dir = new File("config");
            try {
                Object p = Class.forName("net.neoforged.fml.loading.FMLPaths")
                    .getField("CONFIGDIR").get(null);
                dir = ((java.nio.file.Path) p.getClass().getMethod("get").invoke(p)).toFile();
            } catch (Throwable ignored) {}
            File f = new File(dir, "nukacraft_armor_fix.properties");
            Properties p = new Properties();
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
                String cur = p.getProperty("shaderModeV3");
                if (cur == null) {
                    try (FileWriter w = new FileWriter(f, true)) { w.write("\n"
                            + "# NEW (2.15): 1 = solid cutout (default, recommended)."
                            + " 2-6 = other draw methods, 0 = off.\n"
                            + "shaderModeV3=1\n"); }
                    v = 1;
                } else v = Integer.parseInt(cur.trim());
            } else {
                // When the file does not exist, its directory is created and the whole file is
                // written with a header and both keys. The method still returns the default of 1.
                f.getParentFile().mkdirs();
                try (FileWriter w = new FileWriter(f)) {
                    w.write("# NukaCraft Armor Fix - how power armor is drawn while an Iris shader pack is active.\n");
                    w.write("# 0 = off (original behaviour)\n"
                            + "# 1 = solid cutout (default)\n"
                            + "# 2 = armor cutout\n"
                            + "# 3 = solid\n"
                            + "# 4 = translucent\n"
                            + "# 5 = smooth cutout\n");
                    w.write("# Change the number, restart the game, and see which one makes the armor look right.\n");
                    w.write("shaderMode=1\n");
                    w.write("\n# NEW (2.15): 1 = solid cutout (default, recommended)."
                            + " 2-6 = other draw methods, 0 = off.\n"
                            + "shaderModeV3=1\n");
                }
            }
        } catch (Throwable ignored) { v = 1; }
        mode = v;
        LOG.info("[NukaCraftElveRix] shaderMode=" + v);
        return mode;
    }
    /**
     * Resolved once by shadersActive(), together with inUse. checked is set before the lookup, so
     * an Iris lookup that fails is not retried.
     */
    private static Object api;
    private static Method inUse;
    private static boolean checked;
    public static boolean shadersActive() {
        try {
            if (!checked) {
                checked = true;
                try {
                    Class<?> c = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                    api = c.getMethod("getInstance").invoke(null);
                    inUse = c.getMethod("isShaderPackInUse");
                } catch (Throwable t) { inUse = null; }
            }
            // The call is made fresh on each check rather than cached, so the result follows the
            // shader pack being turned on or off. Without Iris, or on any invoke error, the result
            // is false.
            return inUse != null && Boolean.TRUE.equals(inUse.invoke(api));
        } catch (Throwable t) { return false; }
    }
}
