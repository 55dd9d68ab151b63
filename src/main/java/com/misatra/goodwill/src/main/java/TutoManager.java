/*
 * Runs a scripted tutorial. It builds a fixed starting room for tutorial 1, prepares one list of
 * drawables per step, and swaps the current step's picture and drawables onto a layer. Callers
 * must call setEventArea before initTutoContents, and initTutoContents before finished or
 * cleanAndReload, because the step lists are created there. The step counter starts at 0 and moves
 * only through incStep. Steps are 1-based, so step n shows list n-1 and the image file named after
 * n. Steps 1 to 19 are coded by hand, and any step can also receive framed text boxes parsed from
 * lines the ISteamer supplies for that step number.
 */
package com.misatra.goodwill.src.main.java;

import com.badlogic.gdx.graphics.Color;
import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPercentage;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.src.main.java.interfaces.ISteamer;
import com.misatra.gwlib.audittrail.ATRStart;
import com.misatra.gwlib.domain.dto.GameContextDto;
import com.misatra.gwlib.domain.dto.PlayerDto;
import com.misatra.gwlib.domain.dto.RoomDto;
import com.misatra.steamertools.ISteamerDrawable;
import com.misatra.steamertools.SteamerAssetManager;
import com.misatra.steamertools.SteamerFrame;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerSimpleDrawableArea;
import com.misatra.steamertools.SteamerTextZone;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance follows one tutorial run: tutoStep only grows, through incStep, while
 * initTutoContents replaces the step lists each time it runs.
 */
public class TutoManager {

    /**
     * Only tutorial 1 gets a populated room and step contents here. For any other number,
     * buildInitRoom returns a bare RoomDto and initTutoContents leaves an empty step list.
     */
    private int tutoNum;
    /**
     * Only stored and returned. incStep, finished and cleanAndReload never look at it or reset it,
     * so callers decide what it gates and must clear it themselves between steps.
     */
    private boolean stepActionDone;
    /**
     * Stays 0 until the first incStep. cleanAndReload reads list tutoStep-1, so it must not run
     * while this is 0.
     */
    private int tutoStep;
    /**
     * Stays 0 until initTutoContents runs for tutorial 1, which sets it to 39.
     */
    private int totalSteps;

    /**
     * The outer index is the step number minus one. Each inner list holds the drawables shown
     * together for that step, in the order they are handed to the layer.
     */
    private ArrayList<ArrayList<ISteamerDrawable>> tutoGraphicalContents;

    /**
     * Source of the per-step configuration lines parsed at the end of initTutoContents.
     */
    private ISteamer steamer;
    /**
     * Must be set before initTutoContents for tutorial 1, which calls enableToggleSwitch(false) on
     * it.
     */
    private EventArea eventArea;

    /**
     * One asset id shared by every step's picture. cleanAndReload rebinds it to the current step's
     * file, so each image area built with it shows whatever picture the current step registered.
     */
    private static final int ID_IMG_TUTO = 10000;

    /**
     * buildInitRoom gives entry i to player id i+1, so index 0 is player 1, the player the step
     * texts address as "vous".
     */
    public static final String[] PlayerNames1= {"Moi", "Lucie", "Olivier", "Camille"};

    /**
     * Starts at step 0 with no step lists and totalSteps 0. initTutoContents must run before
     * finished or cleanAndReload.
     */
    public TutoManager(int tutoNum, ISteamer steamer) {
        this.tutoNum = tutoNum;
        this.tutoStep = 0;
        this.totalSteps = 0;
        this.steamer = steamer;
    }

    public void setEventArea(EventArea eventArea) {
        this.eventArea = eventArea;
    }

    public int getNum() {
        return tutoNum;
    }

