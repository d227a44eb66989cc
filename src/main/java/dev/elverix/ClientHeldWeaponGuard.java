/*
 * Runs on every client tick, with no interval. It reads the private main-hand height fields of
 * `ItemInHandRenderer` through reflection while an `IWeapon` is held in the main hand. It counts
 * consecutive ticks where the height is below 0.95 and the hands are not busy. After `STUCK_TICKS`
 * such ticks it writes 1.0 into both the current and previous height on every tick until the hold
 * ends. The per-hold state lives in static fields and is cleared when the player is gone, the item
 * is not a weapon, or the item key changes. A failure disables the guard for good.
 */
package dev.elverix;

import com.nukateam.ntgl.common.foundation.item.interfaces.IWeapon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-only. Watches the first-person equip height of an {@link IWeapon} held in the
 * main hand. If the height stays below fully raised for {@link #STUCK_TICKS} ticks while
 * the hands are not busy, it is pinned to fully raised until the held item changes.
 */
@EventBusSubscriber(modid = ElveRixMod.MOD_ID, value = Dist.CLIENT)
public final class ClientHeldWeaponGuard {

    private static final Logger LOG = LoggerFactory.getLogger("NukaCraftElveRix");

    /** Ticks the equip height may stay low before it is pinned. */
    static final int STUCK_TICKS = 20;
    /** Ticks a weapon is held before its equip state is logged once. */
    static final int SETTLE_TICKS = 40;

    /**
     * Both fields are resolved once by name. If either name is missing at runtime,
     * `getDeclaredField` throws and the guard is disabled.
     */
    private static Field heightField;
    private static Field prevHeightField;
    /**
     * This stays null when the player class has no public `isHandsBusy`, and in that case
     * `handsBusy` is always false.
     */
    private static Method handsBusyMethod;

    private static boolean initDone = false;
    private static boolean disabled = false;

    /**
     * The key is `String.valueOf(item)`, so it identifies the item type and not the stack.
     * Swapping to another stack of the same weapon does not reset anything.
     */
    private static String lastItem = "";
    private static int heldTicks = 0;
    private static int lowTicks = 0;
    private static boolean loggedItem = false;
    private static boolean pinned = false;
    /**
     * `reset` does not clear this, so the number counts every pin over the whole session.
     */
    private static int pinCount = 0;

    private ClientHeldWeaponGuard() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (disabled) return;
        try {
            tick();
        } catch (Throwable t) {
            disabled = true;
            LOG.error("[NukaCraftElveRix] held weapon guard failed and is disabled until restart", t);
        }
    }

    /**
     * Clears the per-hold state only. `pinCount` and the cached reflection handles survive.
     */
    private static void reset() {
        lastItem = "";
        heldTicks = 0;
        lowTicks = 0;
        loggedItem = false;
        pinned = false;
    }

    private static void tick() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        LocalPlayer player = mc.player;
        // With no player the state is cleared, so the next session starts counting from zero.
        if (player == null) { reset(); return; }

        ItemStack stack = player.getMainHandItem();
        Item item = stack == null ? null : stack.getItem();
        // Clearing `pinned` here means the height stops being overwritten as soon as the weapon
        // leaves the main hand.
        if (!(item instanceof IWeapon)) { reset(); return; }
        
        ItemInHandRenderer inHand =
                mc.getEntityRenderDispatcher().getItemInHandRenderer();
        // Returns without a reset, so the counters carry over to the next tick.
        if (inHand == null) return;

        if (!initDone) {
            heightField = ItemInHandRenderer.class
                    .getDeclaredField("mainHandHeight");
            prevHeightField = ItemInHandRenderer.class
                    .getDeclaredField("oMainHandHeight");
            heightField.setAccessible(true);
            prevHeightField.setAccessible(true);
            try {
                // The method is looked up on the runtime class of whichever player is present at
                // the first init and then kept.
                handsBusyMethod = player.getClass().getMethod("isHandsBusy");
            } catch (NoSuchMethodException ignored) {
                handsBusyMethod = null;
            }
            initDone = true;
        }

        String key = String.valueOf(item);
        if (!key.equals(lastItem)) {
            reset();
            lastItem = key;
        }
        // This runs after any reset, so the first tick with a new item gives `heldTicks` = 1.
        heldTicks++;

        float h = heightField.getFloat(inHand);
        float prev = prevHeightField.getFloat(inHand);
        boolean handsBusy = handsBusyMethod != null
                && Boolean.TRUE.equals(handsBusyMethod.invoke(player));
        float charge = player.getAttackStrengthScale(1.0f);
        
        // For example, the log fires when `heldTicks` reaches 40 and then never again for that
        // hold.
        if (!loggedItem && heldTicks >= SETTLE_TICKS) {
            loggedItem = true;
            LOG.info("[NukaCraftElveRix] holding '{}': mainHandHeight={} prev={} attackStrength={} handsBusy={}",
                    key, h, prev, charge, handsBusy);
        }
        
        // Busy hands clear the low-height streak and skip the overwrite, but a pin that is already
        // set stays set.
        if (handsBusy) { lowTicks = 0; return; }
        // Writing both the current and the previous height keeps the value read from them at 1.0
        // with no dip between frames.
        if (pinned) {
            heightField.setFloat(inHand, 1.0f);
            prevHeightField.setFloat(inHand, 1.0f);
            return;
        }
        
        // For example, a height of 0.5 for 20 ticks in a row brings `lowTicks` to 20, and the pin
        // happens on the 20th tick. Any single tick at 0.95 or above restarts the count from 0.
        lowTicks = h < 0.95f ? lowTicks + 1 : 0;
        if (lowTicks >= STUCK_TICKS) {
            pinned = true;
            pinCount++;
            
            heightField.setFloat(inHand, 1.0f);
            prevHeightField.setFloat(inHand, 1.0f);
        
            LOG.warn("[NukaCraftElveRix] '{}' equip height stuck at {} (prev={}, attackStrength={}, handsBusy={}) "
                    + "for {} ticks; pinning it to fully raised (pin #{})",
                    key, h, prev, charge, handsBusy, STUCK_TICKS, pinCount);
        }
    }
}
