/*
 * Replaces the vertex consumer that the power armor renderer's getBufer returns with one taken
 * from the same buffer source and texture but with a different render type. The render type is
 * chosen on every call at HEAD from ShaderCompat.mode(), so a mode change applies to the next bone
 * drawn.
 */
package dev.elverix.mixin;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.elverix.ShaderCompat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * While shaders are active, replaces the render type of the power armor bone
 * buffers (getBufer) according to ShaderCompat.mode(). Unknown modes leave the
 * original buffer in place.
 */
@Mixin(targets = "com.nukateam.nukacraft.client.render.renderers.mob.PowerArmorRenderer", remap = false)
public abstract class PowerArmorRendererMixin {

    @Inject(method = "getBufer",
            at = @At(value = "HEAD", remap = false), cancellable = true,
            remap = false, require = 0)
    private void elverix$solidLayersUnderShaders(final GeoBone bone,
            final ResourceLocation texture, final MultiBufferSource bufferSource,
            final float partialTick, final CallbackInfoReturnable<VertexConsumer> cir) {
        // A null texture or buffer source, or inactive shaders, returns without touching cir, so
        // the original getBufer runs.
        if (texture == null || bufferSource == null || !ShaderCompat.shadersActive()) return;
        final RenderType type = switch (ShaderCompat.mode()) {
            case 1 -> RenderType.entityCutoutNoCull(texture);
            case 2 -> RenderType.armorCutoutNoCull(texture);
            case 3 -> RenderType.entitySolid(texture);
            case 4 -> RenderType.entityTranslucent(texture);
            case 5 -> RenderType.entitySmoothCutout(texture);
            // Textures under "/layers/" stay translucent, the rest is cutout.
            case 6 -> texture.getPath().contains("/layers/")
                    ? RenderType.entityTranslucent(texture)
                    : RenderType.entityCutoutNoCull(texture);
            // Any mode outside 1 to 6 gives null here.
            default -> null;
        };
        // Setting the return value cancels the rest of getBufer; bone and partialTick are not
        // consulted.
        if (type != null) cir.setReturnValue(bufferSource.getBuffer(type));
    }
}
