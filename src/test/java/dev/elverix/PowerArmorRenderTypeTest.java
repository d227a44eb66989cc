/*
 * Checks the render types the power-armor renderer uses for its frame, paint and decal textures
 * under shaderModeV3 while shaders are on. Mode 3 gives entity_solid for all, and mode 6 gives a
 * cutout frame with translucent paint and decal. Modes 7 and 0 give entity_translucent. Called
 * directly, mode 2 turns the frame's buffer into armor_cutout_no_cull, while a null texture or
 * shaders off keep entity_translucent.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.nukateam.nukacraft.client.render.renderers.mob.PowerArmorRenderer;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.GeoBone;

class PowerArmorRenderTypeTest {
    @Test
    void shaderModeSetsTheRenderTypeOfTheArmorBuffers() throws Exception {
        Game.start(true, "shaderModeV3=3");
        assertEquals(Set.of("entity_solid"), types());

        Game.settings("shaderModeV3=6");
        assertEquals(Map.of(PowerArmorRenderer.FRAME, "entity_cutout_no_cull",
                PowerArmorRenderer.PAINT, "entity_translucent", PowerArmorRenderer.DECAL, "entity_translucent"),
                Game.armorDrawn().stream().map(MultiBufferSource.Vertex::type).distinct()
                        .collect(Collectors.toMap(RenderType::texture, RenderType::name)));

        Game.settings("shaderModeV3=7");
        assertEquals(Set.of("entity_translucent"), types());
        Game.settings("shaderModeV3=0");
        // Mode 0 yields the same single type as mode 7.
        assertEquals(Set.of("entity_translucent"), types());
    }

    @Test
    void shadersOffOrANullTextureKeepTheOriginalBuffer() throws Exception {
        Game.start(true, "shaderModeV3=2");
        // Only the frame texture gets the cutout type in mode 2.
        assertEquals(new RenderType("armor_cutout_no_cull", PowerArmorRenderer.FRAME), drawnBy(PowerArmorRenderer.FRAME));
        assertEquals(new RenderType("entity_translucent", null), drawnBy(null));
        Game.shaders(false);
        assertEquals(new RenderType("entity_translucent", PowerArmorRenderer.FRAME), drawnBy(PowerArmorRenderer.FRAME));
    }

    private static Set<String> types() {
        return Game.armorDrawn().stream().map(v -> v.type().name()).collect(Collectors.toSet());
    }

    private static RenderType drawnBy(ResourceLocation texture) {
        MultiBufferSource.BufferSource source = new MultiBufferSource.BufferSource();
        new PowerArmorRenderer().getBufer(new GeoBone("body"), texture, source, 0f).addVertex(new Matrix4f(), -1);
        // endBatch moves the one vertex added above into drawn, so index 0 holds it.
        source.endBatch();
        return source.drawn.get(0).type();
    }
}
