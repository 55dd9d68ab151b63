/*
 * Mutable tally pairing a boss with a percentage and a voice count, used when weighing boss
 * choices. Tallies are adjusted through addPercentage and incVoice. clone gives a separate copy so
 * a tally can change without touching the original. Ordering is ascending by percentage, then by
 * voices, then by BossHelper.compare on the boss.
 */
package com.misatra.goodwill.models;

import com.misatra.goodwill.helpers.BossHelper;

import java.io.Serializable;

public class BossChoose implements Comparable<BossChoose>, Cloneable, Serializable {

    private static final long serialVersionUID = 3304473088270929859L;

    protected EBoss boss;
    protected int percentage;
    protected int voice;

    public BossChoose() {
    }

    public BossChoose(EBoss boss, int percentage, int voice) {
        this.boss = boss;
        this.percentage = percentage;
        this.voice = voice;
    }

    public BossChoose(EBoss boss, int percentage) {
        this(boss, percentage, 0);
    }

    public EBoss getBoss() {
        return boss;
    }

    public void setBoss(EBoss boss) {
        this.boss = boss;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void addPercentage(int percentage) {
        this.percentage += percentage;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public void incVoice() {
        ++voice;
    }

    @Override
    public BossChoose clone() {
        try {
            // All fields are an enum or ints, so the shallow copy shares no mutable state.
            return (BossChoose)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int compareTo(BossChoose o) {
        // For example, 40% with v=2 sorts before 40% with v=3; only a full tie falls through to
        // the boss comparison.
        int cmp = Integer.compare(percentage, o.percentage);
        if(cmp == 0) {
            cmp = Integer.compare(voice, o.voice);
        }
        if(cmp == 0) {
            cmp = BossHelper.compare(boss, o.boss);
        }
        return cmp;
    }

    @Override
    public String toString() {
        return String.format("%s:%d%% v=%d", boss, percentage, voice);
    }

}
