package dev.elverix.mixin;

import dev.elverix.ShaderCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels Chassis's own hand rendering (PlayerEvents.onRenderHand) at HEAD
 * while shaders are active and the hand mode is 2 (vanilla arm).
 *
 * require = 0: if the method is missing the injection is skipped.
 */
@Mixin(targets = "com.nukateam.chassis_core.client.events.PlayerEvents", remap = false)
public abstract class ChassisHandEventMixin {

    @Inject(method = "onRenderHand", at = @At(value = "HEAD", remap = false),
            cancellable = true, remap = false, require = 0)
    private static void elverix$useVanillaArm(final CallbackInfo ci) {
        // Cancelling at HEAD skips Chassis's hand rendering completely, so only the vanilla arm is
        // drawn. With shaders off or any other hand mode, Chassis renders as usual.
        if (ShaderCompat.shadersActive() && ShaderCompat.handMode() == 2) {
            ci.cancel();
        }
    }
}
