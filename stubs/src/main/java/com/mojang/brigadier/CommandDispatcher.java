// Stand-in for Mojang's brigadier CommandDispatcher (a handed-on object only).
package com.mojang.brigadier;

public class CommandDispatcher<S> {}
