/*
 * Checks PowerArmorFrame.isEquipmentVisible. Left leg armor with its equipment value at 0 still
 * reports visible, while a helmet at 0 does not. A frame with no slots reports its leg armor
 * hidden.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;
import com.nukateam.nukacraft.common.foundation.entities.PowerArmorFrame;

import java.util.Map;

import org.junit.jupiter.api.Test;

class LegVisibilityTest {
    @Test
    void brokenLegArmorStaysVisibleWhileOtherPartsKeepTheFramesAnswer() throws Exception {
        Game.start(false);
        PowerArmorFrame frame = Game.frame;
        frame.setEquipment(ChassisPart.LEFT_LEG_ARMOR, 0);
        frame.setEquipment(ChassisPart.HELMET, 0);
        // This frame is built from an empty slot map, so it has none of the six parts.
        PowerArmorFrame bare = Game.addFrame(Map.of());

        assertTrue(frame.isEquipmentVisible(ChassisPart.LEFT_LEG_ARMOR));
        assertFalse(frame.isEquipmentVisible(ChassisPart.HELMET));
        assertFalse(bare.isEquipmentVisible(ChassisPart.RIGHT_LEG_ARMOR));
        // the renderer draws every bone but the helmet's, three layers each
        assertEquals(7 * 3, Game.armorDrawn().size());
    }
}
