/* Stand-in for Minecraft's PacketByteBuf (class_2540): values are read back in the order and of
 * the type they were written; a mismatch throws. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public class class_2540 {
    private final Queue<Object> values = new ArrayDeque<>();

    public class_2540 writeInt(int v) { values.add(v); return this; }
    public class_2540 writeLong(long v) { values.add(v); return this; }
    public class_2540 writeBoolean(boolean v) { values.add(v); return this; }
    public class_2540 method_10814(String v) { values.add(v); return this; }
    public int readInt() { return (Integer) values.remove(); }
    public long readLong() { return (Long) values.remove(); }
    public boolean readBoolean() { return (Boolean) values.remove(); }
    public String method_19772() { return (String) values.remove(); }
}
