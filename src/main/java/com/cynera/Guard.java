package com.cynera;

/**
 * Argument checks.
 */
public final class Guard {
    private Guard() {
    }

    /**
     * Throws a new exceptionClass, made with the argument's name, when value is null.
     */
    public static void mustNotBeNull(Object value, Class<? extends RuntimeException> exceptionClass, String name) {
        if (null != value) {
            return;
        }

        RuntimeException exception;
        try {
            // Needs a public constructor taking one String. Without one, an IllegalStateException
            // wrapping the reflection failure is thrown instead.
            exception = exceptionClass.getConstructor(String.class).newInstance(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw exception;
    }
}
