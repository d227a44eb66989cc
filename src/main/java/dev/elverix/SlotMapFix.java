package dev.elverix;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rebuilds a power armor frame's partIdMap so the registered armor parts take the first
 * slots and the remaining (rider) entries follow in their previous order, without
 * colliding. The map is only rewritten when it differs from that layout; inventorySize
 * is updated to match.
 */
public final class SlotMapFix {

    private static final Logger LOG = LoggerFactory.getLogger("NukaCraftElveRix");

    /**
     * Set on the first failure. After that, fix() does nothing until restart.
     */
    private static boolean failed;
    /**
     * Caps the rebuild log at four messages.
     */
    private static int logged;

    private SlotMapFix() {}

    private static Field find(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try { return k.getDeclaredField(name); } catch (NoSuchFieldException ignored) {}
        }
        throw new NoSuchFieldException(name);
    }

    public static void fix(Object frame) {
        if (failed) return;
        try {
            // Matched by class name suffix, so any class whose name ends in PowerArmorFrame is
            // handled.
            if (!frame.getClass().getName().endsWith("PowerArmorFrame")) return;
            Field partIdMapField = find(frame.getClass(), "partIdMap");
            partIdMapField.setAccessible(true);
            @SuppressWarnings("unchecked")
            HashMap<Object, Integer> map = (HashMap<Object, Integer>) partIdMapField.get(frame);

            // registered parts first, in this order
            Object[] registered = {ChassisPart.HELMET, ChassisPart.BODY_ARMOR,
                    ChassisPart.LEFT_ARM_ARMOR, ChassisPart.RIGHT_ARM_ARMOR,
                    ChassisPart.LEFT_LEG_ARMOR, ChassisPart.RIGHT_LEG_ARMOR};

            // collect rider entries (keys that are not registered parts)
            List<Map.Entry<Object, Integer>> riders = new ArrayList<>();
            for (Map.Entry<Object, Integer> e : map.entrySet()) {
                boolean registeredKey = false;
                for (Object r : registered) {
                    // match by identity or by name
                    if (e.getKey() == r || String.valueOf(e.getKey()).equals(String.valueOf(r))) {
                        registeredKey = true; break;
                    }
                }
                if (!registeredKey) riders.add(e);
            }
            // Riders keep their previous relative order. Entries with equal old slot numbers stay
            // in map iteration order.
            riders.sort((a, b) -> Integer.compare(a.getValue(), b.getValue()));

            Map<Object, Integer> fresh = new HashMap<>();
            int idx = 0;
            // All six parts always get slots 0-5, even if they were absent before. Example:
            // {BODY_ARMOR=0, a=0, b=3} becomes the six parts at 0-5 plus a=6 and b=7, and
            // inventorySize becomes 8.
            for (Object r : registered) fresh.put(r, idx++);
            for (Map.Entry<Object, Integer> e : riders) fresh.put(e.getKey(), idx++);

            boolean same = (fresh.size() == map.size());
            if (same) {
                for (Map.Entry<Object, Integer> e : fresh.entrySet())
                    if (!e.getValue().equals(map.get(e.getKey()))) { same = false; break; }
            }
            // Nothing is written, not even inventorySize, when the layout already matches.
            if (same) return; // already collision-free

            if (logged++ < 4)
                LOG.info("[NukaCraftElveRix] frame slot map rebuilt: before=" + map
                        + " after=" + fresh);

            // The frame's own map object is kept, and only its contents are replaced.
            map.clear();
            map.putAll(fresh);

            // keep inventorySize in step with the map
            Field inventorySizeField = find(frame.getClass(), "inventorySize");
            inventorySizeField.setAccessible(true);
            inventorySizeField.setInt(frame, map.size());
        } catch (Throwable t) {
            failed = true;
            LOG.error("[NukaCraftElveRix] slot map fix failed and is disabled until restart", t);
        }
    }

}
