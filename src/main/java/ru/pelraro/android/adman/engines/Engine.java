/*
 * Contract for an engine in a pool: it keeps command executors keyed by command type, runs
 * commands it receives, sends commands through its pool and exposes its Context.
 */
package ru.pelraro.android.adman.engines;

import android.content.Context;

import ru.pelraro.android.adman.engines.commands.EngineCommand;
import ru.pelraro.android.adman.engines.executors.CommandExecutor;
import ru.pelraro.android.adman.utils.Destroyable;

public interface Engine extends Destroyable {
    String getType();
    void addExecutor(String type, CommandExecutor<EngineCommand> commandExecutor);
    boolean removeExecutor(String type);
    boolean isExecutable(String type);
    CommandExecutor getExecutor(String type);

    void execute(EngineCommand command);
    void sendCommand(EngineCommand command);

    void setPool(EnginesPool pool);
    EnginesPool getPool();

    Context getContext();
}
