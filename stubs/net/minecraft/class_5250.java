/* Stand-in for Minecraft's MutableText (class_5250): translated through class_1074 when shown. */
package net.minecraft;

public final class class_5250 implements class_2561 {
    private final String key, literal;
    private final Object[] args;

    class_5250(String key, String literal, Object... args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    /**
     * Appends no siblings, unlike Minecraft's getString, which includes them.
     */
    @Override
    public String getString() { return key == null ? literal : class_1074.method_4662(key, args); }

    @Override
    public String toString() { return getString(); }
}
