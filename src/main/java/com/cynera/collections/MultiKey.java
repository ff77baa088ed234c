package com.cynera.collections;

import java.util.Arrays;

/**
 * A key made of several objects; keys of the same objects are equal and hash alike.
 */
public final class MultiKey {
    private final Object[] mKeys;

    public MultiKey(Object[] keys) {
        // A shallow copy: later changes to the caller's array do not alter the hash, but changes
        // inside the elements still do.
        mKeys = keys.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof MultiKey && Arrays.equals(((MultiKey) obj).mKeys, mKeys));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mKeys);
    }
}
