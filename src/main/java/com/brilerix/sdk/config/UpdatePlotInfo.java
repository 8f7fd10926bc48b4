package com.brilerix.sdk.config;

/**
 * An entry of the update plan list in CommonSetting. The list is only created there; no field of
 * an entry is read or written yet.
 */
public class UpdatePlotInfo {
}
