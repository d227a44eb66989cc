/*
 * Checks the aim copy with copyAimToFrameV2=1. While shaders are on, one tick copies the rider's
 * yaw and pitch onto the power-armor frame, and the rider's head yaw onto the frame's head and
 * body. Once shaders are off, the frame keeps the yaw it last got.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.Test;

class AimCopyTest {
    @Test
    void theFrameTakesTheRidersLookWhileShadersAreOn() throws Exception {
        Game.start(true, "copyAimToFrameV2=1");
        LocalPlayer player = Game.mc.player;
        look(player, 30, 10, 40);
        Game.ticks(1);
        // the body takes the rider's head yaw
        assertArrayEquals(new float[] {30, 10, 40, 40, 40, 40, player.xRotO, player.yRotO}, new float[] {
            Game.frame.getYRot(), Game.frame.getXRot(), Game.frame.yHeadRot, Game.frame.yHeadRotO,
            Game.frame.yBodyRot, Game.frame.yBodyRotO, Game.frame.xRotO, Game.frame.yRotO});

        Game.shaders(false);
        look(player, 90, 0, 90);
        Game.ticks(1);
        // The frame holds 30 from the first tick, because the 90 set before this tick is not
        // copied while shaders are off.
        assertEquals(30, Game.frame.getYRot());
    }

    private static void look(LocalPlayer player, float yRot, float xRot, float headRot) {
        player.setYRot(yRot);
        player.setXRot(xRot);
        player.yHeadRot = headRot;
    }
}
