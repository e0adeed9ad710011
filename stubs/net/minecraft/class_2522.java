/* Stand-in for Minecraft's StringNbtReader (class_2522): reads SNBT through Gson's lenient reader,
 * which takes unquoted keys and single quotes; the root must be a compound. */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2522 {
    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        try {
            JsonElement root = JsonParser.parseString(snbt);
            if (root.isJsonObject()) return new class_2487(root.getAsJsonObject());
        } catch (JsonParseException e) {
            throw new CommandSyntaxException(e.getMessage());
        }
        throw new CommandSyntaxException("Expected a compound: " + snbt);
    }
}
