package com.cynera;

/**
 * Thrown when an argument that must not be null is null.
 */
public class ArgumentNullException extends RuntimeException {
    /**
     * Guard builds this exception by reflection through a public constructor taking one String.
     * Changing that signature breaks it.
     */
    public ArgumentNullException(String argumentName) {
        super(argumentName + " must not be null");
    }
}
