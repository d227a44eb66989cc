package dev.elverix;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-only. Works around alpha-zero colours returned by NukaCraft's power-armor
 * texture providers.
 *
 * Finds the {@code PowerArmorRenderer} in the entity render dispatcher and wraps each
 * texture provider in its layers with a proxy that forces a fully-transparent
 * {@code getColor} result opaque: always for decal providers, and for the others only
 * while a shader pack is in use.
 */
@SuppressWarnings("unchecked")
@EventBusSubscriber(modid = ElveRixMod.MOD_ID, value = Dist.CLIENT)
public final class ClientDecalAlphaFix {

    private static final Logger LOG = LoggerFactory.getLogger("NukaCraftElveRix");

    private static final String RENDERER_CLASS = "com.nukateam.nukacraft.client.render.renderers.mob.PowerArmorRenderer";
    private static final String PROVIDER_IFACE = "com.nukateam.nukacraft.client.render.layers.ITextureProvider";
    /** Class name suffix of the providers that get wrapped. */
    private static final String PROVIDER_CLASS_SUFFIX = "TextureProvider";

    private static final int INTERVAL = 20;           // ticks between scans

    private static int counter = 0;
    private static boolean disabled = false;

    /** The renderer map that was last patched. */
    private static Object lastScannedMap = null;

    private ClientDecalAlphaFix() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (disabled) return;
        if (++counter < INTERVAL) return;
        counter = 0;
        try {
            scan();
        } catch (Throwable t) {
            disabled = true;
            LOG.error("[NukaCraftElveRix] decal alpha fix failed and is disabled until restart", t);
        }
    }

    private static void scan() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        EntityRenderDispatcher erd = mc.getEntityRenderDispatcher();
        if (erd == null) return;

        // Walk the dispatcher's renderer maps looking for the power armor renderer.
        for (Field f : EntityRenderDispatcher.class.getDeclaredFields()) {
            if (!Map.class.isAssignableFrom(f.getType())) continue;
            f.setAccessible(true);
            Object o = f.get(erd);
            // Empty or null maps are skipped.
            if (!(o instanceof Map<?, ?> map) || map.isEmpty()) continue;

            for (Object renderer : map.values()) {
                if (renderer == null) continue;
                if (!RENDERER_CLASS.equals(renderer.getClass().getName())) continue;

                // This map has already been patched.
                if (o == lastScannedMap) return;

                int wrapped = patchRenderer(renderer);
                // Recorded only after patchRenderer returns. A failed patch throws and disables
                // the fix instead of being marked as done.
                lastScannedMap = o;
                LOG.info("[NukaCraftElveRix] decal alpha fix: wrapped {} decal texture provider(s) in PowerArmorRenderer", wrapped);
                return;
            }
        }
    }

    private static int patchRenderer(Object renderer) throws Exception {
        // Loaded through the renderer's class loader without initialising it, so the proxy's
        // interface resolves against the same loader the renderer uses.
        Class<?> iface = Class.forName(PROVIDER_IFACE, false, renderer.getClass().getClassLoader());

        Field layersField = renderer.getClass().getDeclaredField("layers");
        layersField.setAccessible(true);
        Object layers = layersField.get(renderer);
        // Any other layers type throws, which disables the fix.
        if (!(layers instanceof ArrayList<?> layersList)) {
            throw new IllegalStateException("layers is not an ArrayList: " + layers);
        }

        int wrapped = 0;
        for (Object inner : layersList) {
            // Entries that are not lists are left untouched.
            if (!(inner instanceof ArrayList<?> innerList)) continue;

            // Replace the providers in the renderer's own lists in place.
            ArrayList<Object> list = (ArrayList<Object>) innerList;
            for (int i = 0; i < list.size(); i++) {
                Object provider = list.get(i);
                if (provider == null) continue;
                // Wrapped providers are proxies. Skipping them keeps a repeat pass from wrapping
                // twice.
                if (Proxy.isProxyClass(provider.getClass())) continue;
                if (!provider.getClass().getName().endsWith(PROVIDER_CLASS_SUFFIX)) continue;

                // The proxy implements only the provider interface, so callers see no other type
                // the provider had.
                list.set(i, Proxy.newProxyInstance(
                        renderer.getClass().getClassLoader(),
                        new Class<?>[]{iface},
                        new OpaqueColourHandler(provider)));
                wrapped++;
            }
        }
        return wrapped;
    }
}
