/*
 * Checked exception type that adds no fields or constructors of its own.
 */
package com.quasavex.wing.pvrauth2.error;

public class AuthException extends Exception{
}
