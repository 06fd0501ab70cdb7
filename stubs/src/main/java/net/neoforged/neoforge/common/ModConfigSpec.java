// Stand-in for NeoForge's ModConfigSpec: commented boolean values kept in a TOML file with
// night-config; missing values are written with their defaults when the file is loaded.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private final List<BooleanValue> values;
    private CommentedFileConfig config;

    private ModConfigSpec(List<BooleanValue> values) { this.values = List.copyOf(values); }

    public void load(Path file) {
        config = CommentedFileConfig.builder(file).sync().build();
        config.load();
        for (BooleanValue value : values) {
            if (!(config.get(value.path) instanceof Boolean)) config.set(value.path, value.defaultValue);
            if (value.comment != null) config.setComment(value.path, value.comment);
        }
        save();
    }

    public void save() {
        if (config == null) throw new IllegalStateException("Config is not loaded");
        config.save();
    }

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();
        private String comment;

        public Builder comment(String text) { comment = text; return this; }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, defaultValue, comment);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class BooleanValue {
        private final String path, comment;
        private final boolean defaultValue;
        private ModConfigSpec spec;

        BooleanValue(String path, boolean defaultValue, String comment) { this.path = path; this.defaultValue = defaultValue; this.comment = comment; }

        /**
         * Reads the loaded file on every call, where NeoForge caches the value until the config
         * reloads.
         */
        public Boolean get() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return spec.config.get(path);
        }

        public void set(Boolean value) {
            if (spec.config == null) throw new IllegalStateException("Cannot set config value before config is loaded");
            spec.config.set(path, value);
        }
    }
}
