package ru.pelraro.android.adman.engines.executors;

import ru.pelraro.android.adman.engines.commands.EngineCommand;

/**
 * Base class for classes, which can execute EngineCommand's.
 *
 */
public abstract class EngineCommandExecutor implements CommandExecutor<EngineCommand> {

}
