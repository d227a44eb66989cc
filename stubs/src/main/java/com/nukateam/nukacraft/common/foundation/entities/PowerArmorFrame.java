// Stand-in for NukaCraft's power-armor frame (not the real one): a chassis with NukaCraft's renderer.
package com.nukateam.nukacraft.common.foundation.entities;

import com.nukateam.chassis_core.common.foundation.entity.Chassis;

import java.util.Map;

public class PowerArmorFrame extends Chassis {
    public PowerArmorFrame(Map<Object, Integer> slotLayout) {
        super(slotLayout);
    }
}
