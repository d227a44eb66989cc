/*
 * Every tenth client tick, after the per-tick aim hook, reflectively walks the loaded level's
 * rendered entities, keeps only chassis frames, and reads each frame's leg equipment, leg
 * visibility and the leg-named keys of its attachment-bone map. A frame with visible legs but no
 * leg bones gets its bones rebuilt, and on even passes every frame is rebuilt again so that
 * changes in bone count can be logged. Each frame's state string is remembered in a weak map, so a
 * line is logged only when that frame's state changes. A combined player and frame diagnostic line
 * is logged only while a shader pack is active.
 */
package dev.elverix;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side diagnostic and fallback for power-armor leg attachment bones. Runs every
 * 10 client ticks, logs frame armor state, and rebuilds attachment bones via reflection.
 * Disables itself until restart on any unexpected failure.
 */
@EventBusSubscriber(modid = ElveRixMod.MOD_ID, value = Dist.CLIENT)
public final class LegRefresh {
    private static final Logger LOG = LoggerFactory.getLogger("NukaCraftElveRix");
    private static int counter = 0;
    private static boolean failed = false;
    /**
     * Keyed by entity object; as a WeakHashMap it drops entries once an entity is no longer
     * strongly referenced elsewhere.
     */
    private static final Map<Object, String> last = new WeakHashMap<>();
    private static boolean mixinsChecked = false;
    /**
     * Total across all frames for the session; past 200 the zero-leg-bone rebuild stops, though
     * the even-pass rebuild continues.
     */
    private static int heals = 0;
    private static int diagLines = 0;
    /**
     * Counts every pass, including ones with no world loaded, so the even-pass rebuild and the
     * every-sixth-pass diagnostic follow this count and not the number of frames seen.
     */
    private static int passes = 0;
    /**
     * Post-incremented only when the count changed, so changed-rebuild messages are logged for
     * values 0 through 19, twenty in all.
     */
    private static int rebuilds = 0;
    private static boolean shaderNoted = false;

    /**
     * The cast needs a boxed Double; any other return type throws ClassCastException, which
     * reaches the tick handler's catch and disables the pass.
     */
    private static double readDouble(Object target, String getterName) throws Exception {
        return (Double) target.getClass().getMethod(getterName).invoke(target);
    }

    /**
     * One decimal in the default locale, e.g. 12.345 becomes "12.3".
     */
    private static String pos(Object target) throws Exception {
        return String.format("%.1f,%.1f,%.1f",
                readDouble(target, "getX"), readDouble(target, "getY"), readDouble(target, "getZ"));
    }

    private LegRefresh() {
    }

