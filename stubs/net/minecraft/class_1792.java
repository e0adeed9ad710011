/* Stand-in for Minecraft's Item (class_1792); its name is made from its registry id. */
package net.minecraft;

public class class_1792 {
    public class_2561 method_7848() {
        String path = class_7923.field_41178.method_10221(this).method_12832().replace('_', ' ');
        return class_2561.method_43470(Character.toUpperCase(path.charAt(0)) + path.substring(1));
    }
}
