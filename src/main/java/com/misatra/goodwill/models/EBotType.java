/*
 * Bot types, each paired with a descriptive name returned by getName; the constants jump from
 * LEVEL4 to LEVEL9.
 */
package com.misatra.goodwill.models;

public enum EBotType {

    LEVEL0("Random"),
    LEVEL1("BasicPessimistic"),
    LEVEL2("BasicOptimistic"),
    LEVEL3("OptimisticWithBasicStrategy"),
    LEVEL4("HavingPricingRules"),
    LEVEL9("Extrem");

    protected final String name;

    EBotType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


}
