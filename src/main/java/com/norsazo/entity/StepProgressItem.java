package com.norsazo.entity;

/**
 * One stage of the checkout's step view and its status: 1 done, 0 current, -1 still to come.
 */
public class StepProgressItem {
    private final String name;
    private final int state;

    public StepProgressItem(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
