package ru.pelraro.android.adman.engines;

import android.content.Context;

import javax.security.auth.Destroyable;

import ru.pelraro.android.adman.engines.commands.EngineCommand;

/**
 * This Destroyable is the javax.security.auth one, not the adman utility type that Engine extends.
 */
public interface EnginesPool extends Destroyable {
    void registerEngines(Engine[] engines);
    void sendCommand(EngineCommand command);
    Context getContext();
}
