// Stand-in for NukaCraft's decal layer (not the real one).
package com.nukateam.nukacraft.client.render.layers;

import net.minecraft.resources.ResourceLocation;

public class DecalTextureProvider extends PaintTextureProvider {
    public DecalTextureProvider(ResourceLocation texture, int colour) {
        super(texture, colour);
    }
}
