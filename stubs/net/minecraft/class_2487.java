/* Stand-in for Minecraft's NbtCompound (class_2487): named values, held as a JSON object. */
package net.minecraft;

import com.google.gson.JsonObject;

public record class_2487(JsonObject values) implements class_2520 {
    public class_2487() { this(new JsonObject()); }

    @Override
    public String method_10714() { return values.toString(); }
}
