// Stand-in for the game's local player (not the real one): the held item, the attack strength
// that recovers after a swap, and whether the hands are busy.
package net.minecraft.client.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends LivingEntity {
    private static final float ATTACK_DELAY = 10f;

    private ItemStack mainHandItem;
    private int attackStrengthTicker;
    public boolean handsBusy;

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public void setMainHandItem(ItemStack stack) {
        mainHandItem = stack;
        attackStrengthTicker = 0;
    }

    public float getAttackStrengthScale(float partialTick) {
        return Math.min(1f, (attackStrengthTicker + partialTick) / ATTACK_DELAY);
    }

    public boolean isHandsBusy() {
        return handsBusy;
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
    }
}
