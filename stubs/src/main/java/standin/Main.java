// The stand-in client's start (not the game's): one small world in which every job of the mod
// has something to act on, run for some seconds of ticks and frames. Settings come from config/
// in the working directory: the mod's own file, and Iris's shader switch in iris.properties.
package standin;

import com.nukateam.chassis_core.client.render.renderers.CustomHandRenderer;
import com.nukateam.chassis_core.client.render.utils.GeoUtils;
import com.nukateam.chassis_core.common.config.EquipmentConfig;
import com.nukateam.chassis_core.common.data.holders.ChassisPart;
import com.nukateam.chassis_core.common.foundation.item.ChassisArmorItem;
import com.nukateam.nukacraft.common.foundation.entities.PowerArmorFrame;
import com.nukateam.ntgl.common.foundation.item.GunItem;
import com.nukateam.ntgl.modules.datapack.ConfigSupplier;
import com.nukateam.ntgl.modules.datapack.Configs;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer();
        mc.level.addEntity(mc.player);

        Map<Object, Integer> slots = new HashMap<>();
        for (ChassisPart part : ChassisPart.values()) slots.put(part, part.ordinal());
        slots.put("fusion_core", 0);
        PowerArmorFrame frame = new PowerArmorFrame(slots);
        frame.setPos(12.5, 64, -5.5);
        mc.level.addEntity(frame);
        for (ChassisPart part : ChassisPart.values()) frame.setEquipment(part, 100);
        frame.setEquipment(ChassisPart.LEFT_LEG_ARMOR, 0);
        frame.setEquipment(ChassisPart.RIGHT_LEG_ARMOR, 0);
        mc.player.startRiding(frame);

        GeoUtils.MODELS.put(CustomHandRenderer.MODEL, new GeoBone("root"));
        Configs.EQUIPMENT_CONFIGS.put(new ChassisArmorItem("nukacraft:t45_helmet"), new ConfigSupplier<>(
                new EquipmentConfig(new ResourceLocation("nukacraft", "geo/armor/t45_helmet.geo.json"))));
        GunItem pistol = new GunItem("ntgl:pistol");

        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        for (int tick = 0; tick < ticks; tick++) {
            // The gun writes its state into a fresh stack every tick, so the game keeps re-equipping it.
            mc.player.setMainHandItem(new ItemStack(pistol));
            mc.player.setYRot(mc.player.getYRot() + 3);
            mc.player.yHeadRot = mc.player.getYRot();
            mc.tick();
            mc.gameRenderer.render();
        }
        System.out.println("ran " + ticks + " ticks; drawn: level " + mc.renderBuffers().bufferSource().drawn.size()
                + " vertices, Iris hand pass " + mc.gameRenderer.irisHandBuffers.drawn.size() + " vertices");
    }
}
