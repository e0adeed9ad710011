/* Stand-in for Minecraft's Text (class_2561): literal or translatable text. */
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43471(String key) { return new class_5250(key, null); }

    static class_5250 method_43470(String literal) { return new class_5250(null, literal); }

    static class_5250 method_43473() { return method_43470(""); }
}
