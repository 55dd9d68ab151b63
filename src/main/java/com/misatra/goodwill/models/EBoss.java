/*
 * Boss identifiers; Company treats NULL as no boss assigned.
 */
package com.misatra.goodwill.models;

public enum EBoss {
    ABEL,
    BOBBY,
    CARLOS,
    CURTIS,
    CYRIL,
    HERMANN,
    MAGGIE,
    MICKEY,
    MILENA,
    MITSY,
    RENZO,
    SATYA,
    SEBASTIEN,
    SVEN,
    NULL
}
