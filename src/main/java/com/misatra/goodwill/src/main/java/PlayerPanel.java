/*
 * Lays out up to six player rows in a fixed-height panel, with three translucent company-coloured
 * columns along the right edge behind the per-company figures. refreshPlayers must run first: its
 * first call creates one row per player, indexed by player id minus one. Every other method then
 * routes server states, pricings, deals, cash changes and bankruptcies to the matching row. Beyond
 * the last player list and the local player id, the panel keeps no game values of its own.
 */
package com.misatra.goodwill.src.main.java;

import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerState;
import com.misatra.goodwill.models.Pricing;
import com.misatra.gwlib.audittrail.ATRBankruptcy;
import com.misatra.gwlib.audittrail.ATRChangePlayerCash;
import com.misatra.gwlib.audittrail.ATRDeal;
import com.misatra.gwlib.audittrail.PlayerCashAndValo;
import com.misatra.gwlib.domain.dto.PlayerDto;
import com.misatra.gwlib.domain.dto.PlayerStateDto;
import com.misatra.steamertools.SteamerGraphicUtils;
import com.misatra.steamertools.SteamerLayer;
import com.misatra.steamertools.SteamerRectangle;

import java.util.Arrays;
import java.util.List;

public class PlayerPanel extends SteamerLayer {

    private List<PlayerDto> players;
    private PlayerRow[] playerRows;

    private int myPlayerId = 0;

    /**
     * Static, so it is shared by every panel and set by the most recently constructed one; it
     * spans from x to the right screen edge.
     */
    private static float rowWidth;
    private static final float panelHeight = SteamerGraphicUtils.He(0.73148f);

    public static final float columnWidthRatio = 0.05f;
    /**
     * Six equal row slots, matching the fixed player count used in firstInit.
     */
    public static final float rowHeight = panelHeight / 6;

    private boolean bInitDone = false;


    public PlayerPanel(float x, float y) {
        super(x, y);
        rowWidth = SteamerGraphicUtils.WiForce(1) - x;

        // companyId 1 to 3 places the columns 3, 2 and 1 column widths from the right edge, so
        // together they fill the last three column widths of every row.
        for (int companyId = 1; companyId <= 3; companyId++) {
            SteamerRectangle colorForCompany = new SteamerRectangle(
                    rowWidth - (4 - companyId) * SteamerGraphicUtils.Wi(columnWidthRatio),
                    SteamerGraphicUtils.He(0),
                    SteamerGraphicUtils.Wi(columnWidthRatio),
                    panelHeight,
                    GWHelper.companyColors[companyId - 1]
            );
            colorForCompany.SetOpacity(0.5f);
            AddDrawable(colorForCompany);
        }

    }

    public void refreshPricings(ECompany company, List<Pricing> pricings){
        for(Pricing pricing : pricings){
            // Pricing player ids are 1-based. company.getId() is used by PlayerRow as an index
            // into its three-element arrays.
            playerRows[pricing.getPlayerId()-1].updatePreviousQuote(company.getId(), pricing.getPricing());
        }
    }

    public void refreshPlayerStates(List<PlayerStateDto> playerStates, boolean afterFailedPoll){
        for(PlayerStateDto playerState : playerStates){
            if(playerState.getId()==0) continue;  // skip player id 0
            // Any of these three waiting or idle states counts as having acted this round; any
            // other state shows the not-played bullet.
            boolean hasPlayedThisRound = Arrays.asList(EPlayerState.WAITING_FOR_OTHERS_TO_VOTE, EPlayerState.WAITING_FOR_OTHERS_TO_PRICE, EPlayerState.IDLE )
                    .contains(playerState.getState());

            playerRows[playerState.getId()-1].setPlayerHasPlayed(hasPlayedThisRound);
            playerRows[playerState.getId()-1].setBotIndicator(playerState.isBot());
            // Bot must be set before quit, because setQuitIndicator picks the name font from the
            // stored bot flag, and for a quit player its own font wins.
            playerRows[playerState.getId()-1].setQuitIndicator(playerState.isPlayerQuit());

            // Except after a failed poll, the local player's row always shows level 0.
            if(playerState.getId()==myPlayerId && !afterFailedPoll){
                playerRows[playerState.getId()-1].setNetworkIndicator(0);
            }
            else {
                // update heartbeat indicator : under 6 s -> 0, up to 12.5 s -> 1, otherwise (or negative) -> 2
                int level = 2;
                // For example, 5,999 ms gives 0, both 6,000 and 12,500 give 1, and 12,501 or -1
                // give 2.
                if (playerState.getLastHeartBeatElapsedTime() >= 0 && playerState.getLastHeartBeatElapsedTime()<6_000) level = 0;
                else if(playerState.getLastHeartBeatElapsedTime()>=0 && playerState.getLastHeartBeatElapsedTime()<=12_500) level=1;

                playerRows[playerState.getId()-1].setNetworkIndicator(level);
            }


        }


    }

