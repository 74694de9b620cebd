/*
 * A runnable on the UI thread that advances the page's countdown by one tick.
 */
package net.norlalin.keiko.page;

class CountdownTick implements Runnable {
    final CountdownHandler owner;

    CountdownTick(CountdownHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.onCountdownTick();
    }

}
