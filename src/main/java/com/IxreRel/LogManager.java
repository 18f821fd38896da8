package com.ixrerel;

public final class LogManager {
    private static final KeyValueStore factory = LoggerStoreFactory.createFactory();

    public static KeyValueStore getFactory() {
        return factory;
    }

    public static AppenderSet getRootLogger() {
        return factory.getSnapshot();
    }

    /**
     * Both overloads reject null with IllegalArgumentException. This one looks up the logger under
     * the fully qualified class name.
     */
    public static AppenderSet getLogger(Class<?> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("The clazz must not be null.");
        }
        String name = clazz.getName();
        if (name == null) {
            throw new IllegalArgumentException("The Logger name must not be null.");
        }
        return factory.get(name);
    }

    public static AppenderSet getLogger(String name) {
        if (name == null) {
            throw new IllegalArgumentException("The Logger name must not be null.");
        }
        return factory.get(name);
    }

    public static void reset() {
        factory.clear();
    }
}
