/*
 * Command of type admanStopCommand, carrying no targets or other data.
 */
package ru.pelraro.android.adman.engines.commands;

public class AdmanStopCommand extends AbstractEngineCommand {

    public static final String TYPE = "admanStopCommand";
    
    public AdmanStopCommand() {
        super(TYPE);
    }

}
