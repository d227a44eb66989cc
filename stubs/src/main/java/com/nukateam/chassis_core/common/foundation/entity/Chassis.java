// Stand-in for the chassis mod's rideable frame (not the real one): equipped parts with the
// durability left on each, the attachment bones of the visible parts, the slot map loaded from
// the frame's slot layout, and its first-person hand renderer.
package com.nukateam.chassis_core.common.foundation.entity;

import com.nukateam.chassis_core.client.render.renderers.CustomHandRenderer;
import com.nukateam.chassis_core.common.data.holders.ChassisPart;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

public abstract class Chassis extends LivingEntity {
    private final Map<ChassisPart, Integer> durability = new EnumMap<>(ChassisPart.class);
    private final Map<Object, Integer> slotLayout;
    private final HashMap<Object, Integer> partIdMap = new HashMap<>();
    private int inventorySize;
    private Map<String, ChassisPart> attachmentForBone = new HashMap<>();
    private final CustomHandRenderer handRenderer = new CustomHandRenderer(this);

    protected Chassis(Map<Object, Integer> slotLayout) {
        this.slotLayout = slotLayout;
    }

    public void setEquipment(ChassisPart part, int durabilityLeft) {
        durability.put(part, durabilityLeft);
    }

    public boolean hasEquipment(ChassisPart part) {
        return durability.containsKey(part);
    }

    /** Broken armor is not drawn. */
    public boolean isEquipmentVisible(ChassisPart part) {
        return durability.getOrDefault(part, 0) > 0;
    }

    private void updateBones() {
        Map<String, ChassisPart> bones = new HashMap<>();
        for (ChassisPart part : ChassisPart.values()) {
            if (isEquipmentVisible(part)) part.bones.forEach(bone -> bones.put(bone, part));
        }
        attachmentForBone = bones;
    }

    private void loadSlots() {
        partIdMap.clear();
        partIdMap.putAll(slotLayout);
        inventorySize = slotLayout.isEmpty() ? 0 : Collections.max(slotLayout.values()) + 1;
    }

    @Override
    public void onAddedToLevel() {
        loadSlots();
    }

    public CustomHandRenderer getHandRenderer() {
        return handRenderer;
    }
}
