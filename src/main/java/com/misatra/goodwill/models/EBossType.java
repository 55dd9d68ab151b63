/*
 * Boss trait categories: numbered advertising, innovation and yield levels, plus four salary
 * bands.
 */
package com.misatra.goodwill.models;

public enum  EBossType {
    ADVERTISING1,
    ADVERTISING2,
    ADVERTISING3,
    INNOVATION1,
    INNOVATION2,
    INNOVATION3,
    YIELD1,
    YIELD2,
    YIELD3,
    SALARY_NONE,
    SALARY_LOW,
    SALARY_MEDIUM,
    SALARY_HIGH
}
