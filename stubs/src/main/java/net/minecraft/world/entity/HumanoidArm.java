// Stand-in for the game's arm sides (not the real ones).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
