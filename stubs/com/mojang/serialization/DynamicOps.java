/* Stand-in for DataFixerUpper's DynamicOps: a serialized form. */
package com.mojang.serialization;

public interface DynamicOps<T> {}
