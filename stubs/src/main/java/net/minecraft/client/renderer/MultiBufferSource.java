// Stand-in for the game's buffer sources (not the real ones): vertices wait per render type until
// endBatch draws them; what was drawn is kept in order, as the screen would show it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    record Vertex(RenderType type, Vector3f position, int colour) {}

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> pending = new LinkedHashMap<>();
        public final List<Vertex> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<Vertex> batch = pending.computeIfAbsent(type, t -> new ArrayList<>());
            return (pose, argb) -> batch.add(new Vertex(type, pose.transformPosition(new Vector3f()), argb));
        }

        public void endBatch() {
            pending.values().forEach(drawn::addAll);
            pending.clear();
        }
    }
}
