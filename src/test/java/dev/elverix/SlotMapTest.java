/*
 * Checks the slot-map repair on frames as they are added. A frame whose six chassis parts already
 * sit at their ordinals is left alone and not logged. Any other map is rebuilt with the parts at 0
 * to 5 and the other keys after them, and the rebuild is logged once.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;
import com.nukateam.nukacraft.common.foundation.entities.PowerArmorFrame;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SlotMapTest {
    @Test
    void loadedSlotMapPutsTheSixPartsFirstAndKeepsTheOthersInOrder() throws Exception {
        Game.start(false);
        // the game's own frame already has the parts at 0 to 5
        assertEquals(0, Game.count("frame slot map rebuilt"));
        assertEquals(6, Game.field(Game.frame, "inventorySize"));

        PowerArmorFrame frame = Game.addFrame(Map.of(ChassisPart.BODY_ARMOR, 0, "b", 3, "a", 0));
        // The other keys keep the order of their old slots: a at 0 comes before b at 3, so a gets
        // 6 and b gets 7, and inventorySize becomes 8.
        Map<Object, Integer> expected = new HashMap<>(Map.of("a", 6, "b", 7));
        for (ChassisPart part : ChassisPart.values()) expected.put(part, part.ordinal());
        assertEquals(expected, Game.field(frame, "partIdMap"));
        assertEquals(8, Game.field(frame, "inventorySize"));
        assertEquals(1, Game.count("frame slot map rebuilt"));

        // a frame loading that layout finds it in order and is left alone
        Game.addFrame(expected);
        assertEquals(1, Game.count("frame slot map rebuilt"));
    }
}
