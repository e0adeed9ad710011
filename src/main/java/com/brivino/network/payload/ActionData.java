/*
 * Server to client: whether an action or request worked, and the message to show: a lang key,
 * formatted on the client with arg.
 */
package com.brivino.network.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ActionData(boolean ok, String message, String arg) implements class_8710 {
    public static final class_8710.class_9154<ActionData> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "action_data"));
    public static final class_9139<class_2540, ActionData> CODEC = class_9139.method_56438(
            (p, buf) -> { buf.writeBoolean(p.ok); buf.method_10814(p.message); buf.method_10814(p.arg); },
            buf -> new ActionData(buf.readBoolean(), buf.method_19772(), buf.method_19772()));

    @Override
    public class_8710.class_9154<ActionData> method_56479() { return ID; }
}
