/*
 * Event kinds matched by EventEffect.isEvent: three levels per effect, plus mercato.
 */
package com.misatra.goodwill.models;

public enum EEvent{

    ADVERTISING1,
    ADVERTISING2,
    ADVERTISING3,

    INNOVATION1,
    INNOVATION2,
    INNOVATION3,

    YIELD1,
    YIELD2,
    YIELD3,

    MERCATO
}
