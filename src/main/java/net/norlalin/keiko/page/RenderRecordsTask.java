/*
 * Runnable that calls CreditPage.renderRecords; trackPageStart posts it to render records that
 * arrived while the page was hidden.
 */
package net.norlalin.keiko.page;

class RenderRecordsTask implements Runnable {
    final CreditPage owner; 

    RenderRecordsTask(CreditPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.renderRecords();
    }
}
