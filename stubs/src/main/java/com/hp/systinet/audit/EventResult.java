// Stand-in for the host platform's audit library, which is not available outside the platform.
package com.hp.systinet.audit;

public enum EventResult {
    INFO, ERROR
}
