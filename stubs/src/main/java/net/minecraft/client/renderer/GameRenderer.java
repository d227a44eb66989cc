// Stand-in for the game's frame renderer (not the real one): draws the level's entities, then the
// first-person hands, one RenderHandEvent per arm.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    public static final int LIGHT = 0xF000F0;
    public static final ResourceLocation PLAYER_SKIN =
            new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    private final Camera mainCamera = new Camera();
    /** While a shader pack is on, Iris draws the hands into a source of its own. */
    public final MultiBufferSource.BufferSource irisHandBuffers = new MultiBufferSource.BufferSource();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void render() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        mainCamera.setup(mc.player);
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource levelBuffers = mc.renderBuffers().bufferSource();
        for (Entity entity : mc.level.entitiesForRendering()) {
            mc.getEntityRenderDispatcher().render(entity, poseStack, levelBuffers, LIGHT);
        }
        levelBuffers.endBatch();

        MultiBufferSource.BufferSource hands =
                IrisApi.getInstance().isShaderPackInUse() ? irisHandBuffers : levelBuffers;
        for (HumanoidArm arm : HumanoidArm.values()) {
            RenderHandEvent event = NeoForge.EVENT_BUS.post(new RenderHandEvent(arm, poseStack, hands, LIGHT));
            // The game's own arm is drawn unless a subscriber took the hand over.
            if (!event.isCanceled()) {
                hands.getBuffer(RenderType.entitySolid(PLAYER_SKIN)).addVertex(poseStack.last(), 0xFFFFFFFF);
            }
        }
        hands.endBatch();
    }
}
