/*
 * Holds an open dialog's target entity, dimension, revision, expiry, nonce, action handlers,
 * remote flag and form.
 */
package dev.welratro.base.ui;

import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;

public record DialogSession(UUID entityId, String dimension, long revision, long expiresAt, UUID nonce,
                            Map<String, Consumer<CompoundTag>> actions, boolean remote, DialogForm form) {}
