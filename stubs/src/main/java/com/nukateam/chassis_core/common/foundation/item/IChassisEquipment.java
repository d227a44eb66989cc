// Stand-in for the chassis mod's equipment item interface (not the real one).
package com.nukateam.chassis_core.common.foundation.item;

import com.nukateam.chassis_core.common.config.EquipmentConfig;
import com.nukateam.ntgl.modules.datapack.ConfigSupplier;

public interface IChassisEquipment {
    EquipmentConfig getConfig();

    void setConfig(ConfigSupplier<EquipmentConfig> supplier);
}
