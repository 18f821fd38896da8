package com.ixrerel;

import java.util.HashMap;
import java.util.Map;

public enum LoggerStoreFactory {
    ;

    /**
     * A store of named loggers that makes each one on first request, with a root logger beside
     * them.
     */
    public static KeyValueStore createFactory() {
        return new KeyValueStore() {
            private final Map<String, AppenderSet> loggers = new HashMap<>();
            private AppenderSet root = new AppenderSet("");

            @Override
            public synchronized boolean contains(String key) {
                return loggers.containsKey(key);
            }

            @Override
            public AppenderSet getSnapshot() {
                return root;
            }

            @Override
            public synchronized AppenderSet get(String key) {
                AppenderSet logger = loggers.get(key);
                if (logger == null) {
                    logger = new AppenderSet(key);
                    loggers.put(key, logger);
                }
                return logger;
            }

            @Override
            public synchronized void clear() {
                loggers.clear();
                root = new AppenderSet("");
            }

            @Override
            public void setLevel(String key, LogLevel level) {
                get(key).level = level;
            }

            @Override
            public void flush() {
            }

            @Override
            public synchronized int size() {
                return loggers.size();
            }
        };
    }
}
