// Stand-in for the game's client level (not the real one): the entities in the world.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class ClientLevel {
    private final List<Entity> entities = new ArrayList<>();

    public void addEntity(Entity entity) {
        entities.add(entity);
        entity.onAddedToLevel();
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }
}
