package ru.pelraro.android.adman.engines.executors;

/**
 * Interface for classes, which can execute some commands
 *
 */
public interface CommandExecutor<T> {

    /**
     * Runs the given command; how it is handled is up to the implementation.
     */
    public void execute(T command);
}
