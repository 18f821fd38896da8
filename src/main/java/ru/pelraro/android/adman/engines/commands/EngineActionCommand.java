package ru.pelraro.android.adman.engines.commands;

/**
 * Used to handle actions related with engine itself (like start/stop)
 *
 */
public class EngineActionCommand extends AbstractEngineCommand {

    /**
     * Only engine action type declared here; any other string passed to the constructor is
     * accepted unchanged.
     */
    public static final String START = "startEngineCommand";
    
    public EngineActionCommand(String type) {
        super(type);
    }
}
