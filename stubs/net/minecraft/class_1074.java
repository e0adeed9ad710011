/* Stand-in for Minecraft's I18n (class_1074): translations from the mod's own en_us lang file. */
package net.minecraft;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public final class class_1074 {
    private static Map<String, String> lang;

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            var in = class_1074.class.getResourceAsStream("/assets/gts/lang/en_us.json");
            lang = in == null ? new HashMap<>()
                    : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        }
        return lang;
    }

    public static boolean method_4663(String key) { return lang().containsKey(key); }

    public static String method_4662(String key, Object... args) {
        String pattern = lang().getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            // A pattern that does not fit its arguments comes back raw here; Minecraft's I18n puts
            // "Format error: " in front of it.
            return pattern;
        }
    }
}