    /**
     * Rows are built only on the first call and never rebuilt. A later list must therefore use ids
     * within the first list's size, and the highlighted local row stays the one chosen on that
     * first call.
     */
    public void refreshPlayers(List<PlayerDto> players, int myPlayerId) {

        this.players = players;
        this.myPlayerId = myPlayerId;

        if(!bInitDone){
            firstInit();
        }

        for (PlayerDto player : this.players) {
            PlayerRow row = playerRows[player.getId() - 1];
            row.refresh(player);
        }
    }

    private void firstInit(){
        // The array length is the player count while indexing uses id - 1, so ids must run from 1
        // to the list size.
        playerRows = new PlayerRow[players.size()];
        for (PlayerDto player : players) {
            int nbPlayers = 6;
            // Id 1 gets a y of five row heights and id 6 gets 0, giving each id its own fixed
            // slot.
            float heightForRow = (nbPlayers - player.getId()) * rowHeight;
            playerRows[player.getId() - 1] = new PlayerRow(
                    SteamerGraphicUtils.Wi(0),
                    heightForRow,
                    rowWidth,
                    player.getId(),
                    player.getName(),
                    player.getId() == myPlayerId
            );
            AddLayer(playerRows[player.getId() - 1]);
        }
        bInitDone = true;
    }

    public void clearDealGaps(){
        // Iterates up to the list size, relying on the row array having been sized from the same
        // list.
        for(int i=0; i < players.size(); i++){
            playerRows[i].clearDealGaps();
        }
    }

    public void displayDeal(ATRDeal atrDeal){
        int companyId = atrDeal.getCompany().getId();
        // Clearing first leaves only the latest deal's markers visible; the buyer's count then
        // goes up by one and the seller's down by one.
        clearDealGaps();
        playerRows[atrDeal.getBuyerId()-1].showDealGap(companyId, true);
        playerRows[atrDeal.getSellerId()-1].showDealGap(companyId, false);
    }

    public void displayChangeCash(ATRChangePlayerCash atrChangePlayerCash){
        displayChangeCash(atrChangePlayerCash, true);
    }
    /**
     * With animate false, only the stored values change. The shown text waits for the next refresh or
     * animated change.
     */
    public void displayChangeCash(ATRChangePlayerCash atrChangePlayerCash, boolean animate){
        int newCash = atrChangePlayerCash.getNewCash();
        int playerId = atrChangePlayerCash.getPlayerId();
        int newValoReal = atrChangePlayerCash.getNewRealValuation();
        int newValoRaw = atrChangePlayerCash.getNewRawValuation();
        playerRows[playerId-1].displayChangeCash(newCash, newValoRaw, newValoReal, animate);
    }

    public void displayChangeCashValo(List<PlayerCashAndValo> playersChangeCash){
        displayChangeCashValo(playersChangeCash, true);
    }
    public void displayChangeCashValo(List<PlayerCashAndValo> playersChangeCash, boolean animate){
        // A null list is ignored. Each entry either animates its player's row or silently stores
        // the new values there.
        if(playersChangeCash==null) return;
        for(PlayerCashAndValo playerCash : playersChangeCash){
            playerRows[playerCash.getPlayerId()-1].displayChangeCash(
                    playerCash.getCash(), playerCash.getRawValuation(), playerCash.getRealValuation(), animate
            );
        }
    }

    public void displayBankruptcy(ATRBankruptcy atrBankruptcy){
        // Every row stops showing that company's quote and share count.
        for(PlayerRow playerRow : playerRows){
            playerRow.displayBankrupcty(atrBankruptcy.getCompany());
        }
    }

}