    public int getStep() {
        return tutoStep;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    /**
     * The only way the step advances. It has no upper bound and does not clear stepActionDone.
     */
    public void incStep() {
        this.tutoStep++;
    }

    public void setStepActionDone(boolean stepActionDone) {
        this.stepActionDone = stepActionDone;
    }

    public boolean isStepActionDone() {
        return stepActionDone;
    }

    /**
     * True once tutoStep is one past the last list. With the 38 lists tutorial 1 builds, that
     * happens at step 39. If initTutoContents has not run, the list is still null and this throws
     * NullPointerException.
     */
    public boolean finished() {
        return tutoGraphicalContents.size() == tutoStep - 1;
    }

    /**
     * Builds the same starting state every time for tutorial 1, so the scripted texts (share
     * prices, trades, votes) match what the player sees. Other tutorial numbers get a RoomDto with
     * no field set.
     */
    public RoomDto buildInitRoom() {
        RoomDto room = new RoomDto();
        GameContextDto gameContext = new GameContextDto();

        if (tutoNum==1) {
            room.setRoomId(0);
            room.setStartingYear(StaticContext.defaultStartingYear);
            room.setGameContext(gameContext);
            room.setPlayersState(new ArrayList<>());

            // Reads the starting year back from the room, so room.setStartingYear must come before
            // this line.
            gameContext.setCurrentYear(room.getStartingYear());
            gameContext.setCoalPrice(10);
            gameContext.setOilPrice(10);
            gameContext.setLaborPrice(10);

            // Amber's 110 matches step 2's text that one share is a tenth of capital, $11. Crimson
            // alone is built with a fourth constructor argument.
            Company amberCompany = new Company(ECompany.Amber, 110, 30);
            Company blackCompany = new Company(ECompany.Black, 100, 35);
            Company crimsonCompany = new Company(ECompany.Crimson, 100, 35, 8);
            gameContext.setAmberCompany(amberCompany);
            gameContext.setBlackCompany(blackCompany);
            gameContext.setCrimsonCompany(crimsonCompany);
            // Amber is the current company, which steps 9 to 15 bid and vote on before step 16
            // moves to Black.
            gameContext.setCurrentCompany(amberCompany.getCode());

            amberCompany.setBoss(GWHelper.bossesMap.get(EBoss.BOBBY));
            blackCompany.setBoss(GWHelper.bossesMap.get(EBoss.ABEL));
            crimsonCompany.setBoss(GWHelper.bossesMap.get(EBoss.RENZO));
            amberCompany.setResources(Arrays.asList(EResource.COAL, EResource.OIL, EResource.OIL));
            blackCompany.setResources(Arrays.asList(EResource.COAL, EResource.LABOR, EResource.OIL));
            crimsonCompany.setResources(Arrays.asList(EResource.OIL, EResource.LABOR, EResource.LABOR));

            // Three bosses in the pool plus the sitting boss give the four vote choices step 12
            // describes. Mitsy, elected in step 13, comes from this pool.
            gameContext.setBossesAvailable(new ArrayList<>());
            gameContext.getBossesAvailable().add(GWHelper.bossesMap.get(EBoss.MITSY));
            gameContext.getBossesAvailable().add(GWHelper.bossesMap.get(EBoss.SATYA));
            gameContext.getBossesAvailable().add(GWHelper.bossesMap.get(EBoss.HERMANN));

            // Each player's arguments are id, name, Amber, Black and Crimson shares, cash, raw
            // valuation and valuation. All four start with 100 cash and 120 for both valuations.
            gameContext.setPlayers(Arrays.asList(
                    tutoPlayer(1,PlayerNames1[0],3,2,2,100,120,120),
                    tutoPlayer(2,PlayerNames1[1],2,3,2,100,120,120),
                    tutoPlayer(3,PlayerNames1[2],3,2,2,100,120,120),
                    tutoPlayer(4,PlayerNames1[3],2,3,2,100,120,120))
            );
            // Four news items, matching step 4's text that there are four events. Each pairs an
            // event looked up in GWHelper.eventsMap with a percentage.
            gameContext.setNews(Arrays.asList(
                    new News(0, GWHelper.eventsMap.get(19), EPercentage.SEVENTY),
                    new News(1, GWHelper.eventsMap.get(1), EPercentage.SIXTY),
                    new News(2, GWHelper.eventsMap.get(21), EPercentage.EIGHTY),
                    new News(3, GWHelper.eventsMap.get(4), EPercentage.TWENTY)
            ));

            // The record list starts with a single start entry built from this game context.
            room.setRecords(new ArrayList<>());
            room.getRecords().add(new ATRStart(0, gameContext));
        }

        return room;
    }

    /**
     * Fills one list per step for tutorial 1. Steps 1 to 19 get hand-placed image areas, text
     * zones and one frame. Steps 20 to 38 get empty lists. Then every step number from 1 to
     * totalSteps is offered to the ISteamer for extra framed text boxes.
     */
    public void initTutoContents() {
        // A fresh list on each call, so calling this again drops earlier contents instead of
        // duplicating them.
        tutoGraphicalContents = new ArrayList<>();
        if (tutoNum==1) {
            eventArea.enableToggleSwitch(false);

            /** Step 1 : Intro */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            // Each image area uses ID_IMG_TUTO and takes its height from the same width value
            // times a fixed factor, here 0.4391. Its proportion therefore follows the width alone,
            // not the He value.
            tutoGraphicalContents.get(0).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.035f), SteamerGraphicUtils.He(0.580f),
                    SteamerGraphicUtils.Wi(0.470f), 0.4391f*SteamerGraphicUtils.Wi(0.470f)));
            // All hand-placed text zones share the extra-small font, scale 1.0 and left/top
            // alignment; only position and wording change between them.
            tutoGraphicalContents.get(0).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.045f), SteamerGraphicUtils.He(0.765f), "Cher investisseur,\n"+
                    "Voici les 3 entreprises de Goodwill :\nAmber, Black et Crimson", 1.0f,
                    SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 2 : Companies */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            // Step 2 lays four labels over one wide image. Every get(n) must name the list just
            // added, since step k lives at index k-1.
            tutoGraphicalContents.get(1).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.009f), SteamerGraphicUtils.He(0.405f),
                    SteamerGraphicUtils.Wi(0.856f), 0.379f*SteamerGraphicUtils.Wi(0.856f)));
            tutoGraphicalContents.get(1).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.299f), SteamerGraphicUtils.He(0.95f),
                    "Capital\nUne action vaut 1/10e du capital, soit $11 ici.", 1.0f,
                    SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(1).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.234f), SteamerGraphicUtils.He(0.782f),
                    "Patron", 1.0f,
                    SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(1).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.301f), SteamerGraphicUtils.He(0.639f),
                    "Parts de marché", 1.0f,
                    SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(1).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.264f), SteamerGraphicUtils.He(0.484f),
                    "Ressources", 1.0f,
                    SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 3 : Resources */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            // From here some areas write the factor after the width (Wi(0.445f)*0.441f) instead of
            // before; the product is the same either way.
            tutoGraphicalContents.get(2).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.536f), SteamerGraphicUtils.He(0.475f),
                    SteamerGraphicUtils.Wi(0.445f), SteamerGraphicUtils.Wi(0.445f)*0.441f));
            tutoGraphicalContents.get(2).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.558f), SteamerGraphicUtils.He(0.650f),
                    "Les ressources sont les charges\nde l'entreprise, leur prix fluctue\nau cours du temps de $0 à $25.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 4 : Events */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(3).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.237f), SteamerGraphicUtils.He(0.360f),
                    SteamerGraphicUtils.Wi(0.445f), SteamerGraphicUtils.Wi(0.445f)*0.443f));
            tutoGraphicalContents.get(3).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.251f), SteamerGraphicUtils.He(0.687f),
                    "Il y a 4 événements susceptibles\nde faire évoluer les entreprises,\n" +
                            "chaque joueur n'en voit que 2.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 5 : Event area intro */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(4).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.082f), SteamerGraphicUtils.He(0.019f),
                    SteamerGraphicUtils.Wi(0.910f), 0.523f*SteamerGraphicUtils.Wi(0.910f)));
            tutoGraphicalContents.get(4).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.100f), SteamerGraphicUtils.He(0.831f),
                    "Un événement est associé à un pourcentage.\n" +
                            "En fin d'année, quand tous les événements\n" +
                            "sont révélés, celui qui a le pourcentage\n" +
                            "le plus faible n'est pas exécuté.\n" +
                            "Les autres sont exécutés par ordre\n" +
                            "décroissant.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(4).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.632f), SteamerGraphicUtils.He(0.268f),
                    "Cliquez sur la zone\nd'événements pour afficher\nou cacher les pourcentages.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 6 : Expand event area */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            // Step 6 holds only a red SteamerFrame, with no image area or text. cleanAndReload
            // still registers a picture file for this step.
            tutoGraphicalContents.get(5).add(new SteamerFrame(
                    SteamerGraphicUtils.Wi(0.305f), SteamerGraphicUtils.He(0.198f),
                    SteamerGraphicUtils.Wi(0.150f), SteamerGraphicUtils.He(0.169f),
                    SteamerGraphicUtils.Wi(0.004f), Color.RED));

            /** Step 7 : Event effects */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(6).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.065f), SteamerGraphicUtils.He(0.197f),
                    SteamerGraphicUtils.Wi(0.928f), SteamerGraphicUtils.Wi(0.928f)*0.348f));
            tutoGraphicalContents.get(6).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.079f), SteamerGraphicUtils.He(0.740f),
                    "Coup de pouce du [Pétrole]\nLe capital d'une entreprise\naugmentera de 10$ par ressource\n"
                    + "de pétrole ce tour-ci.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(6).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.545f), SteamerGraphicUtils.He(0.740f),
                    "Rendement 1\nLes entreprises dont le patron a ce\nniveau de rendement se passeront\n"
                            + "d'une ressource en double.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 8 : Players list */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(7).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.085f), SteamerGraphicUtils.He(0.444f),
                    SteamerGraphicUtils.Wi(0.540f), SteamerGraphicUtils.Wi(0.540f)*0.289f));
            tutoGraphicalContents.get(7).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.101f), SteamerGraphicUtils.He(0.690f),
                    "La liste des joueurs est affichée à\n" +
                            "droite. On y trouve leur cash et le\n" +
                            "nombre d'actions qu'ils détiennent\n" +
                            "pour chacune des entreprises.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 9 : Goal and first bid */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(8).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.055f), SteamerGraphicUtils.He(0.030f),
                    SteamerGraphicUtils.Wi(0.726f), SteamerGraphicUtils.Wi(0.726f)*0.586f));
            tutoGraphicalContents.get(8).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.072f), SteamerGraphicUtils.He(0.758f),
                    "Votre objectif est de devenir le plus\n" +
                    "riche en faisant les bons choix selon\n"+
                    "les informations dont vous disposez.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(8).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.233f), SteamerGraphicUtils.He(0.398f),
                    "Commençons par coter une action Amber.\n" +
                            "Nous reviendrons plus tard sur les\n" +
                            "méthodes d'estimation.\n\n"+
                            "Cliquez sur le bouton [COTER], choisissez\n"+
                            "$14 et cliquez à nouveau pour valider.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 10 : Offers */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            // Step 10 computes its x positions from WiForce(1.0f) minus a Wi value, the same
            // right-anchored form the configuration parser uses for side R.
            tutoGraphicalContents.get(9).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.WiForce(1.0f)-SteamerGraphicUtils.Wi(0.882f), SteamerGraphicUtils.He(0.260f),
                    SteamerGraphicUtils.Wi(0.760f), SteamerGraphicUtils.Wi(0.760f)*0.458f));
            tutoGraphicalContents.get(9).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.WiForce(1.0f)-SteamerGraphicUtils.Wi(0.632f), SteamerGraphicUtils.He(0.852f),
                    "Quand tous les joueurs ont coté, les prix\n" +
                            "s'affichent sous le nombre d'actions.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(9).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.WiForce(1.0f)-SteamerGraphicUtils.Wi(0.866f),
                    SteamerGraphicUtils.He(0.510f),
                    "Le joueur proposant le prix le plus élevé achète au\n" +
                    "joueur proposant le prix le plus faible.\n" +
                    "Ici, il y a un premier échange au prix moyen : $12.\n"+
                    "Le cash et le nombre d'actions sont mis à jour.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 11 is empty, Step 12 : Exchanges */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            // The second add in a row keeps step 11 empty and makes index 11 step 12. Removing
            // either add would shift every later get index by one.
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(11).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.003f), SteamerGraphicUtils.He(0.138f),
                    SteamerGraphicUtils.Wi(0.885f), SteamerGraphicUtils.Wi(0.885f)*0.501f));
            tutoGraphicalContents.get(11).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.056f), SteamerGraphicUtils.He(0.897f),
                    "Un seul échange après la 2e cotation. On ne choisit\n" +
                            "pas à qui on achète/vend en cas d'offre identique.\n"+
                            "Ici, c'est le 3e joueur qui se sépare d'une action\n"+
                            "alors que vous aviez proposé le même prix que lui.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(11).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.221f), SteamerGraphicUtils.He(0.625f),
                    "A ce stade, les joueurs qui possèdent des actions de\n" +
                    "l'entreprise peuvent voter pour changer de patron.\n"+
                    "Vous avez 4 choix possibles: garder le dirigeant\n"+
                    "actuel ou en sélectionner un nouveau dans la pioche.\n",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 13 : Elect Mitsy */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            // Step 13's texts ask for a click on Mitsy's card and then on [VOTER], matching the
            // pool set up in buildInitRoom.
            tutoGraphicalContents.get(12).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.160f), SteamerGraphicUtils.He(0.030f),
                    SteamerGraphicUtils.Wi(0.749f), SteamerGraphicUtils.Wi(0.749f)*0.558f));
            tutoGraphicalContents.get(12).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.176f), SteamerGraphicUtils.He(0.743f),
                    "Mitsy est un patron qui a un niveau 3 de publicité.\n" +
                            "Il y a justement un effet de même niveau dans les\n" +
                            "événements à venir. Nous allons choisir ce patron.\n" +
                            "Cliquez sur la carte de Mitsy pour lui donner toutes\n" +
                            "vos voix. Chaque joueur a une voix par action.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(12).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.395f), SteamerGraphicUtils.He(0.098f),
                    "Valider ensuite en cliquant sur [VOTER].",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 14 : Second round */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(13).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.180f), SteamerGraphicUtils.He(0.400f),
                    SteamerGraphicUtils.Wi(0.678f), SteamerGraphicUtils.Wi(0.678f)*0.281f));
            tutoGraphicalContents.get(13).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.196f), SteamerGraphicUtils.He(0.707f),
                    "Lorsque tous les joueurs ayant des actions ont voté,\n"+
                            "leurs choix apparaissent sur l'écran.\n" +
                            "Ici, il n'y a pas de majorité absolue permettant d'élir\n" +
                            "un patron, on procède à un deuxième tour.\n"+
                            "Cliquez sur [BIS] pour répéter votre premier choix.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 15 : Majority */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(14).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.170f), SteamerGraphicUtils.He(0.480f),
                    SteamerGraphicUtils.Wi(0.724f), SteamerGraphicUtils.Wi(0.724f)*0.172f));
            tutoGraphicalContents.get(14).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.190f), SteamerGraphicUtils.He(0.670f),
                    "Le 4e joueur a concentré ses voix sur Mitsy.\n" +
                            "Le 3e joueur s'est abstenu, il n'a pas exprimé ses 2 voix.\n"+
                            "Mitsy obtient la majorité, elle prend la tête d'Amber.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 16 : New boss available, Black's turn */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(15).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.012f), SteamerGraphicUtils.He(0.240f),
                    SteamerGraphicUtils.Wi(0.809f), SteamerGraphicUtils.Wi(0.809f)*0.348f));
            tutoGraphicalContents.get(15).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.027f), SteamerGraphicUtils.He(0.655f),
                    "Un nouveau patron est désormais disponible.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(15).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.187f), SteamerGraphicUtils.He(0.478f),
                    "Au tour de Black maintenant !\n" +
                    "L'entreprise actuelle est indiquée en haut à droite.\n"+
                    "Comme pour Amber, nous devons coter un prix.\n" +
                    "Revoyons les événements...",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 17 is empty, Step 18 : Bid 12 */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            // Same pattern as steps 11 and 12: step 17 stays empty and index 17 is step 18.
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            tutoGraphicalContents.get(17).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.011f), SteamerGraphicUtils.He(0.600f),
                    SteamerGraphicUtils.Wi(0.578f), SteamerGraphicUtils.Wi(0.578f)*0.213f));
            tutoGraphicalContents.get(17).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.027f), SteamerGraphicUtils.He(0.790f),
                    "Vous avez encore acheté une action !\n" +
                            "Baissons un peu notre estimation pour la 2e\n" +
                            "cotation. Mettons $12.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Step 19 : No trade */
            tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
            // Step 19 is the last hand-coded step, at index 18; the loop below starts at step 20.
            tutoGraphicalContents.get(18).add(new SteamerSimpleDrawableArea(ID_IMG_TUTO,
                    SteamerGraphicUtils.Wi(0.011f), SteamerGraphicUtils.He(0.005f),
                    SteamerGraphicUtils.Wi(0.744f), SteamerGraphicUtils.Wi(0.744f)*0.549f));
            tutoGraphicalContents.get(18).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.027f), SteamerGraphicUtils.He(0.703f),
                    "Tous les joueurs ont fait la même estimation\n" +
                            "pour Black. Il n'y a pas d'achat/vente.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));
            tutoGraphicalContents.get(18).add(new SteamerTextZone(Goodwill.ID_FONT_XS,
                    SteamerGraphicUtils.Wi(0.319f), SteamerGraphicUtils.He(0.132f),
                    "Place au vote. Mettons toutes nos\nvoix sur Abel, le patron actuel.",
                    1.0f, SteamerAssetManager.HorizontalAlignment.LEFT, SteamerAssetManager.VerticalAlignment.TOP));

            /** Steps 20 to 38
             *  Their contents come from the tuto config provided by the steamer.
             */
            int indexStep = 20;
            // Adds 19 empty lists, for steps 20 to 38, bringing the total to 38 lists.
            while (indexStep <= 38) {
                tutoGraphicalContents.add(new ArrayList<ISteamerDrawable>());
                indexStep++;
            }
            // indexStep leaves the loop at 39, one past the last step added, and that value
            // becomes totalSteps.
            this.totalSteps = indexStep;

            // Each config line reads "x,y,side#text": x and y in thousandths, side "R" to anchor on the right
            for (int index = 1; index <= totalSteps; index++) {
                // The configuration step number equals the loop index. Its boxes are appended to
                // list index-1 after any hand-coded drawables, so empty steps such as 11 and 17
                // can be filled this way too.
                String[] lines = steamer.getTutoConfig(tutoNum, index);
                // A null array means the step has no configured boxes.
                if (lines!=null) {
                    for (String line: lines) {
                        // Splits at the first '#', so the text part may itself contain '#'. A line
                        // with no '#' gives pos -1, and substring(0, -1) then throws.
                        int pos = line.indexOf("#");
                        String left = line.substring(0, pos);
                        String[] coords = left.split(",");
                        String right = line.substring(pos+1);
                        // Lines whose left part does not split into exactly three fields are
                        // skipped. A non-numeric x or y makes parseInt throw
                        // NumberFormatException.
                        if (coords.length==3) {
                            // For example, "120,300,R#Hi" gives relX 0.12, relY 0.3, rightSide
                            // true and the text "Hi".
                            float relX = Integer.parseInt(coords[0])/1000.0f;
                            float relY = Integer.parseInt(coords[1])/1000.0f;
                            // Case-sensitive: any side other than exactly "R", including "r" or
                            // "L", is laid out from the left.
                            boolean rightSide = coords[2].equals("R");
                            // Created at 0,0 only so its size can be measured. The real location
                            // depends on that size and is set just after.
                            SteamerTextZone text = new SteamerTextZone(Goodwill.ID_FONT_XS,
                                    0.0f, 0.0f, right, 1.0f,
                                    SteamerAssetManager.HorizontalAlignment.LEFT,
                                    SteamerAssetManager.VerticalAlignment.TOP);
                            float textZoneW = text.GetTextZoneSize().Width;
                            float textZoneH = text.GetTextZoneSize().Height;
                            // On side R, relX counts in from WiForce(1.0f). The text width is then
                            // subtracted, so the box's right edge sits at the given offset and its
                            // left x moves as the text widens.
                            if (rightSide) {
                                // The right-anchored x subtracts the 0.015 offset and the text
                                // width. The y adds the measured height to He(relY+0.024f),
                                // placing the text by its top given the TOP alignment.
                                text.SetLocation(
                                        SteamerGraphicUtils.WiForce(1.0f)-SteamerGraphicUtils.Wi(relX+0.015f)-textZoneW,
                                        SteamerGraphicUtils.He(relY+0.024f)+textZoneH);
                            } else {
                                // The left-side x simply adds the 0.015 offset to relX. The y is
                                // computed exactly as on the right side.
                                text.SetLocation(
                                        SteamerGraphicUtils.Wi(relX+0.015f),
                                        SteamerGraphicUtils.He(relY+0.024f)+textZoneH);
                            }
                            // The frame starts at the unshifted relX/relY point and grows by twice
                            // the 0.015 and 0.024 offsets, one offset per side around the text. On
                            // side R its left x also subtracts the text width and both horizontal
                            // offsets, mirroring the text's placement.
                            SteamerFrame frame = new SteamerFrame(
                                    rightSide ?
                                            SteamerGraphicUtils.WiForce(1.0f)-SteamerGraphicUtils.Wi(relX)-textZoneW-2*SteamerGraphicUtils.Wi(0.015f)
                                            : SteamerGraphicUtils.Wi(relX),
                                    SteamerGraphicUtils.He(relY),
                                    textZoneW+2*SteamerGraphicUtils.Wi(0.015f),
                                    textZoneH+2*SteamerGraphicUtils.He(0.024f),
                                    SteamerGraphicUtils.Wi(0.002f),
                                    GWHelper.tutoBorderColor, GWHelper.tutoFillColor);
                            // The frame goes into the list before its text, so cleanAndReload
                            // hands the layer the frame first.
                            tutoGraphicalContents.get(index-1).add(frame);
                            tutoGraphicalContents.get(index-1).add(text);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the current step: it empties the layer, rebinds ID_IMG_TUTO to the step's picture, and
     * adds that step's drawables. tutoStep must be between 1 and the list size, or get throws.
     */
    public void cleanAndReload(SteamerLayer mainLayer) {
        // Removes every drawable on the layer, not only tutorial ones, so callers must add
        // anything else they need after this call.
        mainLayer.RemoveAllDrawables();
        SteamerAssetManager.UnregisterImage(ID_IMG_TUTO);
        // The file name is built from the tutorial and step numbers; for example, tutorial 1, step
        // 5 gives images/tuto1s5.png. This runs for every step, even one with no image area.
        SteamerAssetManager.RegisterImage(ID_IMG_TUTO, "images/tuto" + tutoNum + "s" + tutoStep + ".png");
        if (tutoGraphicalContents.get(tutoStep - 1) != null) {
            for (ISteamerDrawable d : tutoGraphicalContents.get(tutoStep - 1)) {
                mainLayer.AddDrawable(d);
            }
        }
    }

    /**
     * Builds a PlayerDto by copying each argument into its setter, in the order buildInitRoom
     * passes them; nothing is checked or derived.
     */
    private PlayerDto tutoPlayer(int id, String name, int amberActions, int blackActions,
                                 int crimsonActions, int cash, int rawValuation, int valuation) {
        PlayerDto player = new PlayerDto();
        player.setAmberActions(amberActions);
        player.setBlackActions(blackActions);
        player.setCrimsonActions(crimsonActions);
        player.setCash(cash);
        player.setId(id);
        player.setName(name);
        player.setRawValuation(rawValuation);
        player.setValuation(valuation);
        return player;
    }
}
