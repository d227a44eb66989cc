// Stand-in for the game's client (not the real one): holds the level, the local player and the
// renderers, loads the mods when it is made, and runs client ticks.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import standin.Launcher;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public Minecraft() throws Exception {
        instance = this;
        Launcher.loadMods();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** One client tick: the level's entities, the held item's equip height, then the tick event. */
    public void tick() {
        if (level != null) {
            for (Entity entity : level.entitiesForRendering()) entity.tick();
        }
        if (player != null) entityRenderDispatcher.getItemInHandRenderer().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
