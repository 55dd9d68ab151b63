package com.misatra.steamertools;

import java.util.ArrayList;
import java.util.List;

public class SteamerOptionGroup {
    private List<SteamerOption> options = new ArrayList<SteamerOption>();
    private SteamerOption selectedOption = null;

    /**
     * Add an option to the group
     */
    public void addOption(SteamerOption option) {
        // Duplicates (by equals) are ignored.
        if (options.contains(option)) return;
        synchronized (options) {
            options.add(option);
            // Back-link so that a click on the option routes to this group.
            option.setOptionGroup(this);
        }
    }

    /**
     * Get selected option
     */
    public SteamerOption getSelectedOption() {
        return selectedOption;
    }

    /**
     * Select an option (option must be part of the group) => deselect others if there were one selected
     * Use selectOption(SteamerOption, boolean) if you want control over notification
     */
    public void selectOption(SteamerOption option) {
        selectOption(option, false);
    }

    /**
     * Select an option (option must be part of the group) => deselect others if there were one selected
     * This method allows control over notification while the previous one does not (it only notifies of
     * changes)
     */
    public void selectOption(SteamerOption option, boolean forceNotify) {
        // Options not in the group are ignored, and the current selection stays.
        if (!options.contains(option)) return;

        // Tell others they are deselected
        synchronized (options) {
            // Others are deselected before the new one is selected, so listeners see the old
            // option turn off first. Reselecting the current option notifies nobody unless
            // forceNotify is set.
            for (SteamerOption optionItem : options)
                if (optionItem != option)
                    optionItem.select(false, forceNotify);
        }

        // Tell new one it is selected
        selectedOption = option;
        selectedOption.select(true, forceNotify);
    }
}
