// Stand-in for the game's entity render dispatcher (not the real one): the renderers by entity
// class, with NukaCraft's power-armor renderer registered as that mod registers it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.nukateam.nukacraft.client.render.renderers.mob.PowerArmorRenderer;
import com.nukateam.nukacraft.common.foundation.entities.PowerArmorFrame;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final Map<Class<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public EntityRenderDispatcher() {
        renderers.put(PowerArmorFrame.class, new PowerArmorRenderer());
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }

    @SuppressWarnings("unchecked")
    public <E extends Entity> void render(E entity, PoseStack poseStack, MultiBufferSource source, int light) {
        EntityRenderer<E> renderer = (EntityRenderer<E>) renderers.get(entity.getClass());
        if (renderer != null) renderer.render(entity, poseStack, source, light);
    }
}
