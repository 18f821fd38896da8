/*
 * Event of type onStat holding a list of strings and an optional stat type, which stays null when
 * the one-argument constructor is used.
 */
package ru.pelraro.android.adman.communication.js.events;

import java.util.List;

public class JSStatEvent extends AbstractJSEvent {

    private List<String> stats;

    private String statType;

    public JSStatEvent(List<String> stats) {
        super(ON_STAT);
        this.stats = stats;
    }

    public JSStatEvent(List<String> stats, String statType) {
        super(ON_STAT);
        this.stats = stats;
        this.statType = statType;
    }

    public String getStatType() {
        return statType;
    }

    /**
     * Returns the list that was passed in, not a copy.
     */
    public List<String> getStats() {
        return stats;
    }

}
