/* Stand-in for Brigadier's ArgumentType: reads one word of the input. */
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word);
}
