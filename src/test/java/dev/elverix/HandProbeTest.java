/*
 * Checks the hand probe's log. One mount gives exactly one report each of the chassis class, the
 * missing isSealed() method, the hand renderer's class and the null hand model, even over 40
 * ticks. Dismounting and riding again gives a second report.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HandProbeTest {
    @Test
    void eachMountIsReportedOnce() throws Exception {
        Game.start(false);
        Game.ticks(40);
        assertEquals(1, Game.count("hand probe: riding chassis com.nukateam.nukacraft.common.foundation.entities.PowerArmorFrame"));
        assertEquals(1, Game.count("hand probe: isSealed() not present"));
        assertEquals(1, Game.count("getHandRenderer() OK -> com.nukateam.chassis_core.client.render.renderers.CustomHandRenderer"));
        assertEquals(1, Game.count("hand probe: hand geo model -> null (!)"));

        Game.mc.player.stopRiding();
        Game.ticks(20);
        Game.mc.player.startRiding(Game.frame);
        Game.ticks(20);
        assertEquals(2, Game.count("hand probe: riding chassis"));
    }
}
