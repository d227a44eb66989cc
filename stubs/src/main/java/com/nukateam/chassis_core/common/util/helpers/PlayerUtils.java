// Stand-in for the chassis mod's player helpers (not the real ones): the chassis the local player
// rides, and drawing its first-person hand.
package com.nukateam.chassis_core.common.util.helpers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.nukateam.chassis_core.common.foundation.entity.Chassis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;

public final class PlayerUtils {
    private PlayerUtils() {}

    public static boolean isLocalWearingChassis() {
        return getLocalPlayerChassis() != null;
    }

    public static Chassis getLocalPlayerChassis() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.getVehicle() instanceof Chassis chassis ? chassis : null;
    }

    /** Draws the hand into the game's own buffers; only first-person hands are drawn here. */
    public static void renderChassisHand(PoseStack poseStack, boolean firstPerson, HumanoidArm arm, int light) {
        if (firstPerson) {
            renderChassisHand(arm, poseStack, Minecraft.getInstance().renderBuffers().bufferSource(), light);
        }
    }

    public static void renderChassisHand(HumanoidArm arm, PoseStack poseStack, MultiBufferSource source, int light) {
        Chassis chassis = getLocalPlayerChassis();
        if (chassis != null) chassis.getHandRenderer().render(arm, poseStack, source, light);
    }
}
