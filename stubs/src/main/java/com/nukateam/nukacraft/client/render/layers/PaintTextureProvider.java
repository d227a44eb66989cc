// Stand-in for NukaCraft's paint layer (not the real one): one texture in one colour.
package com.nukateam.nukacraft.client.render.layers;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;
import com.nukateam.chassis_core.common.foundation.entity.Chassis;

import net.minecraft.resources.ResourceLocation;

/**
 * getColor ignores the frame and part it is given and returns the colour fixed at construction.
 */
public class PaintTextureProvider implements ITextureProvider {
    private final ResourceLocation texture;
    private final int colour;

    public PaintTextureProvider(ResourceLocation texture, int colour) {
        this.texture = texture;
        this.colour = colour;
    }

    @Override
    public ResourceLocation getTexture() {
        return texture;
    }

    @Override
    public int getColor(Chassis frame, ChassisPart part) {
        return colour;
    }
}
