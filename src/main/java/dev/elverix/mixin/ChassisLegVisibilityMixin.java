package dev.elverix.mixin;

import com.nukateam.chassis_core.common.data.holders.ChassisPart;

import dev.elverix.LegVisibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For leg parts, visibility follows the entity's leg equipment as reported by
 * LegVisibility.hasLegItem. Other parts pass through untouched; a null answer
 * falls through to Chassis's own logic.
 *
 * require = 0: if isEquipmentVisible is missing the injection is skipped.
 */
@Mixin(targets = "com.nukateam.chassis_core.common.foundation.entity.Chassis", remap = false)
public abstract class ChassisLegVisibilityMixin {

    @Inject(method = "isEquipmentVisible", at = @At(value = "HEAD", remap = false),
            cancellable = true, remap = false, require = 0)
    private void elverix$legsAlwaysVisible(final ChassisPart part,
            final CallbackInfoReturnable<Boolean> cir) {
        // Non-leg parts return without touching cir, so Chassis's own result stands.
        if (!LegVisibility.isLeg(part)) return;
        // At runtime this is the Chassis instance the mixin is merged into.
        final Boolean armored = LegVisibility.hasLegItem(this, part);
        // A null answer sets nothing and the original method runs. True or false overrides it.
        if (armored != null) cir.setReturnValue(armored);
    }
}
