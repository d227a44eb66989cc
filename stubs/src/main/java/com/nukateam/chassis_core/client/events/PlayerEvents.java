// Stand-in for the chassis mod's client subscriber (not the real one): a player in a chassis gets
// the chassis hand in place of the game's arm.
package com.nukateam.chassis_core.client.events;

import com.nukateam.chassis_core.common.util.helpers.PlayerUtils;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

public final class PlayerEvents {
    private PlayerEvents() {}

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (!PlayerUtils.isLocalWearingChassis()) return;
        event.setCanceled(true);
        PlayerUtils.renderChassisHand(event.getPoseStack(), true, event.getArm(), event.getPackedLight());
    }
}
