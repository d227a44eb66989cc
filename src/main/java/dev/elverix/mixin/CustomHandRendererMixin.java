package dev.elverix.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.elverix.ShaderCompat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * First-person hand adjustments under shaders:
 *  - HEAD of renderArmor: hide the hand armor in hand modes 1 and 2.
 *  - HEAD of render(HumanoidArm,...): in hand mode 3, push the pose, apply the
 *    camera rotation and the per-arm offsets from ShaderCompat.
 *  - RETURN of render(HumanoidArm,...): optionally flush the buffer source,
 *    then pop the pose pushed at HEAD.
 */
@Mixin(targets = "com.nukateam.chassis_core.client.render.renderers.CustomHandRenderer", remap = false)
public abstract class CustomHandRendererMixin {

    /**
     * The full descriptor pins the (HumanoidArm, PoseStack, MultiBufferSource, int) overload. Both
     * HEAD and RETURN use it, so they always bracket the same call.
     */
    private static final String RENDER =
            "render(Lnet/minecraft/world/entity/HumanoidArm;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/MultiBufferSource;I)V";

    /**
     * Links HEAD to RETURN. It is true only when HEAD pushed a pose, so RETURN pops exactly once.
     * The field is static and shared by all instances.
     */
    private static boolean elverix$pushed;

    @Inject(method = "renderArmor", at = @At(value = "HEAD", remap = false),
            cancellable = true, remap = false, require = 0)
    private void elverix$hideHandArmor(final CallbackInfo ci) {
        if (ShaderCompat.shadersActive()
                && (ShaderCompat.handMode() == 1
                || ShaderCompat.handMode() == 2)) ci.cancel();
    }

    @Inject(method = RENDER, at = @At(value = "HEAD", remap = false),
            remap = false, require = 0)
    private void elverix$cancelViewRotationIn(final HumanoidArm arm, final PoseStack stack,
            final MultiBufferSource source, final int light, final CallbackInfo ci) {
        // Reset first so a true left over from an earlier call cannot cause an unmatched pop.
        elverix$pushed = false;
        // Marks the hand render, so RenderBuffersMixin can hand out the captured source.
        ShaderCompat.inHandPass = true;
        if (ShaderCompat.handMode() != 3
                || !ShaderCompat.shadersActive()) return;
        final Object camRot = ShaderCompat.cameraRotation();
        // Without a camera rotation nothing is pushed and the flag stays false.
        if (camRot == null) return;

        final double[] off = ShaderCompat.handOffsets();
        // The x offset is mirrored for the left arm. An offset of 0.1 moves the right arm +0.1 and
        // the left arm -0.1.
        final double side = arm == HumanoidArm.RIGHT ? 1.0 : -1.0;
        stack.pushPose();
        stack.mulPose((Quaternionf) camRot);
        stack.translate(off[0] * side, off[1], off[2]);
        elverix$pushed = true;
    }

    @Inject(method = RENDER, at = @At(value = "RETURN", remap = false),
            remap = false, require = 0)
    private void elverix$cancelViewRotationOut(final HumanoidArm arm, final PoseStack stack,
            final MultiBufferSource source, final int light, final CallbackInfo ci) {
        // Only a BufferSource can be flushed. This happens before the pop and only when handFlush
        // is on.
        if (ShaderCompat.handMode() == 3
                && ShaderCompat.shadersActive() && ShaderCompat.handFlush()
                && source instanceof MultiBufferSource.BufferSource buffers) {
            buffers.endBatch();
        }
        if (elverix$pushed) {
            elverix$pushed = false;
            stack.popPose();
        }
        ShaderCompat.inHandPass = false;
    }
}
