package com.quasarel.sdk.exception;

/**
 * Raised when the SDK platform cannot be initialised.
 */
public class WwtException extends Exception {
}
