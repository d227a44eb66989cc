/*
 * An `InvocationHandler` for the texture-provider proxies. It forwards every call to the wrapped
 * provider unchanged. The exception is a two-argument `getColor` that returns an `Integer`: if its
 * alpha byte is 0 and either the provider is a decal provider or Iris reports an active shader
 * pack, the handler sets alpha to 0xFF. The Iris lookup happens once and is cached in static
 * fields shared by all instances. Each distinct corrected colour is logged once.
 */
package dev.elverix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** See {@link ClientDecalAlphaFix}. */
final class OpaqueColourHandler implements InvocationHandler {

    private static final Logger LOG = LoggerFactory.getLogger("NukaCraftElveRix");
    /**
     * Holds the colour values that have already been logged. The concurrent key set makes `add`
     * atomic, and the set grows by one entry per distinct colour.
     */
    private static final Set<Integer> LOGGED = ConcurrentHashMap.newKeySet();

    /** Resolved lazily via reflection; Iris is optional. */
    private static Method irisInUse;
    private static Object irisApi;
    /**
     * This is set before the lookup, so a failed Iris lookup is never retried.
     */
    private static boolean irisChecked;
    private static boolean announcedShader;

    private final Object delegate;

    OpaqueColourHandler(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Whether a shader pack is in use, via {@code net.irisshaders.iris.api.v0.IrisApi}.
     * Returns false when Iris is not present or the check fails.
     */
    private static boolean shadersActive() {
        try {
            if (!irisChecked) {
                irisChecked = true;
                try {
                    Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                    irisApi = api.getMethod("getInstance").invoke(null);
                    irisInUse = api.getMethod("isShaderPackInUse");
                } catch (Throwable ignored) {
                    irisInUse = null;
                }
            }
            // A failure while invoking counts as no shader pack being in use.
            return irisInUse != null && Boolean.TRUE.equals(irisInUse.invoke(irisApi));
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        try {
            // Unwrapping the exception lets callers see the provider's own exception instead of
            // the reflection wrapper.
            result = method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }

        // Any call other than a two-parameter `getColor` returning an `Integer` passes through
        // unchanged.
        if (!"getColor".equals(method.getName())
                || method.getParameterCount() != 2
                || !(result instanceof Integer)) {
            return result;
        }

        int colour = (Integer) result;

        // Alpha-zero colours are forced opaque: always for decal providers,
        // for other providers only while a shader pack is active.
        boolean decal = delegate.getClass().getName().endsWith("DecalTextureProvider");
        // The unsigned shift isolates the alpha byte as 0 to 255. For example, 0x00FF8040 >>> 24
        // is 0, so the result becomes 0xFFFF8040. Decal providers short-circuit before Iris is
        // queried.
        if ((colour >>> 24) == 0 && (decal || shadersActive())) {
            // `add` returns false for a colour already seen, which stops repeat log lines.
            if (LOGGED.add(colour)) {
                LOG.info("[NukaCraftElveRix] decal colour 0x" + String.format("%08X", colour)
                        + " had alpha 0 (invisible under entityTranslucent); forcing opaque");
            }
            // Only the alpha bits are changed, and the RGB channels are kept.
            return colour | 0xFF000000;
        }
        return result;
    }
}
