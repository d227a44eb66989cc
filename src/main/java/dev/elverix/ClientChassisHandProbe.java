/*
 * Every 20 client ticks this checks, by reflection, whether the local player is wearing a chassis,
 * and it reports only when a probe sees wearing after a probe that did not. The counter, the edge
 * flag `wasWearing` and the cached `Method` handles are static fields shared by `onClientTick` and
 * `probe`, and `probe` depends on the handles being resolved first. On each such transition it
 * logs the chassis class, three no-argument calls made through `logCall`, and whether the hand
 * renderer and its geo model can be fetched. Any `Throwable` that escapes `probe` turns the probe
 * off for good.
 */
package dev.elverix;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diagnostic-only.
 *
 * Polls {@code PlayerUtils.isLocalWearingChassis()} once per {@link #INTERVAL} ticks and,
 * on the transition to riding a chassis, logs what the chassis reports about its hand
 * renderer.
 *
 * This is read-only: it does not change what renders.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
@EventBusSubscriber(modid = ElveRixMod.MOD_ID, value = Dist.CLIENT)
public final class ClientChassisHandProbe {

    private static final Logger LOG = LoggerFactory.getLogger("NukaCraftElveRix");

    private static final String PLAYER_UTILS = "com.nukateam.chassis_core.common.util.helpers.PlayerUtils";
    private static final int INTERVAL = 20;           // ticks between probes

    private static int counter = 0;
    // Once set, this flag is never cleared again, so a single failure stops all further probes
    // until the game restarts.
    private static boolean disabled = false;

    // This is the edge detector. A probe that sees no chassis clears it, so each new ride produces
    // exactly one report.
    private static boolean wasWearing = false;
    // Both handles are looked up together on the first probe, and only `isWearing` is tested to
    // see whether that lookup still needs to happen.
    private static Method isWearing;
    private static Method getChassis;

    private ClientChassisHandProbe() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (disabled) return;
        // The counter is incremented first, so ticks 1 through 19 return early. The 20th tick
        // reaches `INTERVAL`, resets the counter to 0 and runs the probe.
        if (++counter < INTERVAL) return;
        counter = 0;
        try {
            probe();
        } catch (Throwable t) {
            disabled = true;
            LOG.error("[NukaCraftElveRix] chassis hand probe failed and is disabled until restart", t);
        }
    }

    private static void probe() throws Exception {
        if (isWearing == null) {
            // If the class is absent, `ClassNotFoundException` propagates to `onClientTick`, which
            // disables the probe on its first run.
            Class<?> utils = Class.forName(PLAYER_UTILS);
            isWearing = utils.getMethod("isLocalWearingChassis");
            getChassis = utils.getMethod("getLocalPlayerChassis");
        }

        // The receiver is null because the method is static. A null or non-Boolean result counts
        // as not wearing.
        boolean wearing = Boolean.TRUE.equals(isWearing.invoke(null));

        if (!wearing) {
            wasWearing = false;
            return;
        }

        // Only report on the transition to riding, not on every probe.
        if (wasWearing) return;
        wasWearing = true;

        // The chassis is fetched only on the transition to wearing, so this happens at most once
        // per ride.
        Object chassis = getChassis.invoke(null);
        // `wasWearing` is already true at this point, so a null chassis is not looked up again
        // until the player stops wearing one and starts again.
        if (chassis == null) {
            LOG.warn("[NukaCraftElveRix] hand probe: isLocalWearingChassis=true but getLocalPlayerChassis returned null");
            return;
        }

        LOG.info("[NukaCraftElveRix] hand probe: riding chassis {}", chassis.getClass().getName());

        // Each call handles its own errors, so a method that is missing or throws does not stop
        // the calls after it.
        logCall(chassis, "renderHand");
        logCall(chassis, "isSealed");
        logCall(chassis, "hasPassenger");

        // Check that the hand renderer and its geo model can be obtained.
        try {
            // `getMethod` finds public methods only. A `NoSuchMethodException` here is not caught
            // locally, so it leaves `probe` and disables the probe.
            Object handRenderer = chassis.getClass().getMethod("getHandRenderer").invoke(chassis);
            LOG.info("[NukaCraftElveRix] hand probe: getHandRenderer() OK -> {}",
                    handRenderer == null ? "null (!)" : handRenderer.getClass().getName());
            if (handRenderer != null) {
                try {
                    Object model = handRenderer.getClass().getMethod("getGeoModel").invoke(handRenderer);
                    LOG.info("[NukaCraftElveRix] hand probe: hand geo model -> {}",
                            model == null ? "null (!)" : model.getClass().getName());
                } catch (InvocationTargetException t) {
                    LOG.error("[NukaCraftElveRix] hand probe: getGeoModel() threw", t.getCause());
                }
            }
        } catch (InvocationTargetException t) {
            LOG.error("[NukaCraftElveRix] hand probe: getHandRenderer() THREW - this is why the armored hand cannot be drawn",
                    t.getCause());
        }
    }

    // Looks up a public no-argument method on the runtime class and logs its result as text. It
    // catches a missing method, an exception thrown by the call, and an access failure; any other
    // exception propagates to the caller.
    private static void logCall(Object o, String method) {
        try {
            Object result = o.getClass().getMethod(method).invoke(o);
            LOG.info("[NukaCraftElveRix] hand probe: {}() = {}", method, result);
        } catch (NoSuchMethodException ignored) {
            LOG.info("[NukaCraftElveRix] hand probe: {}() not present", method);
        } catch (InvocationTargetException t) {
            LOG.error("[NukaCraftElveRix] hand probe: " + method + "() threw", t.getCause());
        } catch (IllegalAccessException t) {
            LOG.warn("[NukaCraftElveRix] hand probe: {}() not accessible: {}", method, t);
        }
    }
}
