package com.misatra.steamertools;

/**
 * Drawing properties to change at a certain fromTime (millisecond), optionally interpolated up to toTime.
 */

public class SteamerPropertiesChange
{
    public SteamerPropertiesChange(SteamerDrawingProperties fromProperties, SteamerDrawingProperties toProperties, long fromTime, long toTime)
    {
        FromProperties = fromProperties;
        ToProperties = toProperties;
        FromTime = fromTime;
        ToTime = toTime;
        // ToTime 0 means no interpolation. Otherwise FromTime must be earlier than ToTime. A bad
        // pair only prints a message, and the object is still built.
        if ( (FromTime>=ToTime) && (ToTime!=0) ) System.out.println("ERROR : SteamerPropertiesChange");
    }

    public SteamerDrawingProperties FromProperties;     // Drawing properties to use from this point in time.
    /**
     * Can be null when ToTime is 0.
     */
    public SteamerDrawingProperties ToProperties;       // Optional: target properties of a transition
    public long FromTime;                               // Time (milli second) from which this properties should be used.
    public long ToTime;                                 // Optional: time (milli second) up to which to interpolate values between FromProperties & ToProperties
}
