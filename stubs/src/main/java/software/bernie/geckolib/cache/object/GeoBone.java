// Stand-in for GeckoLib's model bone (not the real one): a named bone.
package software.bernie.geckolib.cache.object;

public record GeoBone(String name) {
}
