// Stand-in for the chassis mod's armor item (not the real one): its config is the one of the
// supplier it is bound to.
package com.nukateam.chassis_core.common.foundation.item;

import com.nukateam.chassis_core.common.config.EquipmentConfig;
import com.nukateam.ntgl.modules.datapack.ConfigSupplier;

import net.minecraft.world.item.Item;

public class ChassisArmorItem extends Item implements IChassisEquipment {
    private ConfigSupplier<EquipmentConfig> supplier;

    public ChassisArmorItem(String id) {
        super(id);
    }

    @Override
    public EquipmentConfig getConfig() {
        return supplier == null ? null : supplier.config();
    }

    @Override
    public void setConfig(ConfigSupplier<EquipmentConfig> supplier) {
        this.supplier = supplier;
    }
}
