package dev.elverix;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

/**
 * Client-only. Captures the first-person hand render's buffer source when
 * {@link ShaderCompat#handMode()} is 3 and shaders are active. The source is cleared
 * in every other case, including on error, so no stale one is reused.
 */
@EventBusSubscriber(modid = ElveRixMod.MOD_ID, value = Dist.CLIENT)
public final class HandSourceCapture {

    private HandSourceCapture() {}

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        try {
            // Capture happens only in mode 3 with shaders active. Because the flush runs first, a
            // failing flush leaves the source cleared by the catch.
            if (ShaderCompat.handMode() == 3 && ShaderCompat.shadersActive()) {
                // Flush pending level buffers before the hand is drawn.
                ShaderCompat.flushLevelBuffers();
                // Replaced or cleared on every hand render event.
                ShaderCompat.handSource = event.getMultiBufferSource();
            } else {
                ShaderCompat.handSource = null;
            }
        } catch (Throwable t) {
            ShaderCompat.handSource = null;
        }
    }
}
