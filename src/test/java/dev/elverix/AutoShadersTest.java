/*
 * Checks the automatic shader switch through Iris's API with autoShadersOffInArmorV2=1. The shader
 * pack goes off while the local player rides the frame. It comes back on when they dismount, when
 * the setting is cleared, or when the level becomes null. Shaders the user already had off stay
 * off after dismounting.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.irisshaders.iris.api.v0.IrisApi;

import org.junit.jupiter.api.Test;

class AutoShadersTest {
    @Test
    void shadersGoOffInPowerArmorAndComeBackOnAfter() throws Exception {
        Game.start(true, "autoShadersOffInArmorV2=1");
        Game.ticks(10);
        assertEquals(false, shaders());
        Game.mc.player.stopRiding();
        Game.ticks(10);
        assertEquals(true, shaders());

        Game.mc.player.startRiding(Game.frame);
        Game.ticks(10);
        assertEquals(false, shaders());
        Game.settings("autoShadersOffInArmorV2=0");
        Game.ticks(10);
        assertEquals(true, shaders());

        // Leaving the world in armor (to the title screen) switches them back on too.
        Game.settings("autoShadersOffInArmorV2=1");
        Game.ticks(10);
        assertEquals(false, shaders());
        Game.mc.level = null;
        Game.ticks(10);
        assertEquals(true, shaders());
    }

    @Test
    void shadersTheUserSwitchedOffStayOff() throws Exception {
        // Shaders start off here, so the later dismount has nothing to switch back on.
        Game.start(false, "autoShadersOffInArmorV2=1");
        Game.ticks(10);
        Game.mc.player.stopRiding();
        Game.ticks(10);
        assertEquals(false, shaders());
    }

    private static boolean shaders() {
        return IrisApi.getInstance().isShaderPackInUse();
    }
}
