package com.norvalia.callback;

import com.norvalia.model.OperatorItem;

import java.util.ArrayList;

/**
 * Receives the operators that OperatorRequest parsed.
 */
public interface OperatorCallback {
    void onResult(ArrayList<OperatorItem> list);
}
