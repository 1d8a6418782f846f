// Stand-in for Minecraft 1.20.1: a player: inventory, abilities, game mode, and the chat and
// action-bar messages received, kept so they can be read.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Messages land as strings in chat or actionBar rather than reaching a client.
 */
public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final String name;
    public boolean creative, spectator;
    public final List<String> chat = new ArrayList<>();
    public final List<String> actionBar = new ArrayList<>();

    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public boolean m_7500_() { return creative; }
    public boolean m_5833_() { return spectator; }
    @Override public Component m_5446_() { return Component.m_237113_(name); }

    public void m_213846_(Component message) { chat.add(message.getString()); }

    public void m_5661_(Component message, boolean overActionBar) {
        (overActionBar ? actionBar : chat).add(message.getString());
    }

    /** Throws the stack into the level in front of the player. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        // Minecraft returns null for an empty stack, sets the thrower when traceItem is true and
        // adds throw motion; this does none.
        ItemEntity entity = new ItemEntity(level, m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
        level.m_7967_(entity);
        return entity;
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.f_35974_.get(inventory.f_35977_) : super.m_6844_(slot);
    }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else super.m_8061_(slot, stack);
    }
}
