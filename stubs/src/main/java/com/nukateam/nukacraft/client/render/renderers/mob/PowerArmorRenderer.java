// Stand-in for NukaCraft's power-armor renderer (not the real one): each bone of each visible part
// is drawn once per texture layer, tinted by the layer's provider, into the buffer getBufer gives.
package com.nukateam.nukacraft.client.render.renderers.mob;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.nukateam.chassis_core.common.data.holders.ChassisPart;
import com.nukateam.nukacraft.client.render.layers.DecalTextureProvider;
import com.nukateam.nukacraft.client.render.layers.ITextureProvider;
import com.nukateam.nukacraft.client.render.layers.PaintTextureProvider;
import com.nukateam.nukacraft.common.foundation.entities.PowerArmorFrame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;

public class PowerArmorRenderer extends EntityRenderer<PowerArmorFrame> {
    public static final ResourceLocation FRAME = texture("frame.png");
    public static final ResourceLocation PAINT = texture("layers/paint.png");
    public static final ResourceLocation DECAL = texture("layers/decal.png");

    private final ArrayList<ArrayList<ITextureProvider>> layers = new ArrayList<>();

    /**
     * The game's entity renderers take an EntityRendererProvider.Context in their constructor;
     * this one takes nothing.
     */
    public PowerArmorRenderer() {
        layers.add(new ArrayList<>(List.of(new PaintTextureProvider(FRAME, 0xFFFFFFFF))));
        // Paint and decal colours are dye colours, which carry no alpha.
        layers.add(new ArrayList<>(List.of(new PaintTextureProvider(PAINT, 0x3B5E8C),
                new DecalTextureProvider(DECAL, 0xC8A02E))));
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("nukacraft", "textures/entity/power_armor/" + path);
    }

    /**
     * This takes no entity yaw or partial tick, unlike the game's render, so 0f is passed as the
     * partial tick below.
     */
    @Override
    public void render(PowerArmorFrame frame, PoseStack poseStack, MultiBufferSource source, int light) {
        for (ChassisPart part : ChassisPart.values()) {
            if (!frame.isEquipmentVisible(part)) continue;
            for (String bone : part.bones) {
                for (List<ITextureProvider> layer : layers) {
                    for (ITextureProvider provider : layer) {
                        getBufer(new GeoBone(bone), provider.getTexture(), source, 0f)
                                .addVertex(poseStack.last(), provider.getColor(frame, part));
                    }
                }
            }
        }
    }

    public VertexConsumer getBufer(GeoBone bone, ResourceLocation texture, MultiBufferSource source, float partialTick) {
        return source.getBuffer(RenderType.entityTranslucent(texture));
    }
}
