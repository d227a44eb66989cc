/*
 * Checks that the mixins were merged into six target classes, by counting declared methods whose
 * names contain elverix$. It also checks that within twenty ticks the mod logs its mixin check,
 * the decal wrapping and a hand probe report.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nukateam.chassis_core.client.events.PlayerEvents;
import com.nukateam.chassis_core.client.render.renderers.CustomHandRenderer;
import com.nukateam.chassis_core.common.foundation.entity.Chassis;
import com.nukateam.chassis_core.common.util.helpers.PlayerUtils;
import com.nukateam.nukacraft.client.render.renderers.mob.PowerArmorRenderer;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.client.renderer.RenderBuffers;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void loaderAppliesEveryMixinAndRegistersTheSubscribers() throws Exception {
        Game.start(false);
        // handlers merged per target by the seven mixins of the config
        Map.of(Chassis.class, 2L, PowerArmorRenderer.class, 1L, CustomHandRenderer.class, 3L,
                PlayerUtils.class, 1L, PlayerEvents.class, 1L, RenderBuffers.class, 1L)
                .forEach((target, handlers) -> assertEquals(handlers, Arrays.stream(target.getDeclaredMethods())
                        .filter(m -> m.getName().contains("elverix$")).count(), target.getName()));

        // The expected counts add up to nine handlers over the six classes (2+1+3+1+1+1).
        Game.ticks(20);
        assertTrue(Game.log().contains(
                "[NukaCraftElveRix] mixin check: Chassis patched=true, PowerArmorRenderer patched=true"), Game.log());
        // Only the line's prefix is matched here, and DecalAlphaTest counts the full line.
        assertTrue(Game.log().contains("[NukaCraftElveRix] decal alpha fix: wrapped 3"));
        assertTrue(Game.log().contains("[NukaCraftElveRix] hand probe: riding chassis"));
    }
}
