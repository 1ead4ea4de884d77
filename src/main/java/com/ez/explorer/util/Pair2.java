/*
 * Mutable holder pairing two values through public fields k and v.
 */
package com.ez.explorer.util;

public class Pair2<K, V>
{
    public K k;
    
    public V v;
    
    public Pair2(K key, V value)
    {
        k = key;
        v = value;
    }
}
