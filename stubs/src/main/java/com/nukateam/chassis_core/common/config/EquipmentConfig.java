// Stand-in for the chassis mod's equipment config (not the real one): the model it is drawn with.
package com.nukateam.chassis_core.common.config;

import net.minecraft.resources.ResourceLocation;

public class EquipmentConfig {
    private final ResourceLocation model;

    public EquipmentConfig(ResourceLocation model) {
        this.model = model;
    }

    public ResourceLocation getModel() {
        return model;
    }
}
