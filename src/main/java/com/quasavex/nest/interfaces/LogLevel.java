package com.quasavex.nest.interfaces;

/**
 * Levels for the agent's own log output, from most to least verbose. Logger prints debug lines
 * only at Verbose and Debug, and info lines at any level below Warn.
 */
public enum LogLevel {
	Verbose, Debug, Info, Warn, Error
}
