/*
 * Base for engine commands: it stores the command type string, an optional list of target engine
 * names, and a stop flag that starts false and can be changed later through setStopped.
 */
package ru.pelraro.android.adman.engines.commands;

public abstract class AbstractEngineCommand implements EngineCommand {

    private String type;
    private boolean isStopped;
    /**
     * Stays null when the single-argument constructor is used.
     */
    private String[] targetEngines;
    
    public AbstractEngineCommand(String type) {
        this.type = type;
    }
    
    public AbstractEngineCommand(String type, String[] engines) {
        this.type = type;
        this.targetEngines = engines;
    }

    public String[] getTargetEngines() {
        return targetEngines;
    }

    public String getType() {
        return type;
    }

    public boolean isStopped() {
        return isStopped;
    }

    public void setStopped(boolean isStopped) {
        this.isStopped = isStopped;
    }

}
