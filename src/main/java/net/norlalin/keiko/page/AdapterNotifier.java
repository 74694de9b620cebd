/*
 * Runnable that, when run, calls notifyDataSetChanged on the medal adapter reached through its
 * owner callback.
 */
package net.norlalin.keiko.page;

class AdapterNotifier implements Runnable {
    final MedalPagesCallback owner;

    AdapterNotifier(MedalPagesCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.medal.medalAdapter.notifyDataSetChanged();
    }
}
