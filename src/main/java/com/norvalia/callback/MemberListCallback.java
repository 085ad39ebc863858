package com.norvalia.callback;

import com.norvalia.model.MemberInfo;

import java.util.ArrayList;

/**
 * Receives the members that MemberListRequest parsed.
 */
public interface MemberListCallback {
    void onResult(ArrayList<MemberInfo> list);
}
