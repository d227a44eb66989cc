// Stand-in for the gun library's datapack config supplier (not the real one): the config it holds.
package com.nukateam.ntgl.modules.datapack;

public record ConfigSupplier<T>(T config) {
}
