// Stand-in for the game's first-person item renderer (not the real one): the main hand's equip
// height sinks while the held stack is a new one, the stack is swapped in at the bottom, and the
// height rises again.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private float mainHandHeight;
    private float oMainHandHeight;
    private ItemStack mainHandItem;

    public void tick() {
        oMainHandHeight = mainHandHeight;
        ItemStack stack = Minecraft.getInstance().player.getMainHandItem();
        float target = stack == mainHandItem ? 1f : 0f;
        mainHandHeight += Math.max(-0.4f, Math.min(0.4f, target - mainHandHeight));
        if (mainHandHeight < 0.1f) mainHandItem = stack;
    }
}
