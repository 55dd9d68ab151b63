/*
 * Derives summary statistics from a replay's audit trail: capital extremes and final values per
 * company, scandal counts, resource price ranges, boss election and mercato counts, and
 * bankruptcies. Only extract creates an instance. It stores the replay, takes the first record as
 * the ATRStart, and runs one pass per statistic over the full record list, each writing
 * string-keyed integers into roomInfos. The capital pass reads atrStart, so it must run after that
 * field is set.
 */
package com.misatra.gwlib;

import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EResource;
import com.misatra.gwlib.audittrail.ATRBankruptcy;
import com.misatra.gwlib.audittrail.ATRBossMercato;
import com.misatra.gwlib.audittrail.ATRChangeBoss;
import com.misatra.gwlib.audittrail.ATRChangeCapital;
import com.misatra.gwlib.audittrail.ATRChangeResourcePrice;
import com.misatra.gwlib.audittrail.ATREndOfYear;
import com.misatra.gwlib.audittrail.ATRScandal;
import com.misatra.gwlib.audittrail.ATRStart;
import com.misatra.gwlib.audittrail.AuditTrailRecord;
import com.misatra.gwlib.domain.dto.ReplayDto;

import java.util.HashMap;

public class ReplayInfo {
    /**
     * Column indices into each company's row of the capital table.
     */
    private static final int MIN_IDX = 0;
    private static final int MAX_IDX = 1;
    private static final int FINAL_IDX = 2;
    /**
     * Row indices for the three companies; records index the arrays by ECompany.getId(), so these
     * values must match those ids.
     */
    private static final int AMBER = 0;
    private static final int BLACK = 1;
    private static final int CRIMSON = 2;

    private ReplayDto replay;
    private ATRStart atrStart;
    /**
     * Aggregated statistics keyed by names such as CAPITAL_MIN_AMBER or SCANDALS_COUNT; the getter
     * returns this live map.
     */
    private HashMap<String, Integer> roomInfos = new HashMap<>();
    private HashMap<Integer,HashMap<String,Integer>> playerInfos = new HashMap<>();

    public HashMap<String, Integer> getRoomInfos() {
        return roomInfos;
    }

    public HashMap<Integer, HashMap<String, Integer>> getPlayerInfos() {
        return playerInfos;
    }

    public ReplayDto getReplay() {
        return replay;
    }

    public ATRStart getAtrStart() {
        return atrStart;
    }

    /**
     * Private, so instances only come from extract.
     */
    private ReplayInfo(){}

    /**
     * Returns null when the replay or its record list is null. The first record is cast to
     * ATRStart, so a list that does not begin with one fails here.
     */
    public static ReplayInfo extract(ReplayDto replay) {
        if (replay == null || replay.getAllRecords() == null)
            return null;
        ReplayInfo res = new ReplayInfo();
        res.replay = replay;
        res.atrStart = (ATRStart) replay.getAllRecords().get(0);
        res.minMaxFinalCapital();
        res.scandals();
        res.resources();
        res.bosses();
        res.bankruptcy();
        return res;
    }

    /**
     * Counts ATRBossMercato records as MERCATO and, for every EBoss constant, how many
     * ATRChangeBoss records elected it; a null new boss is tallied under EBoss.NULL. Seeding every
     * constant with 0 gives absent bosses a key and keeps the increments from unboxing null.
     */
    private void bosses(){
        int mercatoCount = 0;
        HashMap<EBoss,Integer> bosses = new HashMap<>();
        EBoss[] bossEnum = EBoss.values();
        for(EBoss boss : bossEnum)
            bosses.put(boss, 0);
        for (AuditTrailRecord record : replay.getAllRecords()) {
            if (record instanceof ATRBossMercato)
                mercatoCount++;
            if (record instanceof ATRChangeBoss) {
                EBoss boss = ((ATRChangeBoss) record).getNewBoss();
                if (boss != null)
                    bosses.put(boss, 1 + bosses.get(boss));
                else
                    bosses.put(EBoss.NULL, 1 + bosses.get(EBoss.NULL));
            }
        }
        roomInfos.put("MERCATO", mercatoCount);
        bossEnum = EBoss.values();
        for(EBoss boss : bossEnum)
            roomInfos.put("ELECTED_BOSS_"+boss.name(), bosses.get(boss));
    }

    private void resources(){
        // Each range starts at 10, so a resource with no price change reports 10/10 and every
        // range includes 10. For example, oil changes to 12 then 8 give min 8 and max 12, while a
        // single change to 12 gives min 10 and max 12.
        int oilMin = 10;
        int oilMax = 10;
        int laborMin = 10;
        int laborMax = 10;
        int coalMin = 10;
        int coalMax = 10;
        for (AuditTrailRecord record : replay.getAllRecords()) {
            if (record instanceof ATRChangeResourcePrice) {
                ATRChangeResourcePrice cp = (ATRChangeResourcePrice) record;
                if (cp.getResource() == EResource.OIL) {
                    if (cp.getPriceAfter() < oilMin)
                        oilMin = cp.getPriceAfter();
                    if (cp.getPriceAfter() > oilMax)
                        oilMax = cp.getPriceAfter();
                } else if (cp.getResource() == EResource.LABOR) {
                    if (cp.getPriceAfter() < laborMin)
                        laborMin = cp.getPriceAfter();
                    if (cp.getPriceAfter() > laborMax)
                        laborMax = cp.getPriceAfter();
                } else if (cp.getResource() == EResource.COAL) {
                    if (cp.getPriceAfter() < coalMin)
                        coalMin = cp.getPriceAfter();
                    if (cp.getPriceAfter() > coalMax)
                        coalMax = cp.getPriceAfter();
                }
            }
        }
        roomInfos.put("RESOURCE_OIL_MIN",oilMin);
        roomInfos.put("RESOURCE_OIL_MAX",oilMax);
        roomInfos.put("RESOURCE_LABOR_MIN",laborMin);
        roomInfos.put("RESOURCE_LABOR_MAX",laborMax);
        roomInfos.put("RESOURCE_COAL_MIN",coalMin);
        roomInfos.put("RESOURCE_COAL_MAX",coalMax);
    }

