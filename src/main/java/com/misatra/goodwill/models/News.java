/*
 * A news item that places an event at a position with a percentage step and lists the names of
 * players told about it. The shown percentage depends on the event's effects, while ordering uses
 * only the nominal step. Clones get their own player list but share the event.
 */
package com.misatra.goodwill.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class News implements Cloneable, Comparable<News>, Serializable {
    
    private static final long serialVersionUID = -118595653844256064L;
    
    private final int position;
    
    protected final Event event;
    
    protected final EPercentage percentage;
    
    protected List<String> playersAwared = new ArrayList<String>();
    
    public News(final int position, final Event event, final EPercentage percentage) {
        
        this.position = position;
        this.event = event;
        this.percentage = percentage;
    }
    
    public News(final int position, final Event event, final EPercentage percentage, final List<String> playersAwared) {
        
        this(position, event, percentage);
        // Keeps the given list itself, not a copy.
        this.playersAwared = playersAwared;
    }
    
    public int getPosition() {
        return position;
    }
    
    public Event getEvent() {
        return event;
    }
    
    public EPercentage getPercentage() {
        return percentage;
    }
    
    public int getEffectivePercentage() {
        
        int percentage;
        
        // Each effect chooses between the real and the nominal figure on its own. With two effects
        // the two figures are averaged with integer division: FIFTY with one plain effect and one
        // advertising effect gives (83 + 50) / 2 = 66.
        if (event.getEffect1().isUseRealPercentage())
            percentage = this.percentage.getRealPercentage();

        else percentage = this.percentage.getValue();

        if (event.getEffect2() != null)
            return (percentage + (event.getEffect2().isUseRealPercentage() ? this.percentage.getRealPercentage() : this.percentage.getValue())) / 2;
        
        return percentage;
    }
    
    public List<String> getPlayersAwared() {
        return playersAwared;
    }
    
    public boolean isEvent(EEvent ev){

        return this.event.isEvent(ev);
    }

    @Override
    public News clone() {
        
        try {
            
            final News clone = (News) super.clone();
            clone.playersAwared = new ArrayList<String>(playersAwared);
            return clone;

        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public String toString() {
        
        return String.format("%s %s", percentage, event);
    }
    
    public int compareTo(News n) {
        
        // Compares nominal values, not effective ones, so TEN ranks below TWENTY whatever their
        // effective figures are.
        return Integer.compare(percentage.value, n.getPercentage().value);
    }
}
