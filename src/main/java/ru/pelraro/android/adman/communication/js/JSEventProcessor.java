/*
 * Keeps a registry of handlers keyed by event type string and passes each incoming event to every
 * handler registered for its type. Handlers are added and removed per type, and a type whose list
 * becomes empty is dropped from the map, so handleEvent then reports false for it. The outer
 * HashMap is not synchronized, while each per-type list is copy-on-write, so a dispatch loop walks
 * a snapshot even if handlers change the list during it.
 */
package ru.pelraro.android.adman.communication.js;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.android.adman.communication.js.events.JSEvent;

public class JSEventProcessor {

    private HashMap<String, CopyOnWriteArrayList<JSEventHandler>> map;

    public JSEventProcessor() {
        map = new HashMap<String, CopyOnWriteArrayList<JSEventHandler>>();
    }

    /**
     * Returns false and changes nothing if an equal handler is already registered for the type;
     * otherwise creates the list on first use for that type and returns true.
     */
    public boolean addEventHandler(String type, JSEventHandler eventHandler) {
        if (map.containsKey(type)) {
            CopyOnWriteArrayList<JSEventHandler> handlers = map.get(type);
            if (handlers.contains(eventHandler)) {
                return false;
            } else {
                handlers.add(eventHandler);
            }
        } else {
            CopyOnWriteArrayList<JSEventHandler> handlers = new CopyOnWriteArrayList<JSEventHandler>();
            handlers.add(eventHandler);
            map.put(type, handlers);
        }
        return true;
    }

    public void clear() {
        for(Map.Entry<String, CopyOnWriteArrayList<JSEventHandler>> entry : map.entrySet()) {
            entry.getValue().clear();
        }
        map.clear();
    }

    /**
     * Returns true whenever the type has a list in the map, even if no handler ends up running;
     * returns false for unknown types.
     */
    public boolean handleEvent(JSEvent jsEvent) {
        String type = jsEvent.getType();
        if (map.containsKey(type)) {
            CopyOnWriteArrayList<JSEventHandler> handlers = map.get(type);
            for (JSEventHandler handler : handlers) {
                // The loop walks a snapshot, so this check skips a handler that an earlier handler
                // removed during this same dispatch.
                if (handlers.contains(handler)) {
                    handler.handle(jsEvent);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean removeEventHandler(String type, JSEventHandler eventHandler) {
        if (map.containsKey(type)) {
            CopyOnWriteArrayList<JSEventHandler> handlers = map.get(type);
            boolean result = handlers.remove(eventHandler);
            // Removing the empty list keeps containsKey meaningful, so later events of this type
            // make handleEvent return false.
            if (handlers.isEmpty()){
                map.remove(type);
            }
            return result;
        } else {
            return false;
        }
    }

}
