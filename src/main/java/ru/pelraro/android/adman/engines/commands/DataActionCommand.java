package ru.pelraro.android.adman.engines.commands;

import ru.pelraro.android.adman.models.AdmanDB;

/**
 * Used to handle actions with ad data
 *
 */
public class DataActionCommand extends AbstractEngineCommand {

    /**
     * These four values are the command types this class is built with; the type is not checked
     * against them.
     */
    public static final String LOAD = "dataActionLoadCommand";
    public static final String READY = "dataActionReadyCommand";
    public static final String NO_DATA = "dataActionNoDataCommand";
    public static final String ERROR = "dataActionErrorCommand";
    
    private AdmanDB data;
    /**
     * Defaults to false, so the constructors that omit the flag mark the data as not meant for an
     * update.
     */
    private boolean isDataForUpdate = false;
    
    /**
     * Leaves data null, so getData returns null for commands built this way.
     */
    public DataActionCommand(String type) {
        super(type);
    }
    
    public DataActionCommand(String type, AdmanDB data) {
        super(type);
        this.data = data;
    }
    
    public DataActionCommand(String type, AdmanDB data, boolean dataForUpdate) {
        super(type);
        this.data = data;
        this.isDataForUpdate = dataForUpdate;
    }
    
    /**
     * Carries only the flag; data stays null.
     */
    public DataActionCommand(String type, boolean dataForUpdate) {
        super(type);
        this.isDataForUpdate = dataForUpdate;
    }
    
    public AdmanDB getData() {
        return data;
    }

    /**
     * Checks whether data is new and must be updated or loaded from cache
     * 
     * @return true if the data is meant for an update
     */
    public boolean isDataForUpdate() {
        return isDataForUpdate;
    }
}
