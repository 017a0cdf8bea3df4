/*
 * Runnable that calls owner.layoutDice with the stored value when run. Every branch of the switch
 * makes the same call, so the type given at construction does not change what happens.
 */
package com.galderix.kit.ui.toolbox;

public final class IndexedRunnable implements Runnable {

    public IndexedRunnable(DiceActivity owner, int value, int type) {
        this.type = type;
        this.owner = owner;
        this.value = value;
    }

    public final int type;
    public final int value;
    public final DiceActivity owner;

    @Override
    public final void run() {
        switch(this.type) {
            case 0:
                this.owner.layoutDice(this.value);
                return;
            case 1:
                this.owner.layoutDice(this.value);
                return;
            case 2:
                this.owner.layoutDice(this.value);
                return;
            default:
                this.owner.layoutDice(this.value);
        }
    }
}
