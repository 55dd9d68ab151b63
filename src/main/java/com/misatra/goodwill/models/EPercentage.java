/*
 * Percentage steps from 0 to 100 by tens, each pairing the nominal value with a second figure.
 * News.getEffectivePercentage uses that second figure instead when an effect has no advertising,
 * innovation or yield level.
 */
package com.misatra.goodwill.models;

public enum EPercentage implements Comparable<EPercentage> {

    ZERO(0, 0),
    TEN(10, 22),
    TWENTY(20, 41),
    THIRTY(30, 58),
    FORTY(40, 72),
    FIFTY(50, 83),
    SIXTY(60, 92),
    SEVENTY(70, 97),
    EIGHTY(80, 100),
    NINETY(90, 100),
    HUNDRED(100, 100);
    
    protected final int value;
    
    protected final int realPercentage;
    
    EPercentage(final int value, final int realPercentage){
        
        this.value = value;
        this.realPercentage = realPercentage;
    }

	public int getValue() {
		return value;
	}

    public int getRealPercentage() {
        return realPercentage;
    }

    @Override
	public String toString() {
		// Prints the nominal value only, so FORTY gives "40%".
		return String.format("%d%%", value);
	}
}
