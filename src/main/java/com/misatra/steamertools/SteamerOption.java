package com.misatra.steamertools;

/**
 * A SteamerOption is a SteamerLayer with state (selected or deselected) that can be part of a group of options.
 * A SteamerOptionGroup must be used to group options.
 */
public class SteamerOption extends SteamerLayer {
    private boolean selected;
    private SteamerOptionGroup optionGroup = null;
    private ISteamerOptionSelection optionSelection;
    private Object tag;

    /**
     * Create an Option
     * @param left x position (left)
     * @param top y position (top)
     * @param width Option clickable width
     * @param height Option clickable height
     */
    public SteamerOption(float left, float top, float width, float height) {
        super(left,top);

        // Add an input that you can click
        AddInput(new SteamerClickableArea(0, 0, width, height, new SteamerAction() {
            @Override
            public void Click() {
                // An option outside any group ignores clicks, and select() likewise does nothing.
                if (optionGroup == null) return;

                // SteamerOption.this names the option. A plain this would be the anonymous action.
                optionGroup.selectOption(SteamerOption.this);
            }
        }));
        optionSelection = null;

        selected = false;
    }

    /**
     * Associate option to a group (done by the group when option is added)
     */
    void setOptionGroup(SteamerOptionGroup group) {
        this.optionGroup = group;
    }

    /**
     * Programatically select the option. The option groups will deselect the other options.
     */
    public void select() {
        if (optionGroup == null) return;

        optionGroup.selectOption(this);
    }

    /**
     * Select or deselect the option. The listener is notified when the state changes, or always if forceNotify is set.
     * This should never be used by the library user but only by the option group.
     */
    void select(boolean selected, boolean forceNotify) {
        // If option has a selection listener and option is changing state or we want to force notification
        if (optionSelection != null && (this.selected != selected || forceNotify)) optionSelection.selectionChanged(selected);
        // Assigned after notifying, so during selectionChanged the field still holds the previous
        // state.
        this.selected = selected;
    }

    /**
     * Set an option selection listener
     */
    public void setOptionSelection(ISteamerOptionSelection optionSelection) {
        this.optionSelection = optionSelection;
    }

    /**
     * Set a tag on this option
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Get the tag for this option
     */
    public Object getTag() { return tag; }

}
