package com.quasavex.tools.mvp;

/**
 * Marks a screen's view interface with the presenter type that drives it.
 */
public interface Presenter<P> {
}
