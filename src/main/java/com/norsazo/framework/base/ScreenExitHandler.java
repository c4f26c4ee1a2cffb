package com.norsazo.framework.base;

/**
 * A screen that has work to do as it is left (timers to clear, ...); true when it may go.
 */
public interface ScreenExitHandler {
    boolean onScreenExit();
}
