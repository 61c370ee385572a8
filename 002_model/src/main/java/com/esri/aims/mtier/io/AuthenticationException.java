package com.esri.aims.mtier.io;

/**
 * Thrown when the map server refuses the credentials of a connection.
 */
public class AuthenticationException extends Exception {
}
