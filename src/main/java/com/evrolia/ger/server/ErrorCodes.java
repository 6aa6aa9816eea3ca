package com.evrolia.ger.server;

/**
 * Marks the classes that produce and read the request result codes (100 success, 101 and 110
 * errors, 102 to 105 connection and parsing failures, 500 app update).
 */
public interface ErrorCodes {
}
