package dev.elverix;

import net.neoforged.fml.common.Mod;

/**
 * NukaCraft Armor Fix.
 *
 * This class only declares the mod; the work is done by the client event
 * subscribers in this package.
 */
@Mod(ElveRixMod.MOD_ID)
public class ElveRixMod {
    /**
     * Mod id shared by every event subscriber in this package.
     */
    public static final String MOD_ID = "nukacraft_armor_fix";
}
