package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (no registry serves the SDK): a marker image,
 * which nothing draws.
 */
public class BitmapDescriptor {
}
