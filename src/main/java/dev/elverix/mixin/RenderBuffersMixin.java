/*
 * Overrides the result of RenderBuffers.bufferSource at RETURN during the hand pass. It depends on
 * CustomHandRendererMixin setting inHandPass at the start of the hand render and clearing it at
 * the end.
 */
package dev.elverix.mixin;

import dev.elverix.ShaderCompat;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * During the hand pass, in hand mode 3 with shaders active, RenderBuffers'
 * bufferSource returns ShaderCompat.handSource instead, if one is set.
 */
@Mixin(targets = "net.minecraft.client.renderer.RenderBuffers", remap = false)
public abstract class RenderBuffersMixin {

    @Inject(method = "bufferSource", at = @At(value = "RETURN", remap = false),
            cancellable = true, remap = false, require = 0)
    private void elverix$handPassSource(final CallbackInfoReturnable<MultiBufferSource.BufferSource> cir) {
        // Outside the hand pass the vanilla source is returned untouched.
        if (ShaderCompat.inHandPass) {
            final Object handSource = ShaderCompat.handSource;
            // The stricter BufferSource check is needed because that is this method's return type.
            if (handSource instanceof MultiBufferSource.BufferSource
                    && ShaderCompat.handMode() == 3
                    && ShaderCompat.shadersActive()) {
                cir.setReturnValue((MultiBufferSource.BufferSource) handSource);
            }
        }
    }
}
