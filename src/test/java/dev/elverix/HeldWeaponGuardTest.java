/*
 * Checks the guard on ItemInHandRenderer's equip heights, read by reflection. A gun re-equipped
 * every tick sits at height 0. On the 20th such tick the guard pins mainHandHeight and
 * oMainHandHeight to 1, and the pin holds until a different item is held. Plain items and busy
 * hands are not pinned.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nukateam.ntgl.common.foundation.item.GunItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class HeldWeaponGuardTest {
    @Test
    void aStuckWeaponIsPinnedRaisedUntilTheItemChanges() throws Exception {
        Game.start(false);
        Item pistol = new GunItem("ntgl:pistol");
        hold(pistol, 19);
        // After 19 ticks the height is still 0, and the next tick is the 20th, which pins it.
        assertEquals(0f, height("mainHandHeight"));
        hold(pistol, 1);
        assertEquals(1f, height("mainHandHeight"));
        assertEquals(1f, height("oMainHandHeight"));
        hold(pistol, 20);
        assertEquals(1f, height("mainHandHeight"));
        // The stuck warning and the holding line each appear once, although the gun is held for 21
        // more ticks.
        assertEquals(1, Game.count("'ntgl:pistol' equip height stuck at 0.0"));
        assertEquals(1, Game.count("holding 'ntgl:pistol': mainHandHeight="));

        // a new item ends the pin: the game lowers the hand to swap it in
        hold(new GunItem("ntgl:rifle"), 1);
        // Below 0.95 shows that the pin has lifted and the hand is being lowered for the swap.
        assertTrue(height("mainHandHeight") < 0.95f);
    }

    @Test
    void neitherOtherItemsNorBusyHandsArePinned() throws Exception {
        Game.start(false);
        hold(new Item("minecraft:stick"), 25);
        assertEquals(0f, height("mainHandHeight"));
        Game.mc.player.handsBusy = true;
        hold(new GunItem("ntgl:smg"), 25);
        // Even a gun stays at 0 while handsBusy is set.
        assertEquals(0f, height("mainHandHeight"));
    }

    /** The gun writes its state into a fresh stack every tick, so the game keeps re-equipping it. */
    private static void hold(Item item, int ticks) {
        for (int i = 0; i < ticks; i++) {
            Game.mc.player.setMainHandItem(new ItemStack(item));
            Game.ticks(1);
        }
    }

    private static float height(String field) throws Exception {
        return (Float) Game.field(Game.mc.getEntityRenderDispatcher().getItemInHandRenderer(), field);
    }
}
