package dev.elverix.mixin;

import dev.elverix.SlotMapFix;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tail mixin on Chassis.loadSlots: lets SlotMapFix normalize the slot map once
 * it has been loaded. require = 0: if the method is missing the injection is
 * skipped.
 */
@Mixin(targets = "com.nukateam.chassis_core.common.foundation.entity.Chassis", remap = false)
public abstract class ChassisSlotMapMixin {

    @Inject(method = "loadSlots", at = @At(value = "TAIL", remap = false),
            remap = false, require = 0)
    private void elverix$normalizeSlots(final CallbackInfo ci) {
        // This runs at TAIL, after loadSlots has filled the map, so normalization sees the loaded
        // entries on every load.
        SlotMapFix.fix(this);
    }
}
