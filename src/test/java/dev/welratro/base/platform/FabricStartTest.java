package dev.welratro.base.platform;

import dev.welratro.base.platform.fabric.FabricClientHooks;

/** The mod started as Fabric does: entrypoints from fabric.mod.json, Fabric's events. */
class FabricStartTest extends LoaderStartChecks {
    FabricStartTest() { super("fabric"); }

    @Override ClientHooks clientHooks() { return new FabricClientHooks(); }
}
