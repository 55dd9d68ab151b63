/*
 * Registers the "session" conversion word so patterns using this layout can print the current
 * session through SessionConverter.
 */
package com.misatra.goodwill.logs;

import ch.qos.logback.classic.PatternLayout;

public class GoodWillPatternLayout extends PatternLayout {

    static {
        defaultConverterMap.put("session", SessionConverter.class.getName());
    }

}
