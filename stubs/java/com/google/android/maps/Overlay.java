package com.google.android.maps;

/**
 * Stand-in for the map renderer's overlay: something a MapView keeps on top of its map.
 */
public abstract class Overlay
{
}
