// Stand-in for Minecraft 1.20.1: the common type of NBT tags.
package net.minecraft.nbt;

public interface Tag {
    /** The tag's type id: 8 string, 9 list, 10 compound. */
    byte m_7060_();

    /** A deep copy. */
    Tag m_6426_();
}
