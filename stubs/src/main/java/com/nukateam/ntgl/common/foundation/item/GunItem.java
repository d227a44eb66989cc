// Stand-in for the gun library's gun item (not the real one).
package com.nukateam.ntgl.common.foundation.item;

import com.nukateam.ntgl.common.foundation.item.interfaces.IWeapon;

import net.minecraft.world.item.Item;

public class GunItem extends Item implements IWeapon {
    public GunItem(String id) {
        super(id);
    }
}
