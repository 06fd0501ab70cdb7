/*
 * Saved world data holding a case-insensitive set of used names, each stored lowercased in a list
 * under the field "names". NameService reads and adds to it.
 */
package dev.welratro.base.naming;

import com.mojang.serialization.Codec;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

final class UsedNames extends SavedData {
    static final SavedDataType<UsedNames> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("welratro_base", "used_names"), UsedNames::new,
            Codec.STRING.listOf().xmap(UsedNames::new, data -> List.copyOf(data.names)).fieldOf("names").codec(), null);

    private final Set<String> names = new LinkedHashSet<>();

    UsedNames() {}

    private UsedNames(List<String> stored) {
        // Loading and adding both stop at 65,536 entries. Names beyond that are not recorded, so
        // they may be generated again.
        stored.stream().limit(65_536).forEach(name -> names.add(key(name)));
    }

    private static String key(String name) { return name.toLowerCase(Locale.ROOT); }
    boolean contains(String name) { return names.contains(key(name)); }
    void remember(String name) {
        // setDirty only runs when the set actually grows, so a repeated name does not mark the
        // data for saving.
        if (names.size() < 65_536 && names.add(key(name))) setDirty();
    }

}
