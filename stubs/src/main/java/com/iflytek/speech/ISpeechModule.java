package com.iflytek.speech;

/**
 * Stand-in for the iflytek speech SDK's module type (no registry serves the SDK): what InitListener
 * is told about.
 */
public interface ISpeechModule {
}
