// Stand-in for Mojang's DataFixerUpper MapCodec: a codec for one named field.
package com.mojang.serialization;

public final class MapCodec<A> {
    private final Codec<A> codec;

    MapCodec(Codec<A> codec) { this.codec = codec; }

    public Codec<A> codec() { return codec; }
}
