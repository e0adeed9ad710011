/* Stand-in for Minecraft's TextRenderer (class_327): a fixed 6 px per character, 9 px lines. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public int method_1727(String s) { return s.length() * 6; }

    public int method_27525(class_2561 text) { return method_1727(text.getString()); }

    public int method_30880(class_5481 text) { return method_1727(text.text()); }

    public String method_27523(String s, int width) { return s.substring(0, Math.min(s.length(), Math.max(0, width / 6))); }

    /** wrapLines: greedy word wrap to the width. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            // A word wider than the width stays whole on its own line here; Minecraft's wrapping
            // also breaks inside such a word.
            if (!line.isEmpty() && method_1727(line + " " + word) > width) {
                String done = line.toString();
                lines.add(() -> done);
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        String last = line.toString();
        lines.add(() -> last);
        return lines;
    }
}
