package ru.pelraro.android.adman.engines;

import android.content.Context;

import ru.pelraro.android.adman.engines.commands.EngineCommand;
import ru.pelraro.android.adman.utils.Destroyable;

/**
 * Destroyable is the adman utility type that Engine extends too.
 */
public interface EnginesPool extends Destroyable {
    void registerEngines(Engine[] engines);
    void sendCommand(EngineCommand command);
    Context getContext();
}
