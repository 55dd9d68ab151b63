/*
 * Holds an expected percentage per event kind, in a map that starts empty.
 */
package com.misatra.goodwill.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Ensemble des événements possibles.
 */
public class EventsExpected {
    protected Map<EEvent, EPercentage> events = new HashMap<>();
}
