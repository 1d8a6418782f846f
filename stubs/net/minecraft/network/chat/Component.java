// Stand-in for Minecraft 1.20.1: chat text, with its JSON form for item names and lore.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    String getString();

    /** The colour and formats applied to the whole text. */
    java.util.Set<ChatFormatting> styles();

    default FormattedCharSequence m_7532_() {
        StringBuilder codes = new StringBuilder();
        for (ChatFormatting f : styles()) codes.append(f);
        return new FormattedCharSequence(codes + getString());
    }

    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    class Serializer {
        public static String m_130703_(Component c) {
            JsonObject json = new JsonObject();
            json.addProperty("text", c.getString());
            for (ChatFormatting f : c.styles()) {
                if (f.m_126661_()) json.addProperty(f.m_126666_(), true);
                else json.addProperty("color", f.m_126666_());
            }
            return json.toString();
        }

        public static MutableComponent m_130701_(String jsonText) {
            // Takes only an object with a text key; Minecraft's also reads plain strings, arrays
            // and other component kinds.
            JsonObject json = JsonParser.parseString(jsonText).getAsJsonObject();
            MutableComponent c = new MutableComponent(json.get("text").getAsString());
            for (String key : json.keySet()) {
                ChatFormatting f = ChatFormatting.m_126657_(key.equals("color") ? json.get(key).getAsString() : key);
                if (f != null) c.m_130940_(f);
            }
            return c;
        }
    }
}
