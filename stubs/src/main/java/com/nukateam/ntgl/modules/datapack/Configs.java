// Stand-in for the gun library's datapack configs (not the real ones): equipment items and the
// suppliers of their configs, as the datapack loaded them.
package com.nukateam.ntgl.modules.datapack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

public final class Configs {
    public static final Map<Item, ConfigSupplier<?>> EQUIPMENT_CONFIGS = new HashMap<>();

    private Configs() {}
}
