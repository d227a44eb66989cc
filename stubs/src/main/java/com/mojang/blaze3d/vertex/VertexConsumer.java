// Stand-in for the game's vertex consumer (not the real one): one coloured vertex at the pose's origin.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    void addVertex(Matrix4f pose, int argb);
}
