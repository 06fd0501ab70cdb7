/*
 * Immutable list of candidate names; choose picks uniformly among names the predicate reports
 * unused.
 */
package dev.welratro.base.naming;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.util.RandomSource;

public record NamePool(List<String> names) {
    public NamePool { names = List.copyOf(names); }
    public Optional<String> choose(RandomSource random, Predicate<String> used) {
        String selected = null; int available = 0;
        for (String name : names) if (!used.test(name)) {
            available++;
            // Reservoir sampling: the k-th unused name replaces the pick with probability 1/k, so
            // with three unused names each wins a third.
            if (random.nextInt(available) == 0) selected = name;
        }
        if (selected != null) return Optional.of(selected);
        // If every name is used, any name may repeat; only an empty pool returns empty.
        return names.isEmpty() ? Optional.empty() : Optional.of(names.get(random.nextInt(names.size())));
    }
}
