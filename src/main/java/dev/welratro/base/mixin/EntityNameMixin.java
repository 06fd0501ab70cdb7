/*
 * Adds a NameState field to every entity through NamedEntity and persists it with the entity's
 * data. Load clears the field at its head and rebuilds it at its tail from three string keys,
 * after vanilla has restored the custom name. saveWithoutId writes those keys. Any setCustomName
 * call while a state exists downgrades the state to USER_RENAMED.
 */
package dev.welratro.base.mixin;

import dev.welratro.base.naming.NameState;
import dev.welratro.base.naming.NamedEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Entity.class, remap = false)
public abstract class EntityNameMixin implements NamedEntity {
    /**
     * Null means no naming state: save writes no keys, and load leaves it null when no pool key
     * was stored.
     */
    @Unique private NameState welratro$nameState;

    @Override public NameState welratro$nameState() { return welratro$nameState; }
    @Override public void welratro$nameState(NameState state) { welratro$nameState = state; }

    @Inject(method = "setCustomName", at = @At("HEAD"))
    private void welratro$manualName(Component name, CallbackInfo ci) {
        // This also fires for NameService's own setCustomName calls, and NameService overwrites
        // the state right afterwards. The downgrade therefore only lasts for other callers.
        if (welratro$nameState != null) welratro$nameState = welratro$nameState.renamed();
    }

    // Clear any previous state before loading.
    @Inject(method = "load", at = @At("HEAD"))
    private void welratro$beginLoad(ValueInput input, CallbackInfo ci) {
        welratro$nameState = null;
    }

    @Inject(method = "load", at = @At("TAIL"))
    private void welratro$loadName(ValueInput input, CallbackInfo ci) {
        String pool = input.getStringOr("WelraTroNamePool", "");
        // An empty pool string means no state was saved for this entity.
        if (pool.isEmpty()) return;

        try {
            // A missing source defaults to USER_RENAMED. An unrecognised one makes valueOf throw
            // IllegalArgumentException, which is handled below.
            NameState.Source source = NameState.Source.valueOf(
                    input.getStringOr("WelraTroNameSource", NameState.Source.USER_RENAMED.name()));
            String generated = input.getStringOr("WelraTroGeneratedName", "");
            NameState state = new NameState(pool, source, generated);
            // A loaded name that no longer matches the generated one counts as a manual rename.
            if (source == NameState.Source.AUTO_GENERATED
                    && !Component.literal(generated).equals(((Entity)(Object)this).getCustomName()))
                state = state.renamed();
            welratro$nameState = state;
        } catch (IllegalArgumentException ignored) {
            // The pool is kept but the name is treated as user-chosen, so removeConfiguration will
            // not clear it.
            welratro$nameState = new NameState(pool, NameState.Source.USER_RENAMED, "");
        }
    }

    @Inject(method = "saveWithoutId", at = @At("TAIL"))
    private void welratro$saveName(ValueOutput output, CallbackInfo ci) {
        if (welratro$nameState == null) return;
        output.putString("WelraTroNamePool", welratro$nameState.pool());
        output.putString("WelraTroNameSource", welratro$nameState.source().name());
        if (welratro$nameState.source() == NameState.Source.AUTO_GENERATED)
            output.putString("WelraTroGeneratedName", welratro$nameState.generated());
    }
}
