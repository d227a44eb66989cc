// Stand-in for the gun library's weapon marker (not the real one).
package com.nukateam.ntgl.common.foundation.item.interfaces;

public interface IWeapon {
}
