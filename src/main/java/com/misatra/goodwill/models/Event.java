/*
 * An event card with an id and one or two effects. Matching and printing combine both effects, and
 * ordering uses the id alone.
 */
package com.misatra.goodwill.models;

import java.io.Serializable;

public class Event implements Comparable<Event> ,Serializable{
      
    private static final long serialVersionUID = -6730497888603350911L;
    
    private final int id;
    
    /**
     * Required, because isEvent and toString dereference it without a check.
     */
    private final EventEffect effect1;
    
    /**
     * Optional second effect; null means the event has a single effect.
     */
    private final EventEffect effect2;
    
    public Event(final int id, final EventEffect effect1, final EventEffect effect2){
        
        this.id = id;
        this.effect1 = effect1;
        this.effect2 = effect2;
    }

    public int getId() {
        return id;
    }

    public EventEffect getEffect1() {
        return effect1;
    }

    public EventEffect getEffect2() {
        return effect2;
    }

    public boolean hasEffect2(){

        return effect2 != null;
    }
    
    public boolean isEvent(EEvent ev){

        // True when either effect matches, so an event with advertising 2 on effect1 and
        // innovation 1 on effect2 matches both ADVERTISING2 and INNOVATION1.
        return effect1.isEvent(ev) || (hasEffect2() && effect2.isEvent(ev));
    }

    @Override
    public int compareTo(Event o) {
        // Only ids decide the order, so two events with equal ids compare as equal whatever their
        // effects.
        return Integer.compare(this.id, o.id);
    }
    
    @Override
    public String toString() {
        
        final StringBuffer sb = new StringBuffer();
        
        sb.append(effect1.toString());
        
        if (effect2 != null) {
            // One space between the two effects; each effect's own text is already trimmed.
            sb.append(' ');
            sb.append(effect2.toString());
        }
        
        return sb.toString();
    }
        
}
