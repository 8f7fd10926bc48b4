package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate (no registry serves the SDK): a new centre,
 * which nothing draws.
 */
public class MapStatusUpdate {
}
