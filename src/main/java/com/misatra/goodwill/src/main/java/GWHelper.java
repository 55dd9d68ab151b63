/*
 * Holds the game's fixed data tables and the UI helpers that draw them. Bosses, event effects and
 * events are declared as lists, and InitMaps indexes them by id into shared static maps. It must
 * run before bossesMap, eventEffectsMap, events or eventsMap are read, because those are empty or
 * null until then. The drawable builders crop one cell of a sprite-sheet image through
 * ChangeBounds with fractions of the sheet. Their on-screen size is taken from screen-width
 * ratios. The rest are small string, time and map-sorting utilities.
 */
package com.misatra.goodwill.src.main.java;

import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.EventEffect;
import com.misatra.goodwill.models.InnovationPolicy;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerRectangle;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;
import com.misatra.steamertools.SteamerWaitingBanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GWHelper {
    public static final float cardWidthCoeff = 1.6f;
    public static final float cardHeightRatio = 0.85f/10f;
    public static final Color lightBgColor = new Color(0.78431374f, 0.75686276f, 0.7176471f, 0.4f);

    /**
     * Indexed by player number minus one in GenerateVoiceCube, so six entries cover players 1 to
     * 6. Each packed int is RGBA with an alpha of FF, which makes the colour fully opaque.
     */
    public static Color[] playerColors = {
            new Color(0xB0101DFF),  // Rouge
            new Color(0x006F9CFF),  // Bleu
            new Color(0x739A23FF),  // Vert
            new Color(0xF7C500FF),  // Jaune
            new Color(0x925398FF),  // Violet
            new Color(0xF08816FF)   // Orange
    };
    /**
     * Three opaque colours given as packed RGBA ints.
     */
    public static Color[] companyColors = {
            new Color(0x804B18FF),
            new Color(0x3E2250FF),
            new Color(0x7E1518FF)
    };

    public static final Color tutoFillColor = new Color(0.87058824f, 0.78039217f, 0.70980394f, 0.90588236f);
    public static final Color tutoBorderColor = new Color(0.7764706f, 0.6666667f, 0.54901963f, 1f);

    public static final Color bgColor = new Color(0.78431374f, 0.75686276f, 0.7176471f, 1f);
    public static final Color frameColor = new Color(0.32941177f, 0.30588236f, 0.23921569f, 0.9137255f);

    public static final Color flashBgColor = new Color(0.9411765f, 0.9019608f, 0.8627451f, 0.9f);

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws while elements can still be
     * replaced. Some bosses are built with two InnovationPolicy arguments and others with none.
     */
    public static List<Boss> bosses = Arrays.asList(
            new Boss(EBoss.ABEL, 10, 1, 0, 3, false, new InnovationPolicy(EResource.COAL, EResource.LABOR), new InnovationPolicy(EResource.OIL, EResource.LABOR)),
            new Boss(EBoss.BOBBY, 5, 3, 1, 1, false, new InnovationPolicy(EResource.COAL, EResource.OIL), new InnovationPolicy(EResource.LABOR, EResource.OIL)),
            new Boss(EBoss.CARLOS, 0, 0, 3, 1, true),
            new Boss(EBoss.CURTIS, 10, 3, 3, 0, true, new InnovationPolicy(EResource.OIL, EResource.COAL), new InnovationPolicy(EResource.LABOR, EResource.COAL)),
            new Boss(EBoss.CYRIL, 15, 0, 3, 3, false),
            new Boss(EBoss.HERMANN, 0, 1, 3, 0, false, new InnovationPolicy(EResource.OIL, EResource.COAL), new InnovationPolicy(EResource.LABOR, EResource.COAL)),
            new Boss(EBoss.MAGGIE, 0, 2, 0, 2, false, new InnovationPolicy(EResource.LABOR, EResource.OIL), new InnovationPolicy(EResource.COAL, EResource.OIL)),
            new Boss(EBoss.MICKEY, 10, 1, 1, 1, true, new InnovationPolicy(EResource.LABOR, EResource.OIL), new InnovationPolicy(EResource.COAL, EResource.OIL)),
            new Boss(EBoss.MILENA, 0, 0, 2, 2, true),
            new Boss(EBoss.MITSY, 10, 0, 1 ,3, true),
            new Boss(EBoss.RENZO, 5, 2, 2, 1, true, new InnovationPolicy(EResource.LABOR, EResource.COAL), new InnovationPolicy(EResource.OIL, EResource.COAL)),
            new Boss(EBoss.SATYA, 5, 3, 0, 2, false, new InnovationPolicy(EResource.OIL, EResource.LABOR), new InnovationPolicy(EResource.COAL, EResource.LABOR)),
            new Boss(EBoss.SEBASTIEN, 5, 2, 3, 0, true, new InnovationPolicy(EResource.COAL, EResource.LABOR), new InnovationPolicy(EResource.OIL, EResource.LABOR)),
            new Boss(EBoss.SVEN, 5, 0, 0, 3, true)
    );

    /**
     * Empty until InitMaps fills it from bosses, keyed by Boss.getId().
     */
    public static Map<EBoss, Boss> bossesMap = new HashMap<>();

    /**
     * The last constructor argument is the effect id, running from 100 to 130, and it is the key
     * used in eventEffectsMap. Entry 100 is the only one built with the boolean flag set to true.
     */
    public static List<EventEffect> eventEffects = Arrays.asList(
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  0,  0, null, true, 100),
            new EventEffect(0, 0,  0,  0, 10,   0,   0,  0,  0, null, false, 101),
            new EventEffect(0, 0,  0, 10,  0,   0,   0,  0,  0, null, false, 102),
            new EventEffect(0, 0,  0,  0,  0,  10,   0,  0,  0, null, false, 103),
            new EventEffect(0, 0,  0,  0,-10,   0,   0,  0,  0, null, false, 104),
            new EventEffect(0, 0,  0,-10,  0,   0,   0,  0,  0, null, false, 105),
            new EventEffect(0, 0,  0,  0,  0, -10,   0,  0,  0, null, false, 106),
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  1,  0, null, false, 107),
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  2,  0, null, false, 108),
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  3,  0, null, false, 109),
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  0,  1, null, false, 110),
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  0,  2, null, false, 111),
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  0,  3, null, false, 112),
            new EventEffect(0, 0,  0,  0,  0,   0,   1,  0,  0, null, false, 113),
            new EventEffect(0, 0,  0,  0,  0,   0,   2,  0,  0, null, false, 114),
            new EventEffect(0, 0,  0,  0,  0,   0,   3,  0,  0, null, false, 115),
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  0,  0, ECompany.Amber, false, 116),
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  0,  0, ECompany.Black, false, 117),
            new EventEffect(0, 0,  0,  0,  0,   0,   0,  0,  0, ECompany.Crimson, false, 118),
            new EventEffect(-5, 0,-5,  0,  0,   0,   0,  0,  0, null, false, 119),
            new EventEffect( 5, 0, 5,  0,  0,   0,   0,  0,  0, null, false, 120),
            new EventEffect(-5,-5, 0,  0,  0,   0,   0,  0,  0, null, false, 121),
            new EventEffect( 0,-5, 5,  0,  0,   0,   0,  0,  0, null, false, 122),
            new EventEffect( 0,10, 0,  0,  0,   0,   0,  0,  0, null, false, 123),
            new EventEffect(10, 0, 0,  0,  0,   0,   0,  0,  0, null, false, 124),
            new EventEffect( 0,-10,0,  0,  0,   0,   0,  0,  0, null, false, 125),
            new EventEffect( 0, 0,-10, 0,  0,   0,   0,  0,  0, null, false, 126),
            new EventEffect( 5, 0,-5,  0,  0,   0,   0,  0,  0, null, false, 127),
            new EventEffect(-5, 0, 5,  0,  0,   0,   0,  0,  0, null, false, 128),
            new EventEffect( 0, 5, 5,  0,  0,   0,   0,  0,  0, null, false, 129),
            new EventEffect(-5, 5, 0,  0,  0,   0,   0,  0,  0, null, false, 130)
    );

    /**
     * Empty until InitMaps. Events are built from it, so it has to be filled before the events
     * list is created.
     */
    public static Map<Integer, EventEffect> eventEffectsMap = new HashMap<>();

    public static Map<Integer, Event> eventsMap = new HashMap<>();

    /**
     * Null until InitMaps assigns it.
     */
    public static List<Event> events;

    /**
     * The order matters: effects are indexed before events are built, because each Event takes its
     * effects from eventEffectsMap.get(id). An id missing from the map would hand the Event a null
     * effect. Calling this twice overwrites the same keys and builds a new events list, so no
     * duplicates pile up in the maps.
     */
    public static void InitMaps(){
        for (Boss boss : bosses){
            bossesMap.put(boss.getId(), boss);
        }

        for (EventEffect eventEffect : eventEffects){
            eventEffectsMap.put(eventEffect.getEffectId(), eventEffect);
        }

        // Each event combines up to two effects, looked up by effect id
        events =  Arrays.asList(
                new Event(0, eventEffectsMap.get(100), null),
                new Event(1, eventEffectsMap.get(101),eventEffectsMap.get(110)),
                new Event(2, eventEffectsMap.get(119), eventEffectsMap.get(115)),
                new Event(3, eventEffectsMap.get(109),eventEffectsMap.get(118)),
                new Event(4, eventEffectsMap.get(121), eventEffectsMap.get(108)),
                new Event(5, eventEffectsMap.get(120), eventEffectsMap.get(114)),
                new Event(6, eventEffectsMap.get(109), eventEffectsMap.get(112)),
                new Event(7, eventEffectsMap.get(108), eventEffectsMap.get(115)),
                new Event(8, eventEffectsMap.get(102), eventEffectsMap.get(116)),
                new Event(9, eventEffectsMap.get(106), eventEffectsMap.get(113)),
                new Event(10, eventEffectsMap.get(107), eventEffectsMap.get(113)),
                new Event(11, eventEffectsMap.get(105), eventEffectsMap.get(114)),
                new Event(12, eventEffectsMap.get(103), eventEffectsMap.get(115)),
                new Event(13, eventEffectsMap.get(109), eventEffectsMap.get(111)),
                new Event(14, eventEffectsMap.get(114), eventEffectsMap.get(107)),
                new Event(15, eventEffectsMap.get(104), eventEffectsMap.get(108)),
                new Event(16, eventEffectsMap.get(122), eventEffectsMap.get(108)),
                new Event(17, eventEffectsMap.get(123), eventEffectsMap.get(109)),
                new Event(18, eventEffectsMap.get(124), eventEffectsMap.get(112)),
                new Event(19, eventEffectsMap.get(126), eventEffectsMap.get(115)),
                new Event(20, eventEffectsMap.get(125), eventEffectsMap.get(109)),
                new Event(21, eventEffectsMap.get(127), eventEffectsMap.get(117)),
                new Event(22, eventEffectsMap.get(128), eventEffectsMap.get(109)),
                new Event(23, eventEffectsMap.get(129), eventEffectsMap.get(111)),
                new Event(24, eventEffectsMap.get(130), eventEffectsMap.get(112))
        );
        // Event ids 0 to 24 become the keys, and the same ids index the 25-entry position table in
        // GenerateEventDrawable2.
        for (Event event : events){
            eventsMap.put(event.getId(), event);
        }
    }

    /**
     * A null boss yields an empty string, not null. If toString returns the constant name, RENZO
     * becomes "Renzo".
     */
    public static String Capitalize(EBoss boss){
        if (boss != null)
            return Capitalize(boss.toString());
        else
            return "";
    }

    /**
     * Null stays null and "" stays "". A single character is only upper-cased. Longer strings get
     * their first letter upper-cased and the rest lower-cased, so "hELLO" becomes "Hello".
     */
    static String Capitalize(String str)
    {
        if(str == null)
            return null;
        else if(str.equals(""))
            return "";
        else if(str.length() == 1)
        {
            return str.toUpperCase();
        }
        else
        {
            return str.substring(0, 1).toUpperCase()
                    + str.substring(1).toLowerCase();
        }
    }

    /**
     * s must not be null, since equals is called on it.
     */
    public static String escapeForURL(String s) {
        if (s.equals(""))
            return "";
        // Slashes turn into spaces first, and then every space becomes %20, so "a/b c" gives
        // "a%20b%20c". With the replacements swapped, the spaces left by the slashes would stay
        // unescaped.
        return s.replace("/", " ").replace(" ", "%20");
    }

    /**
     * Draws one coloured cube per vote that players gave to currentBoss. votes maps each boss to a
     * map of player number to vote count. With init true, the cubes from the previous call are
     * first taken off layer and the list is emptied. With init false, new cubes are added next to
     * any already shown. list records every cube added so a later call can remove them.
     */
    static void DisplayVoicesOnLayer(boolean init, SteamerLayer layer, List<SteamerLayer> list, float width, float x, float y, EBoss currentBoss, HashMap<EBoss, HashMap<Integer, Integer>> votes){
        if (init){
            for (SteamerLayer cLayer : list){
                layer.RemoveLayer(cLayer);
            }
            list.clear();
        }

        // Each cube is a sixth of width wide.
        float rectWidth = width/6f;
        int n = 0;
        for (EBoss boss : votes.keySet()){
            // Only the current boss's entry is drawn, and enum constants compare by identity.
            if (boss == currentBoss){
                for (int playerNumber : votes.get(boss).keySet()){
                    // A count of zero or less draws no cube for that player.
                    for(int k=0; k<votes.get(boss).get(playerNumber); k++){
                        // n counts cubes across all players, so cube number n lands in column n/5
                        // and row n%5. For n = 7 that is column 1 and row 2, at x + width/2 +
                        // 1.05*rectWidth and y + 1.3*width - 2.1*rectWidth. The factor 1.05 leaves
                        // a gap of 5% of a cube between neighbours.
                        SteamerLayer cube = GenerateVoiceCube(playerNumber - 1, rectWidth);
                        // Cubes are stacked in columns of five
                        cube.SetLocation(x + width/2f + (n/5) * rectWidth * 1.05f, y + 1.3f * width - (n%5) * rectWidth * 1.05f);
                        list.add(cube);
                        // Keeps the cubes drawn above everything else on the layer.
                        cube.SetDepth(SteamerGraphicUtils.ALWAYS_ON_TOP_DEPTH);
                        layer.AddLayer(cube);
                        n++;
                    }
                }
            }
        }
    }
    /**
     * Returns the whole minutes from now until hour:minute. totalMinutesGap is used only to decide
     * whether the target moves to tomorrow, and the result comes from the millisecond difference.
     * For example, at 22:30 with a target of 01:15 the gap is -1275. With the flag set, the target
     * becomes 01:15 the next day and the method returns 165; without the flag it returns -1275.
     */
    public static int minutesGapWithCurrentTime(int hour, int minute, boolean ifGapNegativeTestOnDayAfter){
        Calendar currentTime = Calendar.getInstance();
        int hoursGap = hour - currentTime.get(Calendar.HOUR_OF_DAY);
        int minutesGap = minute - currentTime.get(Calendar.MINUTE);
        int totalMinutesGap = hoursGap * 60 + minutesGap;

        // Seconds and milliseconds come from this second getInstance call, so they match the
        // current time up to the short delay between the two calls.
        Calendar targetTime = Calendar.getInstance();
        targetTime.set(Calendar.HOUR_OF_DAY, hour);
        targetTime.set(Calendar.MINUTE, minute);

        // A gap of exactly zero keeps today's date and returns 0.
        if (totalMinutesGap < 0 && ifGapNegativeTestOnDayAfter)
            targetTime.add(Calendar.DATE, 1);

        // Integer division truncates toward zero, so the leftover seconds are dropped.
        return (int)((targetTime.getTimeInMillis() - currentTime.getTimeInMillis()) / (1000*60));
    }

    /**
     * Uses continuous and darken both set to true.
     */
    public static SteamerWaitingBanner BuildAndShowGWBanner(String message, SteamerLayer displayOnLayer){
        return BuildAndShowGWBanner(message, displayOnLayer, true, true);
    }

    /**
     * Uses the standard font and the background colour, with a minimum duration of 400. The banner
     * is shown at once and then returned so the caller keeps a handle to it.
     */
    public static SteamerWaitingBanner BuildAndShowGWBanner(String message, SteamerLayer displayOnLayer, boolean continuous, boolean darken){
        SteamerWaitingBanner banner = SteamerWaitingBanner.Build().setMessage(message).setFontId(Goodwill.ID_FONT_STD).setBannerColor(bgColor).setMinDuration(400).applyAbsoluteLeft(continuous).addDarkBackground(darken);
        banner.show(displayOnLayer);
        return banner;
    }

    /**
     * The background is 42% of screen width wide and w/7.314 high, centred horizontally, with its
     * top edge at He(1.008f), just past He(1f). The title is anchored by its bottom centre at 93%
     * of screen height and scaled to 0.9.
     */
    public static SteamerLayer GenerateTopTitle(String title){
        SteamerLayer layer = new SteamerLayer(0, 0);
        float w = SteamerGraphicUtils.Wi(0.42f);
        float h = w/7.314f;
        SteamerSimpleDrawableArea bg = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_TOPTITLE_BG, SteamerGraphicUtils.Wi(0.5f) - w/2f, SteamerGraphicUtils.He(1.008f) - h, w, h);
        bg.ChangeOpacity(0.85f);
        layer.AddDrawable(bg);
        SteamerTextZone text = new SteamerTextZone(Goodwill.ID_FONT_STD);
        text.SetLocation(SteamerGraphicUtils.Wi(0.5f), SteamerGraphicUtils.He(0.93f));
        text.SetText(title, SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.BOTTOM);
        text.SetScale(0.9f);
        layer.AddDrawable(text);
        return layer;
    }

    /**
     * color is a zero-based index into playerColors, so it must be 0 to 5. The label shows color +
     * 1, which is the player number. The text scale grows with the cube size: a cube one
     * thirty-fifth of screen width wide gets a scale of 1.
     */
    static SteamerLayer GenerateVoiceCube(int color, float size){
        SteamerLayer cube = new SteamerLayer(0,0);
        SteamerRectangle rectangle = new SteamerRectangle(0, 0, size, size, playerColors[color]);
        cube.AddDrawable(rectangle);
        SteamerTextZone text = new SteamerTextZone(Goodwill.ID_FONT_XS);
        text.SetLocation(size/2f, size/2f);
        text.SetText("" + (color + 1), SteamerAssetManager.HorizontalAlignment.CENTER, SteamerAssetManager.VerticalAlignment.CENTER);
        text.SetScale(size*35f/SteamerGraphicUtils.Wi(1f));
        cube.AddDrawable(text);
        return cube;
    }

    /**
     * Values 1 to 4 pick a horizontal slice of the icon sheet, and any other value returns null.
     * Each row of man holds the left and right fractions of a slice, so manbot 3 crops from 0.5046
     * to 0.76. Width and height both come from screen-width ratios, so the icon's shape does not
     * depend on screen height.
     */
    public static SteamerSimpleDrawableArea GenerateManBotDrawable(int manbot){
        SteamerSimpleDrawableArea icon;
        float[][] man = {{0f,0.2523f}, {0.2523f,0.5046f}, {0.5046f,0.76f}, {0.7629f,1f}};
        if(manbot >= 1 && manbot <= 4) {
            icon = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_MANBOTICONS,
                    SteamerGraphicUtils.PixFromScreenWidthRatio(0f), SteamerGraphicUtils.PixFromScreenHeightRatio(0f),
                    SteamerGraphicUtils.PixFromScreenWidthRatio(270f/10000f),
                    SteamerGraphicUtils.PixFromScreenWidthRatio(0.033669f));
            icon.ChangeBounds(man[manbot-1][0], 0f, man[manbot-1][1], 1f);
            return icon;
        }
        else return null;
    }

    /**
     * Null returns null. EBoss.NULL gets the separate no-boss image. Any other boss is cropped
     * from a portrait sheet of three rows and five columns, each cell 0.2 of the sheet wide and a
     * third of it high. Width and height come from screen width in a 250 to 375 ratio, which is
     * 2:3.
     */
    public static SteamerSimpleDrawableArea GenerateBossDrawable(EBoss boss){
        if (boss == null) return null;
        if (boss != EBoss.NULL) {
            SteamerSimpleDrawableArea bossArea = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_ALL_BOSSES,
                    SteamerGraphicUtils.PixFromScreenWidthRatio(0f), SteamerGraphicUtils.PixFromScreenHeightRatio(0f),
                    SteamerGraphicUtils.PixFromScreenWidthRatio(250f / 1000f),
                    SteamerGraphicUtils.PixFromScreenWidthRatio(375f / 1000f));
            // Row and column of each boss in the portrait sheet
            HashMap<EBoss, Integer[]> positions = new HashMap<>();
            positions.put(EBoss.RENZO, new Integer[]{0, 0});
            positions.put(EBoss.ABEL, new Integer[]{0, 1});
            positions.put(EBoss.BOBBY, new Integer[]{0, 2});
            positions.put(EBoss.CARLOS, new Integer[]{0, 3});
            positions.put(EBoss.HERMANN, new Integer[]{0, 4});
            positions.put(EBoss.SATYA, new Integer[]{1, 0});
            positions.put(EBoss.SEBASTIEN, new Integer[]{1, 1});
            positions.put(EBoss.MAGGIE, new Integer[]{1, 2});
            positions.put(EBoss.MILENA, new Integer[]{1, 3});
            positions.put(EBoss.MITSY, new Integer[]{1, 4});
            positions.put(EBoss.CYRIL, new Integer[]{2, 1});
            positions.put(EBoss.CURTIS, new Integer[]{2, 2});
            positions.put(EBoss.MICKEY, new Integer[]{2, 3});
            positions.put(EBoss.SVEN, new Integer[]{2, 4});


            // Row 2 uses smaller left and top insets and a larger crop. For CURTIS, at row 2 and
            // column 2, left = 0.405, right = 0.595, top ≈ 0.6767 and bottom ≈ 0.99. For RENZO, at
            // row 0 and column 0, the crop runs from (0.01, 0.02) to (0.19, ≈0.3133).
            boolean notLastRow = positions.get(boss)[0] != 2;

            float leftCoeff = notLastRow ? 0.01f : 0.005f;
            float rightCoeff = 0.18f;
            float topCoeff = notLastRow ? 0.02f : 0.01f;
            float bottomCoeff = 0.29333335f;
            float left = positions.get(boss)[1] * 0.2f + leftCoeff;
            float right = left + rightCoeff + (notLastRow ? 0f : 0.01f);
            float top = positions.get(boss)[0] * 0.33333334f + topCoeff;
            float bottom = top + bottomCoeff + (notLastRow ? 0f : 0.02f);

            bossArea.ChangeBounds(left, top, right, bottom);
            return bossArea;
        }
        else {
            // The no-boss image is drawn 392.5 thousandths of screen width high, and only the top
            // 78.1% of the image is shown.
            SteamerSimpleDrawableArea bossArea = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_NOBOSS,
                    SteamerGraphicUtils.PixFromScreenWidthRatio(0f), SteamerGraphicUtils.PixFromScreenHeightRatio(0f),
                    SteamerGraphicUtils.PixFromScreenWidthRatio(250f/1000f),
                    SteamerGraphicUtils.PixFromScreenWidthRatio(392.5f / 1000f));
            bossArea.ChangeBounds(0f, 0f, 1f, 0.781f);
            return bossArea;
        }


    }

    /**
     * Lower-cases everything after the first letter. The string must be non-empty, since
     * substring(0, 1) needs at least one character.
     */
    public static String upperFirst(String upper){
        return upper.substring(0, 1).toUpperCase() + upper.substring(1).toLowerCase();
    }

    public static SteamerSimpleDrawableArea GenerateResourceDrawable(EResource resource, float size){
        // Any other value, null included, gets the NONE image. The icon is square, sized from
        // screen width.
        int resourceImageId = resource == EResource.COAL ? Goodwill.ID_IMAGE_RESOURCE_COAL : resource == EResource.OIL ? Goodwill.ID_IMAGE_RESOURCE_OIL : resource == EResource.LABOR ? Goodwill.ID_IMAGE_RESOURCE_LABOR : Goodwill.ID_IMAGE_RESOURCE_NONE;
        // size is a fraction of screen width, so 0.05 gives a square icon 5% of the screen width
        // wide.
        return new SteamerSimpleDrawableArea(resourceImageId, 0f, 0f, SteamerGraphicUtils.PixFromScreenWidthRatio(size), SteamerGraphicUtils.PixFromScreenWidthRatio(size));
    }


    /**
     * eventId must be 0 to 24, because it indexes pos directly. Each event sits in a 5×5 grid of
     * cells 0.2 of the sheet wide and high, and the crop starts dx and dy inside its cell. For
     * eventId 2, pos is {3,3}, so the crop runs from (0.6195, 0.6286) to (0.7805, 0.7714). The
     * result is shown 136 by 85 thousandths of screen width.
     */
    static SteamerSimpleDrawableArea GenerateEventDrawable2(int eventId){
        SteamerSimpleDrawableArea eventDraw = new SteamerSimpleDrawableArea(Goodwill.ID_IMAGE_ALL_EVENTS2,
                SteamerGraphicUtils.PixFromScreenWidthRatio(0f), SteamerGraphicUtils.PixFromScreenHeightRatio(0f),
                SteamerGraphicUtils.PixFromScreenWidthRatio(136f/1000f),
                SteamerGraphicUtils.PixFromScreenWidthRatio(85f/1000f));
        // Row and column of each event in the event sheet, indexed by event id
        int[][] pos = {{0,3}, {2,3},{3,3},{2,0},{2,2},{3,2},{4,2},{1,1},{4,4},{3,4},{4,3},{0,1},{1,2},{0,2},{0,0},{1,4},{3,0},{1,0},{0,4},{2,4},{4,0},{3,1},{2,1},{1,3},{4,1}};

        float dx = 0.0195f;
        float dy = 0.0286f;
        float adjustX = 0.2f;
        float adjustY = 0.2f;
        float imgHeight = 0.1428f;
        float imgWidth = 0.161f;
        float left = adjustX * pos[eventId][1] + dx;
        float top = adjustY * pos[eventId][0] + dy;

        eventDraw.ChangeBounds(left, top, left + imgWidth, top + imgHeight);
        return eventDraw;
    }

    /**
     * Builds a LinkedHashMap whose insertion order lists the entries by value, highest first.
     * passedMap itself is left unchanged; only the copied key list shrinks. For each sorted value,
     * the first remaining key with that value is taken and removed, so equal values each get a
     * different key. Ties keep passedMap's key iteration order. For example, {a:3, b:5, c:3} gives
     * b=5 first, then a and c in that order. A null value would make the sort throw. The nested
     * loops take time proportional to n².
     */
    public static LinkedHashMap<String, Integer> sortHashMapByValuesDescending(HashMap<String, Integer> passedMap) {
        List<String> mapKeys = new ArrayList<>(passedMap.keySet());
        List<Integer> mapValues = new ArrayList<>(passedMap.values());
        Collections.sort(mapValues);
        Collections.reverse(mapValues);

        LinkedHashMap<String, Integer> sortedMap =
                new LinkedHashMap<>();

        Iterator<Integer> valueIt = mapValues.iterator();
        while (valueIt.hasNext()) {
            Integer val = valueIt.next();
            Iterator<String> keyIt = mapKeys.iterator();

            while (keyIt.hasNext()) {
                String key = keyIt.next();
                Integer comp1 = passedMap.get(key);

                // equals compares the Integer values, which == would not reliably do outside the
                // small-integer cache.
                if (comp1.equals(val)) {
                    keyIt.remove();
                    sortedMap.put(key, val);
                    break;
                }
            }
        }
        return sortedMap;
    }

    /**
     * Pads to two digits with a leading zero, so 7 becomes "07" while 12 stays "12". Values of 100
     * or more keep all their digits.
     */
    public static String onTwoDigitsMin(int n){
        if (n < 10)
            return "" + "0" + n;
        else return "" + n;
    }


}
