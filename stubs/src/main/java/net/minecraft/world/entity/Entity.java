// Stand-in for the game's entity (not the real one): position, look, riding, and last tick's look.
package net.minecraft.world.entity;

public class Entity {
    private static int nextId;

    private final int id = ++nextId;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    public float xRotO;
    public float yRotO;
    private Entity vehicle;

    public int getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /**
     * This is always false here, unlike the game, which reads the entity's invisible flag.
     */
    public boolean isInvisible() {
        return false;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * Only the rider's link is set here; the game's method also adds a passenger and returns a
     * boolean.
     */
    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public void stopRiding() {
        vehicle = null;
    }

    public void onAddedToLevel() {
    }

    public void tick() {
        xRotO = xRot;
        yRotO = yRot;
    }
}
