// Stand-in for Minecraft 1.20.1: an item type with its English name, stack size and, for gear,
// the attribute modifiers it gives in its slot.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Item {
    private final String name;
    private final int maxStackSize;
    EquipmentSlot slot;
    Multimap<Attribute, AttributeModifier> defaults = ImmutableMultimap.of();

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    public int m_41459_() { return maxStackSize; }
    /** What the item gives in the slot while its stack holds no modifiers of its own. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == this.slot ? defaults : ImmutableMultimap.of();
    }

    public Component m_41466_() { return Component.m_237113_(name); }
    @Override public String toString() { return name; }
}
