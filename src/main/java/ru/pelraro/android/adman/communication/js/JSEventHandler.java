/*
 * Callback contract: receives each event dispatched for the type it was registered under.
 */
package ru.pelraro.android.adman.communication.js;

import ru.pelraro.android.adman.communication.js.events.JSEvent;

public interface JSEventHandler {
    void handle(JSEvent jsEvent);
}
