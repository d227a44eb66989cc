// Stand-in for the chassis mod's first-person hand renderer (not the real one): the frame's hand
// and its arm armor go to the source it is given; the held item goes through the game's own
// buffers, as item layers do.
package com.nukateam.chassis_core.client.render.renderers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.nukateam.chassis_core.client.render.utils.GeoUtils;
import com.nukateam.chassis_core.common.data.holders.ChassisPart;
import com.nukateam.chassis_core.common.foundation.entity.Chassis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Each layer here is one white vertex at the pose's origin, and the light argument is never used.
 * Arm armor is added only while that arm's part has durability above zero, and the item only for
 * the right arm holding a stack.
 */
public class CustomHandRenderer {
    public static final ResourceLocation MODEL = new ResourceLocation("chassis_core", "geo/hand.geo.json");
    public static final ResourceLocation HAND = new ResourceLocation("chassis_core", "textures/hand.png");
    public static final ResourceLocation ARMOR = new ResourceLocation("chassis_core", "textures/hand_armor.png");
    public static final ResourceLocation ITEMS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    private final Chassis chassis;

    public CustomHandRenderer(Chassis chassis) {
        this.chassis = chassis;
    }

    public void render(HumanoidArm arm, PoseStack poseStack, MultiBufferSource source, int light) {
        source.getBuffer(RenderType.entitySolid(HAND)).addVertex(poseStack.last(), 0xFFFFFFFF);
        renderArmor(arm, poseStack, source, light);
        LocalPlayer player = Minecraft.getInstance().player;
        if (arm == HumanoidArm.RIGHT && player.getMainHandItem() != null) {
            Minecraft.getInstance().renderBuffers().bufferSource()
                    .getBuffer(RenderType.entityCutoutNoCull(ITEMS)).addVertex(poseStack.last(), 0xFFFFFFFF);
        }
    }

    public void renderArmor(HumanoidArm arm, PoseStack poseStack, MultiBufferSource source, int light) {
        ChassisPart part = arm == HumanoidArm.LEFT ? ChassisPart.LEFT_ARM_ARMOR : ChassisPart.RIGHT_ARM_ARMOR;
        if (chassis.isEquipmentVisible(part)) {
            source.getBuffer(RenderType.armorCutoutNoCull(ARMOR)).addVertex(poseStack.last(), 0xFFFFFFFF);
        }
    }

    public GeoBone getGeoModel() {
        return GeoUtils.getModel(MODEL);
    }
}
