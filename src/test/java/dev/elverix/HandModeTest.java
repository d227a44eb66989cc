/*
 * Checks the first-person hand under handModeV2 with shaders on. Mode 1 keeps only the chassis
 * hand, mode 2 leaves the game's own arm, and with shaders off mode 2 draws both hand and arm
 * armor. Mode 3 draws into Iris's hand buffers. With handRotation=1 it turns the pose by the
 * camera rotation and shifts it by the handShift values, negating x for the left arm.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.nukateam.chassis_core.client.render.renderers.CustomHandRenderer;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class HandModeTest {
    private static final ResourceLocation HAND = CustomHandRenderer.HAND;
    private static final ResourceLocation ARMOR = CustomHandRenderer.ARMOR;
    private static final ResourceLocation ITEMS = CustomHandRenderer.ITEMS;

    @Test
    void modesOneAndTwoDropTheHandArmorOrTheChassisHandUnderShaders() throws Exception {
        Game.start(true, "handModeV2=1");
        // Mode 1 drops the arm armor, so among non-armor textures only the hand remains.
        assertEquals(Set.of(HAND), handTextures());
        Game.settings("handModeV2=2");
        // Mode 2 drops the chassis hand altogether, so only the player skin of the game's own arm
        // is drawn.
        assertEquals(Set.of(GameRenderer.PLAYER_SKIN), handTextures());
        Game.shaders(false);
        // With shaders off the mode does not apply, and the hand and its arm armor both show.
        assertEquals(Set.of(HAND, ARMOR), handTextures());
    }

    @Test
    void modeThreeDrawsTheChassisHandTurnedAndShiftedIntoTheHandPassSource() throws Exception {
        Game.start(true, "handModeV2=3", "handRotation=1", "handShiftX=0.5", "handShiftY=0.25",
                "handShiftZ=-0.1", "handFlush=1");
        Game.mc.player.setYRot(90);
        Game.mc.player.setXRot(20);
        Game.mc.player.setMainHandItem(new ItemStack(new Item("minecraft:stick")));
        MultiBufferSource.BufferSource level = Game.mc.renderBuffers().bufferSource();
        Game.frameDrawn();

        // left arm, then right, each flushed as its render returns; the held item, asked of the
        // game's buffers inside the render, lands in the captured source too
        List<MultiBufferSource.Vertex> hand = Game.mc.gameRenderer.irisHandBuffers.drawn;
        // The five vertices are the left hand, left armor, right hand, right armor, then the held
        // item from the right arm. ARMOR shows for each arm because Game.start equipped every
        // part.
        assertEquals(List.of(HAND, ARMOR, HAND, ARMOR, ITEMS), hand.stream().map(v -> v.type().texture()).toList());
        Matrix4f camera = new Matrix4f().rotate(Game.mc.gameRenderer.getMainCamera().rotation());
        // For the left arm the x shift is negated, so the origin lands at (-0.5, 0.25, -0.1) in
        // camera-rotated space.
        assertEquals(new Matrix4f(camera).translate(-0.5f, 0.25f, -0.1f).transformPosition(new Vector3f()),
                hand.get(0).position());
        // The item is drawn in the right arm's pose, which takes x as given: (0.5, 0.25, -0.1).
        assertEquals(new Matrix4f(camera).translate(0.5f, 0.25f, -0.1f).transformPosition(new Vector3f()),
                hand.get(4).position());
        // The game's level source is the same object after the hand pass, so later draws still
        // reach it.
        assertSame(level, Game.mc.renderBuffers().bufferSource());
        assertEquals(Set.of(), level.drawn.stream().filter(v -> v.type().texture() == ITEMS).collect(Collectors.toSet()));
    }

    @Test
    void modeThreeWithoutRotationPushesNothingAndWithoutFlushDrawsAtTheEnd() throws Exception {
        // With handRotation=0 even the 0.5 x shift is not applied, which the origin-only position
        // set below shows.
        Game.start(true, "handModeV2=3", "handRotation=0", "handShiftX=0.5", "handFlush=0");
        // With no held item the right arm adds no ITEMS vertex.
        Game.mc.player.setMainHandItem(null);
        Game.frameDrawn();
        List<MultiBufferSource.Vertex> hand = Game.mc.gameRenderer.irisHandBuffers.drawn;
        // With handFlush=0 the source is drawn once after both arms, grouped by type, so both hand
        // vertices come before both armor ones.
        assertEquals(List.of(HAND, HAND, ARMOR, ARMOR), hand.stream().map(v -> v.type().texture()).toList());
        assertEquals(Set.of(new Vector3f()), hand.stream().map(MultiBufferSource.Vertex::position).collect(Collectors.toSet()));
    }

    /** A hand put into the level's source after its pass shows with the next frame's level pass. */
    private static Set<ResourceLocation> handTextures() {
        // The first frame only lets a hand left in the level's source show up, and the second
        // frame's vertices are the ones read.
        Game.frameDrawn();
        return Game.frameDrawn().stream().map(v -> v.type().texture())
                .filter(t -> !t.getPath().contains("power_armor")).collect(Collectors.toSet());
    }
}
