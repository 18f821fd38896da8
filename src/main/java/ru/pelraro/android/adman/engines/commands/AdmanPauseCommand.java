/*
 * Command of type admanPauseCommand, carrying no targets or other data.
 */
package ru.pelraro.android.adman.engines.commands;

public class AdmanPauseCommand extends AbstractEngineCommand {

    public static final String TYPE = "admanPauseCommand";
    
    public AdmanPauseCommand() {
        super(TYPE);
    }

}
