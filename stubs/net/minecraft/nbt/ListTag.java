// Stand-in for Minecraft 1.20.1: a list NBT tag.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Takes mixed tag types; Minecraft's ListTag rejects elements unlike its first.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte m_7060_() { return 9; }

    /** The element type, 0 while empty. */
    public int elementType() { return isEmpty() ? 0 : get(0).m_7060_(); }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    public CompoundTag m_128728_(int i) {
        return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int i) {
        return i < size() && get(i) instanceof StringTag s ? s.value() : "";
    }
}
