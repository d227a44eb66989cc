/*
 * Checks that client ticks bind each armor item to the config held by its supplier in
 * Configs.EQUIPMENT_CONFIGS and skip suppliers holding null. The count of applied configs is
 * logged once, and each model missing from the GeckoLib cache is warned about once.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nukateam.chassis_core.client.render.utils.GeoUtils;
import com.nukateam.chassis_core.common.config.EquipmentConfig;
import com.nukateam.chassis_core.common.foundation.item.ChassisArmorItem;
import com.nukateam.ntgl.modules.datapack.ConfigSupplier;
import com.nukateam.ntgl.modules.datapack.Configs;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.GeoBone;

class EquipmentConfigSyncTest {
    @Test
    void itemsAreBoundToTheirSuppliersAndMissingModelsWarnedOnce() throws Exception {
        Game.start(false);
        ResourceLocation cached = new ResourceLocation("nukacraft", "geo/armor/t45_body.geo.json");
        // Only the body's model is put in the cache, so the helmet's model is the one reported
        // missing.
        GeoUtils.MODELS.put(cached, new GeoBone("root"));
        ChassisArmorItem helmet = new ChassisArmorItem("nukacraft:t45_helmet");
        ChassisArmorItem body = new ChassisArmorItem("nukacraft:t45_body");
        ChassisArmorItem unloaded = new ChassisArmorItem("nukacraft:t51_body");
        ConfigSupplier<EquipmentConfig> helmetConfig = new ConfigSupplier<>(
                new EquipmentConfig(new ResourceLocation("nukacraft", "geo/armor/t45_helmet.geo.json")));
        ConfigSupplier<EquipmentConfig> bodyConfig = new ConfigSupplier<>(new EquipmentConfig(cached));
        // The body already holds an equal but separate config, so the assertSame below shows that
        // the tick swapped in the supplier's own instance.
        body.setConfig(new ConfigSupplier<>(new EquipmentConfig(cached)));
        Configs.EQUIPMENT_CONFIGS.put(helmet, helmetConfig);
        Configs.EQUIPMENT_CONFIGS.put(body, bodyConfig);
        // This supplier has no config yet, so the item stays without one and is not part of the
        // applied total of 2.
        Configs.EQUIPMENT_CONFIGS.put(unloaded, new ConfigSupplier<>(null));

        Game.ticks(5);
        assertSame(helmetConfig.config(), helmet.getConfig());
        assertSame(bodyConfig.config(), body.getConfig());
        assertNull(unloaded.getConfig());
        assertEquals(1, Game.count("[NukaCraftElveRix] applied 2 equipment configs on the client"));
        assertEquals(1, Game.count("not found in GeckoLib cache (armor using it cannot render): nukacraft:geo/armor/t45_helmet"));
        // Counting the bare phrase proves the helmet's model is the only warning and that the t51
        // item, having no config, gets none.
        assertEquals(1, Game.count("not found in GeckoLib cache"));

        Game.ticks(10);
        // Ten more ticks add no second sync line, so the configs are applied only once.
        assertEquals(1, Game.count("equipment configs on the client"));
    }
}
