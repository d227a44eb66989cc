// Stand-in for the chassis mod's armor parts (not the real ones), with the model bones each
// part's armor attaches to.
package com.nukateam.chassis_core.common.data.holders;

import java.util.List;

public enum ChassisPart {
    HELMET("helmet"),
    BODY_ARMOR("body"),
    LEFT_ARM_ARMOR("left_arm"),
    RIGHT_ARM_ARMOR("right_arm"),
    LEFT_LEG_ARMOR("left_leg", "left_shoe"),
    RIGHT_LEG_ARMOR("right_leg", "right_shoe");

    public final List<String> bones;

    ChassisPart(String... bones) {
        this.bones = List.of(bones);
    }
}
