/*
 * Holds a boss's fixed stats (salary, innovation, yield, advertising, dividend flag, two
 * innovation policies) plus one mutable ranking value, and judges whether hiring it could pay off
 * for a company. deltaResourceIfInnovate asks BossHelper which resource innovating would remove
 * and compares its price with the price of the first policy's target resource. couldBeGoodFor
 * combines that delta with a salary ceiling, the company's optimization state and the years left
 * in the game. Natural ordering is by salary.
 */
package com.misatra.goodwill.models;

import com.misatra.goodwill.helpers.BossHelper;

import java.io.Serializable;

public class Boss implements Comparable<Boss>, Serializable {

    private static final long serialVersionUID = 121011476224107904L;

    private final EBoss id;
    private final int innovation;
    private final int yield;
    private final int advertising;
    private final int salary;
    private final boolean isForDividends;
    private final InnovationPolicy innovationPolicy1;
    private final InnovationPolicy innovationPolicy2;

    /**
     * Extra index used to rank bosses when evaluating them.
     */
    private int performanceIndicator;

    /**
     * Leaves both innovation policies null.
     */
    public Boss(EBoss id, int salary, int innovation, int yield, int advertising, boolean isForDividends) {
        this(id, salary, innovation, yield, advertising, isForDividends, null, null);
    }

    public Boss(EBoss id, int salary, int innovation, int yield, int advertising, boolean isForDividends, InnovationPolicy innovationPolicy1, InnovationPolicy innovationPolicy2) {
        this.id = id;
        this.salary = salary;
        this.innovation = innovation;
        this.yield = yield;
        this.advertising = advertising;
        this.isForDividends = isForDividends;
        this.innovationPolicy1 = innovationPolicy1;
        this.innovationPolicy2 = innovationPolicy2;
    }

    public EBoss getId() {
        return id;
    }

    public int getInnovation() {
        return innovation;
    }

    public int getYield() {
        return yield;
    }

    public int getAdvertising() {
        return advertising;
    }

    public int getSalary() {
        return salary;
    }

    public boolean isForDividends() {
        return isForDividends;
    }

    public InnovationPolicy getInnovationPolicy1() {
        return innovationPolicy1;
    }

    public InnovationPolicy getInnovationPolicy2() {
        return innovationPolicy2;
    }

    public int getPerformanceIndicator() {
        return performanceIndicator;
    }

    public void setPerformanceIndicator(int performanceIndicator) {
        this.performanceIndicator = performanceIndicator;
    }

    @Override
    public int compareTo(Boss o) {
        // Ascending by salary, with a null argument treated as salary 0; for example, salary 3
        // against salary 5 returns -2.
        return salary - (o != null ? o.salary : 0);
    }

    /**
     * Price of the removed resource minus the price of the first policy's target. For example,
     * removing oil priced 12 in favour of coal priced 8 gives 4. The result is 0 when the boss has
     * no innovation or BossHelper removes nothing.
     */
    public int deltaResourceIfInnovate(Company company, Context game) {
        if(innovation > 0) {
            EResource resource = BossHelper.removeResourceWhenInnovating(this, company);
            if(resource != null) {
                return game.getPrice(resource) - game.getPrice(innovationPolicy1.getTo());
            }
        }
        return 0;
    }

    public boolean couldBeGoodFor(Company firm, Context game) {
        // The default salary ceiling is 5.
        return couldBeGoodFor(firm, game, 5);
    }

    public boolean couldBeGoodFor(Company firm, Context game, int maxSalary) {
        // Baseline: only bosses without innovation whose salary is at or below the ceiling
        // qualify.
        boolean couldBeGood = (innovation == 0) && (salary <= maxSalary);

        // For an optimizing boss on a company holding duplicate resources, this replaces the
        // baseline in either direction, ignoring salary. It is good if the resource that would be
        // dropped still has a price, or if more than one year remains.
        if(yield > 0 && firm.isOptimizable()) {
            int price = game.getPrice(BossHelper.removeResourceWhenOptimizing(firm));
            couldBeGood = price > 0 || game.getRemainingYears() > 1;
        }

        if(!couldBeGood) {
            if(innovation > 0) {
                int delta = deltaResourceIfInnovate(firm, game);
                // The && binds first, so an innovator passes with any non-negative delta, or with
                // a loss of up to 5 when more than one year remains. For example, a delta of -3
                // passes with 2 years left and fails with 1.
                couldBeGood = (delta >= 0) || (delta >= -5) && (game.getRemainingYears() > 1);
            }
        }

        return couldBeGood;
    }

    @Override
    public String toString() {
        // Only non-zero stats are printed; advertising is labelled marketShare and yield is
        // labelled optimization.
        StringBuffer sb = new StringBuffer(id.toString());

        if(salary != 0) {
            sb.append(String.format(" salary=%d", salary));
        }
        if(advertising != 0) {
            sb.append(String.format(" marketShare=%d", advertising));
        }
        if(innovation != 0) {
            sb.append(String.format(" innovation=%d", innovation));
        }
        if(yield != 0) {
            sb.append(String.format(" optimization=%d", yield));
        }
        if(isForDividends) {
            sb.append(" dividend");
        }
        if(innovationPolicy1 != null) {
            // Assumes innovationPolicy2 is set whenever innovationPolicy1 is.
            sb.append(String.format(" %s->%s %s->%s", innovationPolicy1.getFrom(), innovationPolicy1.getTo(), innovationPolicy2.getFrom(), innovationPolicy2.getTo()));
        }

        if(performanceIndicator != 0) {
            sb.append(String.format(" perf=%d", performanceIndicator));
        }

        return sb.toString();
    }

}
