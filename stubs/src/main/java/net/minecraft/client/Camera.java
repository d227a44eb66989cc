// Stand-in for the game's camera (not the real one): looks where the entity it follows looks.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;

    public void setup(Entity entity) {
        xRot = entity.getXRot();
        yRot = entity.getYRot();
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0f);
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }
}
