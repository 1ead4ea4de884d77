/*
 * Single-method predicate deciding whether an object is accepted.
 */
package com.ez.explorer.util;

public interface Filter<T>
{
    public boolean accept(T object);
}
