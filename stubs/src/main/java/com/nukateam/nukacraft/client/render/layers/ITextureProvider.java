// Stand-in for NukaCraft's texture layer provider (not the real one): a texture and the colour it
// is tinted with on a frame's part.
package com.nukateam.nukacraft.client.render.layers;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;
import com.nukateam.chassis_core.common.foundation.entity.Chassis;

import net.minecraft.resources.ResourceLocation;

public interface ITextureProvider {
    ResourceLocation getTexture();

    int getColor(Chassis frame, ChassisPart part);
}
