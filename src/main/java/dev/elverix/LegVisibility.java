package dev.elverix;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports whether power-armor leg armor is equipped, regardless of its durability, so
 * legs can render even when the leg armor is broken.
 *
 * On any reflective failure the fix turns itself off until restart.
 */
public final class LegVisibility {
    private static final Logger LOG = LoggerFactory.getLogger("NukaCraftElveRix");
    /**
     * Once set, every later call returns null without using reflection.
     */
    private static volatile boolean failed = false;
    private static boolean announced = false;

    private LegVisibility() {
    }

    public static boolean isLeg(ChassisPart part) {
        return part == ChassisPart.LEFT_LEG_ARMOR || part == ChassisPart.RIGHT_LEG_ARMOR;
    }

    /** True/false = equipped state; null = fix unavailable. */
    public static Boolean hasLegItem(Object holder, ChassisPart part) {
        if (failed) {
            return null;
        }
        try {
            // The method is looked up on the holder's runtime class on each call. Any failure,
            // including a non-Boolean result, disables the fix.
            Boolean installed = (Boolean) holder.getClass()
                    .getMethod("hasEquipment", ChassisPart.class).invoke(holder, part);
            // Announced once, on the first call that finds a leg equipped.
            if (!announced && Boolean.TRUE.equals(installed)) {
                announced = true;
                LOG.info("[NukaCraftElveRix] leg visibility fix active (legs render even when leg armor durability is 0)");
            }
            return installed;
        } catch (Throwable t) {
            failed = true;
            LOG.error("[NukaCraftElveRix] leg visibility fix failed and is disabled until restart", t);
            return null;
        }
    }
}
