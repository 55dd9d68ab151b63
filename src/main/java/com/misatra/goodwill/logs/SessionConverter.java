/*
 * Supplies the session value for log patterns by reading the calling thread's entry in
 * StaticContext.threadContext.
 */
package com.misatra.goodwill.logs;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.misatra.goodwill.StaticContext;

public class SessionConverter extends ClassicConverter{

    @Override
    public String convert(ILoggingEvent iLoggingEvent) {
        String sessionThread = StaticContext.threadContext.get();
        // A null or empty value both become NO_SESSION, so the field is never blank in a log line.
        return sessionThread == null || sessionThread.isEmpty() ? "NO_SESSION" : sessionThread;
    }

}
