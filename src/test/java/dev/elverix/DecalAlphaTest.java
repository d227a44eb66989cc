/*
 * Checks the alpha of the power-armor colours drawn in one frame. Before any tick the paint and
 * decal colours have alpha zero. After twenty ticks the paint is drawn opaque, and once shaders
 * are on the decal is too. The wrapping is logged once.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DecalAlphaTest {
    @Test
    void alphaZeroColoursAreDrawnOpaqueOnceTheProvidersAreWrapped() throws Exception {
        Game.start(false);
        assertEquals(Set.of(0xFFFFFFFF, 0x003B5E8C, 0x00C8A02E), colours());
        Game.ticks(20);
        // the decal always, the paint only while shaders are on
        assertEquals(Set.of(0xFFFFFFFF, 0x003B5E8C, 0xFFC8A02E), colours());
        Game.shaders(true);
        assertEquals(Set.of(0xFFFFFFFF, 0xFF3B5E8C, 0xFFC8A02E), colours());

        Game.ticks(40);
        assertEquals(1, Game.count("wrapped 3 decal texture provider(s)"));
    }

    private static Set<Integer> colours() {
        return Game.armorDrawn().stream().map(v -> v.colour()).collect(Collectors.toSet());
    }
}
