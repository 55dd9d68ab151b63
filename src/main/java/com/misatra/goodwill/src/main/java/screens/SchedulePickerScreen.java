/*
 * Shows a modal time picker made of two vertically scrolling wheels: hours 0 to 23, and minutes in
 * steps of five. Both wheels are preselected to a start time a few minutes from now. The owner
 * registers an IScheduleChoice through setScheduleChoice. The schedule button reports the wheels'
 * current steps as hour and minute, and the cancel button reports -1, -1.
 */
package com.misatra.goodwill.src.main.java.screens;

import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.src.main.java.GWHelper;
import com.misatra.goodwill.src.main.java.Goodwill;
import com.misatra.steamertools.SteamerAction;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerButton;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

import java.util.Calendar;

import static com.misatra.steamertools.SteamerGraphicUtils.AbsoluteLeft;
import static com.misatra.steamertools.SteamerGraphicUtils.He;
import static com.misatra.steamertools.SteamerGraphicUtils.Wi;
import static com.misatra.steamertools.SteamerGraphicUtils.WiForce;

public class SchedulePickerScreen extends SteamerLayer {
    /**
     * Receives the picked time, or -1 for both values when the user declines.
     */
    interface IScheduleChoice {
        void choice(int hour, int minute);
    }

    private IScheduleChoice iScheduleChoice;

    public SchedulePickerScreen(int minuteDelay) {
        super(0, 0);
        AddDrawable(new SteamerRectangle(AbsoluteLeft(), He(0), WiForce(1f), He(1f), new Color(0.2f, 0.2f, 0.2f, 0.7f)));
        AddDrawable(new SteamerRectangle(AbsoluteLeft() + WiForce(0.1f), He(0.11f), WiForce(0.8f), He(0.78f), GWHelper.bgColor));
        SteamerTextZone textZone = new SteamerTextZone(Goodwill.ID_FONT_STD);
        textZone.SetText("HEURE DE DEBUT", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.TOP);
        textZone.SetScale(0.9f);
        textZone.SetLocation(Wi(0.5f), He(0.83f));
        AddDrawable(textZone);
        Calendar c = Calendar.getInstance();
        // A non-positive delay falls back to two minutes, and the result is rounded up to the next
        // multiple of five. For example, 14:57 with delay 2 gives 14:59; 59 % 5 = 4, so one minute
        // is added to reach 15:00. Calendar carries the overflow into the hour and day, so 23:58
        // becomes 00:00.
        c.add(Calendar.MINUTE, minuteDelay > 0 ? minuteDelay : 2);
        int m = c.get(Calendar.MINUTE);
        if (m % 5 != 0)
            c.add(Calendar.MINUTE, 5 - m % 5);
        final SteamerLayer hoursWidget = getWheel(0, 23, 1, c.get(Calendar.HOUR_OF_DAY), false);
        hoursWidget.SetLocation(Wi(0.36f), He(0.35f));
        AddLayer(hoursWidget);
        SteamerTextZone dotsZone = new SteamerTextZone(Goodwill.ID_FONT_DIGITS_ONLY);
        dotsZone.SetText(":", SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
        dotsZone.SetScale(2f);
        dotsZone.SetLocation(Wi(0.5f), He(0.54f));
        AddDrawable(dotsZone);
        // The minute wheel works in indices 0 to 11, so the preselected index is minute / 5; for
        // example, 35 selects index 7.
        final SteamerLayer minutesWidget = getWheel(0, 11, 5, c.get(Calendar.MINUTE) / 5, true);
        minutesWidget.SetLocation(Wi(0.52f), He(0.35f));
        AddLayer(minutesWidget);
        float selectorBaseWidth = Wi(0.28f);
        AddDrawable(new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_TIME_BG, Wi(0.36f), He(0.35f), selectorBaseWidth, selectorBaseWidth * 0.707f));
        SteamerButton cancelButton = new SteamerButton(Wi(0.12f), He(0.15f), Wi(0.28f), Wi(0.07f), Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction() {
            @Override
            public void Click() {
                // -1, -1 is the value that signals no schedule.
                if (iScheduleChoice != null)
                    iScheduleChoice.choice(-1, -1);
            }
        }, true, false);
        cancelButton.SetText("Non, merci");
        AddLayer(cancelButton);
        SteamerButton launchNowButton = new SteamerButton(Wi(0.6f), He(0.15f), Wi(0.28f), Wi(0.07f), Goodwill.ID_IMAGE_BTNLARGE, Goodwill.ID_FONT_STD, new SteamerAction() {
            @Override
            public void Click() {
                // Steps are turned back into a time: the hour wheel starts at 0 with scale 1, so
                // its step is the hour, and the minute step is multiplied by 5.
                if (iScheduleChoice != null)
                    iScheduleChoice.choice(hoursWidget.GetVerticalStep(), minutesWidget.GetVerticalStep() * 5);
            }
        }, true, false);
        launchNowButton.SetText("Programmer");
        AddLayer(launchNowButton);
    }

    /**
     * Builds a clipped, vertically scrollable column of number labels from minValue to maxValue,
     * each shown as its index times valueScale. Its scroll position is set to selectedValue as a
     * step index, and GetVerticalStep on the returned layer later gives the chosen index.
     */
    private SteamerLayer getWheel(int minValue, int maxValue, int valueScale, int selectedValue, boolean doubleDigit) {
        SteamerLayer wheel = new SteamerLayer(0, 0);
        float zoneWidth = Wi(0.12f);
        float zoneHeight = He(0.35f);
        float zoneItemHeight = He(0.17f);
        wheel.EnableClipping(zoneWidth, zoneHeight);
        wheel.SetScrollable(false, true);
        // The scroll range covers one item height per value, (maxValue - minValue + 1) in all; the
        // minute wheel gets 12 items.
        wheel.SetVerticalScrollableLimits(zoneItemHeight, (maxValue - minValue + 1) * zoneItemHeight);
        wheel.SetVerticalScrollStep(zoneItemHeight, zoneHeight / 2f);
        wheel.SetVerticalScrollPositionStep(selectedValue);
        for (int i = minValue; i <= maxValue; i++) {
            int xValue = i * valueScale;
            SteamerTextZone zone = new SteamerTextZone(Goodwill.ID_FONT_DIGITS_ONLY);
            // doubleDigit pads values below ten with a leading zero, so 5 shows as 05; the hour
            // wheel passes false and stays unpadded.
            zone.SetText((doubleDigit && xValue < 10 ? "0" : "") + xValue, SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
            zone.SetScale(1.7f);
            // Item i is placed i item heights below the wheel origin, the same spacing given to
            // the scroll step.
            zone.SetLocation(zoneWidth / 2f, -i * zoneItemHeight);
            wheel.AddDrawable(zone);
        }
        return wheel;
    }

    /**
     * Package-private; without a listener, both buttons do nothing.
     */
    void setScheduleChoice(IScheduleChoice iScheduleChoice) {
        this.iScheduleChoice = iScheduleChoice;
    }
}
