package ru.pelraro.android.adman.engines.commands;

/**
 * Commands are plain carriers: a type, optional target engines and a stopped flag.
 */
public interface EngineCommand {

    /**
     * List of engines this command is addressed to, or null.
     * 
     * @return target engine types
     */
    public String[] getTargetEngines();
    
    public String getType();
    
    /**
     * Whether the command has been stopped.
     * 
     * @return true if stopped
     */
    public boolean isStopped();
}
