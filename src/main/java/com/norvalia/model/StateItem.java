package com.norvalia.model;

/**
 * One state of the state table: its numeric id and its name.
 */
public class StateItem {
    private int stateId;
    private String stateName;

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /** The name, as the spinner adapters show it. */
    @Override
    public String toString() {
        return getStateName();
    }
}
