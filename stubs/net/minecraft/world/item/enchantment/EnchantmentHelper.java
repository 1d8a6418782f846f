// Stand-in for Minecraft 1.20.1: writes enchantments into an item's tag.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((ench, lvl) -> {
            CompoundTag t = new CompoundTag();
            t.m_128359_("id", ForgeRegistries.ENCHANTMENTS.getKey(ench).toString());
            // Level is stored as an int here; Minecraft stores it as a short.
            t.m_128405_("lvl", lvl);
            list.add(t);
        });
        stack.m_41784_().m_128365_("Enchantments", list);
    }
}
