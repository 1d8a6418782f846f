// Stand-in for Minecraft 1.20.1: a player's 36 main slots; slot f_35977_ is the main hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public int f_35977_;

    /** Fills stacks of the same item first, then empty slots; true when all of it fitted. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : f_35974_) {
            if (stack.m_41619_()) break;
            if (slot.m_41619_() || !ItemStack.m_150942_(slot, stack)) continue;
            int move = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
            slot.m_41764_(slot.m_41613_() + move);
            stack.m_41774_(move);
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            ItemStack put = stack.m_41777_();
            put.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
            f_35974_.set(i, put);
            stack.m_41774_(put.m_41613_());
        }
        return stack.m_41619_();
    }
}
