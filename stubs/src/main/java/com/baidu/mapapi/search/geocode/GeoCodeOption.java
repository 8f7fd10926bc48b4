package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's GeoCodeOption (no registry serves the SDK). The app passes
 * the type around but never fills or sends one.
 */
public class GeoCodeOption {
}
