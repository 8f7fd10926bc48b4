package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay (no registry serves the SDK): something put on the map.
 */
public abstract class Overlay {
}
