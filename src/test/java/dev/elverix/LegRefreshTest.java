/*
 * Checks the frame diagnostics with shaders on. The first ticks log the legs' equipped and visible
 * state and rebuild the attachment bones to eight. Unequipping the helmet makes the periodic
 * rebuild go from 8 to 7 bones and log it. A frame's state line is logged again only when that
 * state changed.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;

import java.util.Map;

import org.junit.jupiter.api.Test;

class LegRefreshTest {
    @Test
    void legBonesAreRebuiltAndChangesLogged() throws Exception {
        Game.start(true);
        Game.ticks(10);
        assertTrue(Game.log().contains("[NukaCraftElveRix] frame PowerArmorFrame: legs equipped L/R=true/true"
                + " visible L/R=true/true legAttachmentBones=0 -> rebuilt attachment bones"), Game.log());
        assertEquals(8, ((Map<?, ?>) Game.field(Game.frame, "attachmentForBone")).size());
        assertEquals(1, Game.count("shader pack detected; frame armor state"));

        Game.frame.setEquipment(ChassisPart.HELMET, 0);
        Game.ticks(10);
        assertTrue(Game.log().contains("periodic bone rebuild changed attachment bones 8 -> 7 (shader pack active)"));
        Game.ticks(40);
        // The helmet change caused the second legs line, and the forty ticks after it add none.
        assertEquals(2, Game.count("frame PowerArmorFrame: legs equipped"));
        assertEquals(1, Game.count("diag player@0.0,0.0,0.0 yaw/pitch=0/0 riding=true | frame#"));
        assertEquals(1, Game.count("(ridden)@0.0,0.0,0.0 yaw/pitch=0/0 invisible=false"));

        // A second frame in another state: each frame logs only its own changes.
        Game.addFrame(Map.of());
        Game.ticks(40);
        // The bare frame logs its own first state, and the ridden frame logs nothing new.
        assertEquals(3, Game.count("frame PowerArmorFrame: legs equipped"));
    }
}