    /**
     * A class counts as patched when any declared method name holds "elverix$": Mixin merges a
     * handler under a prefixed name such as "handler$zza000$elverix$...". Inherited methods are not
     * checked.
     */
    private static boolean hasMixinMethod(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().contains("elverix$")) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ShaderCompat.aimTick();
        if (failed) {
            return;
        }
        // Pre-increment means the pass runs on the tenth call and then on every tenth one after
        // it, since the counter resets below.
        if (++counter < 10) {
            return;
        }
        counter = 0;
        passes++;
        try {
            ShaderCompat.mode();
            Class<?> mc = Class.forName("net.minecraft.client.Minecraft");
            Object minecraft = mc.getMethod("getInstance").invoke(null);
            Object level = mc.getField("level").get(minecraft);
            // No world is loaded. This returns inside the try, so it neither logs nor disables.
            // Leaving the world counts as leaving the armor, so shaders switched off come back on.
            if (level == null) {
                ShaderCompat.autoShaders(false);
                return;
            }

            Class<?> chassis = Class.forName("com.nukateam.chassis_core.common.foundation.entity.Chassis");
            // Auto-shaders: tell ShaderCompat whether the local player is riding a chassis.
            try {
                // This inner try swallows its own errors, so a failed riding check never disables
                // the rest of the pass.
                Object player = mc.getField("player").get(minecraft);
                boolean inArmorNow = false;
                if (player != null) {
                    Object v = player.getClass().getMethod("getVehicle").invoke(player);
                    inArmorNow = v != null && chassis.isInstance(v);
                }
                ShaderCompat.autoShaders(inArmorNow);
            } catch (Throwable ignore) {
            }
            // Runs once per session, on the first pass that finds a loaded world.
            if (!mixinsChecked) {
                mixinsChecked = true;
                LOG.info("[NukaCraftElveRix] mixin check: Chassis patched="
                        + hasMixinMethod(chassis) + ", PowerArmorRenderer patched="
                        + hasMixinMethod(Class.forName(
                        "com.nukateam.nukacraft.client.render.renderers.mob.PowerArmorRenderer")));
            }
            Iterable<?> entities = (Iterable<?>) level.getClass().getMethod("entitiesForRendering").invoke(level);
            Method hasEquipment = chassis.getMethod("hasEquipment", ChassisPart.class);
            Method visible = chassis.getMethod("isEquipmentVisible", ChassisPart.class);
            // getDeclaredMethod and getDeclaredField only see members declared on Chassis itself;
            // setAccessible allows calling and reading them when they are not public.
            Method updateBones = chassis.getDeclaredMethod("updateBones");
            updateBones.setAccessible(true);
            Field attachForBone = chassis.getDeclaredField("attachmentForBone");
            attachForBone.setAccessible(true);

            // Built on every pass but written to the log only under the conditions near the end of
            // the loop.
            StringBuilder diag = new StringBuilder();
            Object localPlayer = null;
            try {
                localPlayer = mc.getField("player").get(minecraft);
            } catch (Throwable ignore) {
            }
            Object localVehicle = null;
            if (localPlayer != null) {
                try {
                    localVehicle = localPlayer.getClass().getMethod("getVehicle").invoke(localPlayer);
                } catch (Throwable ignore) {
                }
                diag.append("player@").append(pos(localPlayer))
                        .append(" yaw/pitch=")
                        .append(String.format("%.0f/%.0f",
                                ((Number) localPlayer.getClass().getMethod("getYRot").invoke(localPlayer)).floatValue(),
                                ((Number) localPlayer.getClass().getMethod("getXRot").invoke(localPlayer)).floatValue()))
                        .append(" riding=").append(localVehicle != null && chassis.isInstance(localVehicle));
            }
            for (Object ent : entities) {
                if (!chassis.isInstance(ent)) {
                    continue;
                }
                // Failures in the descriptive text are swallowed and leave a partial entry, while
                // the equipment reads below propagate and disable the whole feature.
                try {
                    diag.append(" | frame#").append(ent.getClass().getMethod("getId").invoke(ent))
                            .append(ent == localVehicle ? "(ridden)" : "")
                            .append("@").append(pos(ent))
                            .append(" yaw/pitch=")
                            .append(String.format("%.0f/%.0f",
                                    ((Number) ent.getClass().getMethod("getYRot").invoke(ent)).floatValue(),
                                    ((Number) ent.getClass().getMethod("getXRot").invoke(ent)).floatValue()))
                            .append(" invisible=").append(ent.getClass().getMethod("isInvisible").invoke(ent));
                } catch (Throwable ignore) {
                }
                boolean left = (Boolean) hasEquipment.invoke(ent, ChassisPart.LEFT_LEG_ARMOR);
                boolean right = (Boolean) hasEquipment.invoke(ent, ChassisPart.RIGHT_LEG_ARMOR);
                boolean visibleLeft = (Boolean) visible.invoke(ent, ChassisPart.LEFT_LEG_ARMOR);
                boolean visibleRight = (Boolean) visible.invoke(ent, ChassisPart.RIGHT_LEG_ARMOR);
                @SuppressWarnings("unchecked")
                Map<Object, Object> attach = (Map<Object, Object>) attachForBone.get(ent);
                // The match is case-sensitive: a key printing as "left_leg" counts, while
                // "LeftLeg" does not.
                int legBones = 0;
                for (Object key : attach.keySet()) {
                    String name = String.valueOf(key);
                    if (name.contains("leg") || name.contains("shoe")) {
                        legBones++;
                    }
                }
                String state = "legs equipped L/R=" + left + "/" + right
                        + " visible L/R=" + visibleLeft + "/" + visibleRight + " legAttachmentBones=" + legBones;

                // For example, visibleLeft true, no leg bones and heals at 5 lead to a rebuild,
                // and heals becomes 6.
                if ((visibleLeft || visibleRight) && legBones == 0 && heals < 200) {
                    heals++;
                    updateBones.invoke(ent);
                    state += " -> rebuilt attachment bones";
                }

                // Every other pass, rebuild the attachment bones and log when the
                // bone count changes.
                if (passes % 2 == 0) {
                    // The size is taken from the map read before the rebuild, and the field is
                    // read again afterwards in case updateBones replaces the map.
                    int before = attach.size();
                    updateBones.invoke(ent);
                    int after = ((Map<?, ?>) attachForBone.get(ent)).size();
                    if (before != after && rebuilds++ < 20) {
                        LOG.info("[NukaCraftElveRix] periodic bone rebuild changed attachment bones "
                                + before + " -> " + after + (ShaderCompat.shadersActive()
                                ? " (shader pack active)" : ""));
                    }
                }

                // Logged once per session, with the state of the first frame handled while shaders
                // are active.
                if (!shaderNoted && ShaderCompat.shadersActive()) {
                    shaderNoted = true;
                    LOG.info("[NukaCraftElveRix] shader pack detected; frame armor state: " + state);
                }
                // Kept per frame, so each frame logs only its own changes.
                if (!state.equals(last.put(ent, state))) {
                    LOG.info("[NukaCraftElveRix] frame " + ent.getClass().getSimpleName() + ": " + state);
                }
            }

            // Because passes come every ten ticks, this check can succeed at most once every sixty
            // ticks, and at most forty times in all.
            if (diagLines < 40 && passes % 6 == 0 && ShaderCompat.shadersActive()) {
                diagLines++;
                LOG.info("[NukaCraftElveRix] diag " + diag);
            }
        } catch (Throwable t) {
            // After this, every later tick returns right after ShaderCompat.aimTick, so only the
            // aim hook keeps running.
            failed = true;
            LOG.error("[NukaCraftElveRix] leg refresh failed and is disabled until restart", t);
        }
    }
}
