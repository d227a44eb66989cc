/*
 * Redirects the buffer source that the four-argument renderChassisHand overload hands to the inner
 * renderChassisHand call, so the inner render draws into ShaderCompat.handSource. This file only
 * reads handSource, and it reads it anew on each call.
 */
package dev.elverix.mixin;

import dev.elverix.ShaderCompat;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * In hand mode 3 with shaders active, replaces the buffer source passed to the
 * inner renderChassisHand call with ShaderCompat.handSource, if one is set.
 */
@Mixin(targets = "com.nukateam.chassis_core.common.util.helpers.PlayerUtils", remap = false)
public abstract class PlayerUtilsHandMixin {

    /**
     * index = 2 selects the MultiBufferSource, the third argument of the inner call; require = 0
     * skips the injection when that call site is absent.
     */
    @ModifyArg(method = "renderChassisHand(Lcom/mojang/blaze3d/vertex/PoseStack;ZLnet/minecraft/world/entity/HumanoidArm;I)V",
            at = @At(value = "INVOKE", remap = false,
                    target = "Lcom/nukateam/chassis_core/common/util/helpers/PlayerUtils;renderChassisHand(Lnet/minecraft/world/entity/HumanoidArm;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V"),
            index = 2, remap = false, require = 0)
    private static MultiBufferSource elverix$useHandPassSource(final MultiBufferSource source) {
        // handSource is typed Object, so it is read once into a local and type-checked; a null
        // value fails the instanceof test and falls through.
        final Object handSource = ShaderCompat.handSource;
        if (handSource instanceof MultiBufferSource
                && ShaderCompat.handMode() == 3
                && ShaderCompat.shadersActive()) {
            return (MultiBufferSource) handSource;
        }
        // In every other case the original source passes through unchanged.
        return source;
    }
}
