package com.norvalia.model;

/**
 * One spinner entry: the label shown by LabelSpinnerAdapter and the hint shown by
 * HintSpinnerAdapter.
 */
public class SpinnerItem {
    private String label, hint;

    public SpinnerItem(String label, String hint) {
        this.label = label;
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }
}
