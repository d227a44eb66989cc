/*
 * Every 5 client ticks this walks the shared equipment config map and compares each item's current
 * config, by identity, with the config its supplier currently holds. When the two differ, the item
 * is rebound to the supplier. Each pass counts the rebinds and collects any model ids of the
 * rebound configs that the GeckoLib cache cannot resolve, and it logs only when at least one
 * rebind happened. Any failure turns the sync off for the rest of the session.
 */
package dev.elverix;

import com.nukateam.chassis_core.client.render.utils.GeoUtils;
import com.nukateam.chassis_core.common.config.EquipmentConfig;
import com.nukateam.chassis_core.common.foundation.item.IChassisEquipment;
import com.nukateam.ntgl.modules.datapack.ConfigSupplier;
import com.nukateam.ntgl.modules.datapack.Configs;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-only. Every few ticks, binds each equipment item in
 * {@link Configs#EQUIPMENT_CONFIGS} to its supplier when the item's current config
 * differs from the supplied one, and warns about supplied models that are missing
 * from the GeckoLib cache.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
@EventBusSubscriber(modid = ElveRixMod.MOD_ID, value = Dist.CLIENT)
public final class ClientEquipmentConfigSync {

    private static final Logger LOG = LoggerFactory.getLogger("NukaCraftElveRix");

    // The counter is incremented before the check, so the reconcile runs on the 5th tick and on
    // every 5th tick after that.
    private static final int INTERVAL = 5;    // ticks between reconciles

    private static int counter = 0;
    // This flag is never reset, so one exception stops all further reconciles.
    private static boolean failed = false;

    private ClientEquipmentConfigSync() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (failed) return;
        if (++counter < INTERVAL) return;
        counter = 0;
        try {
            reconcile();
        } catch (Throwable t) {
            failed = true;
            LOG.error("[NukaCraftElveRix] equipment config reconcile failed; disabled until restart", t);
        }
    }

    private static void reconcile() {
        int applied = 0;
        Set<String> missingModels = new HashSet<>();

        // The map's entries are cast raw to equipment and supplier. A wrong type would throw
        // `ClassCastException`, which sets `failed`.
        for (Map.Entry e : (Set<Map.Entry>) (Set) Configs.EQUIPMENT_CONFIGS.entrySet()) {
            IChassisEquipment equipment = (IChassisEquipment) e.getKey();
            ConfigSupplier supplier = (ConfigSupplier) e.getValue();
            if (equipment == null || supplier == null) continue;

            // A supplier that has no config yet is skipped and is checked again on the next pass.
            EquipmentConfig backing = (EquipmentConfig) supplier.config();
            if (backing == null) continue;

            // This compares references with `==`, not `equals`. A new but equal config instance
            // from the supplier still counts as different and triggers a rebind.
            if (equipment.getConfig() == backing) continue;

            // The item is given the supplier itself, not the config object read from it.
            equipment.setConfig(supplier);
            applied++;

            // Remember models the GeckoLib cache does not know.
            if (backing.getModel() != null && GeoUtils.getModel(backing.getModel()) == null) {
                // The set removes duplicates, so a model shared by several items is warned about
                // once per pass. Only configs that were just rebound are checked.
                missingModels.add(String.valueOf(backing.getModel()));
            }
        }

        // Warnings appear only on passes that rebound something, so a missing model is not
        // reported again every 5 ticks.
        if (applied > 0) {
            LOG.info("[NukaCraftElveRix] applied {} equipment configs on the client", applied);
            for (String model : missingModels) {
                LOG.warn("[NukaCraftElveRix] equipment model not found in GeckoLib cache "
                        + "(armor using it cannot render): {}", model);
            }
        }
    }
}
