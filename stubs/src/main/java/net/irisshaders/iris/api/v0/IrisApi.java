// Stand-in for the Iris shader mod's API (not the real one): shaders are in use while the shader
// switch of config/iris.properties is on.
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    private final IrisApiConfig config = new IrisApiConfig();

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return config.enabled;
    }

    public IrisApiConfig getConfig() {
        return config;
    }
}