    private void scandals(){
        // One counter per company id; an id outside 0 to 2 would overrun the array.
        int[] scandals = new int[3];
        for (AuditTrailRecord record : replay.getAllRecords()) {
            if (record instanceof ATRScandal) {
                scandals[((ATRScandal) record).getCompany().getId()]++;
            }
        }
        roomInfos.put("SCANDALS_AMBER",scandals[AMBER]);
        roomInfos.put("SCANDALS_BLACK",scandals[BLACK]);
        roomInfos.put("SCANDALS_CRIMSON",scandals[CRIMSON]);
        roomInfos.put("SCANDALS_COUNT",scandals[AMBER] + scandals[BLACK] + scandals[CRIMSON]);
    }

    /**
     * BANKRUPTCY_COUNT counts every ATRBankruptcy record, repeats included. The per-company keys
     * are set to 1 only for companies that went bankrupt and are left absent otherwise. Any
     * company other than Amber or Black is recorded under Crimson.
     */
    private void bankruptcy(){
        int count = 0;
        for (AuditTrailRecord record : replay.getAllRecords()) {
            if (record instanceof ATRBankruptcy) {
                count++;
                ATRBankruptcy br = (ATRBankruptcy)record;
                if (br.getCompany() == ECompany.Amber)
                    roomInfos.put("BANKRUPTCY_AMBER",1);
                else if (br.getCompany() == ECompany.Black)
                    roomInfos.put("BANKRUPTCY_BLACK",1);
                else
                    roomInfos.put("BANKRUPTCY_CRIMSON",1);
            }
        }
        roomInfos.put("BANKRUPTCY_COUNT",count);
    }

    /**
     * Min and max start at each company's initial capital from atrStart. ATRChangeCapital updates
     * only the named company's range, while ATREndOfYear updates all three and overwrites their
     * final values. For example, if Amber starts at 100, changes to 80 and ends a year at 120, the
     * result is min 80, max 120, final 120. Final stays 0 when no year end was recorded.
     */
    private void minMaxFinalCapital(){
        int[][] capitals = new int[3][3];
        capitals[AMBER][MIN_IDX] = capitals[AMBER][MAX_IDX] = atrStart.getInitContext().getAmberCompany().getCapital();
        capitals[BLACK][MIN_IDX] = capitals[BLACK][MAX_IDX] = atrStart.getInitContext().getBlackCompany().getCapital();
        capitals[CRIMSON][MIN_IDX] = capitals[CRIMSON][MAX_IDX] = atrStart.getInitContext().getCrimsonCompany().getCapital();
        for(AuditTrailRecord record : replay.getAllRecords()) {
            if (record instanceof ATRChangeCapital) {
                ATRChangeCapital ch = (ATRChangeCapital)record;
                int id = ch.getCompany().getId();
                capitals[id][MIN_IDX] = Math.min(capitals[id][MIN_IDX], ch.getNewCapital());
                capitals[id][MAX_IDX] = Math.max(capitals[id][MAX_IDX], ch.getNewCapital());
            } else if (record instanceof ATREndOfYear) {
                ATREndOfYear eoy = (ATREndOfYear)record;
                capitals[AMBER][MIN_IDX] = Math.min(capitals[AMBER][MIN_IDX], eoy.getAmberCapitalAfter());
                capitals[AMBER][MAX_IDX] = Math.max(capitals[AMBER][MAX_IDX], eoy.getAmberCapitalAfter());
                capitals[AMBER][FINAL_IDX] = eoy.getAmberCapitalAfter();

                capitals[BLACK][MIN_IDX] = Math.min(capitals[BLACK][MIN_IDX], eoy.getBlackCapitalAfter());
                capitals[BLACK][MAX_IDX] = Math.max(capitals[BLACK][MAX_IDX], eoy.getBlackCapitalAfter());
                capitals[BLACK][FINAL_IDX] = eoy.getBlackCapitalAfter();

                capitals[CRIMSON][MIN_IDX] = Math.min(capitals[CRIMSON][MIN_IDX], eoy.getCrimsonCapitalAfter());
                capitals[CRIMSON][MAX_IDX] = Math.max(capitals[CRIMSON][MAX_IDX], eoy.getCrimsonCapitalAfter());
                capitals[CRIMSON][FINAL_IDX] = eoy.getCrimsonCapitalAfter();
            }
        }
        roomInfos.put("CAPITAL_MIN_AMBER",capitals[AMBER][MIN_IDX]);
        roomInfos.put("CAPITAL_MAX_AMBER",capitals[AMBER][MAX_IDX]);
        roomInfos.put("CAPITAL_FINAL_AMBER",capitals[AMBER][FINAL_IDX]);
        roomInfos.put("CAPITAL_MIN_BLACK",capitals[BLACK][MIN_IDX]);
        roomInfos.put("CAPITAL_MAX_BLACK",capitals[BLACK][MAX_IDX]);
        roomInfos.put("CAPITAL_FINAL_BLACK",capitals[BLACK][FINAL_IDX]);
        roomInfos.put("CAPITAL_MIN_CRIMSON",capitals[CRIMSON][MIN_IDX]);
        roomInfos.put("CAPITAL_MAX_CRIMSON",capitals[CRIMSON][MAX_IDX]);
        roomInfos.put("CAPITAL_FINAL_CRIMSON",capitals[CRIMSON][FINAL_IDX]);
    }
}
