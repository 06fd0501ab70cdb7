// Stand-in for Mojang's DataFixerUpper Codec: encodes values to plain Java data (strings, lists,
// maps) and decodes them back.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Object encode(A value);
    /**
     * Decoding data of the wrong shape throws ClassCastException in this stub, unlike
     * DataFixerUpper, whose decode returns a DataResult that carries the error.
     */
    A decode(Object data);

    Codec<String> STRING = of(value -> value, data -> (String) data);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override public Object encode(A value) { return encoder.apply(value); }
            @Override public A decode(Object data) { return decoder.apply(data); }
        };
    }

    default Codec<List<A>> listOf() {
        return of(values -> values.stream().map(this::encode).toList(), data -> ((List<?>) data).stream().map(this::decode).toList());
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(value -> encode(from.apply(value)), data -> to.apply(decode(data)));
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(of(value -> Map.of(name, encode(value)), data -> decode(((Map<?, ?>) data).get(name))));
    }
}
