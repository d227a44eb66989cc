// Stand-in for the chassis mod's GeckoLib helpers (not the real ones): the baked model cache, by
// model location, each model given by its root bone.
package com.nukateam.chassis_core.client.render.utils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;

public final class GeoUtils {
    public static final Map<ResourceLocation, GeoBone> MODELS = new HashMap<>();

    private GeoUtils() {}

    public static GeoBone getModel(ResourceLocation location) {
        return MODELS.get(location);
    }
}
