package com.baidu.navisdk.model.datastruct;

/**
 * Stand-in for the Baidu navigation SDK's LocData (no registry serves the SDK); the stand-in
 * navigator sends none.
 */
public class LocData {
}
