// Stand-in for Fast Android Networking's request priority: HIGH requests run ahead of the others.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
