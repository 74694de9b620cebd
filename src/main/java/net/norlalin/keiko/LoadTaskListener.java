/*
 * Clears the controller's adLoading guard whenever isActive is queried, so a later
 * startSessionTask can run, then answers as the base handler does.
 */
package net.norlalin.keiko;

import net.norlalin.keiko.lib.DefaultHandler;

class LoadTaskListener extends DefaultHandler {
    final AppController controller;

    LoadTaskListener(AppController controller) {
        this.controller = controller;
    }

    @Override
    public boolean isActive() {
        controller.adLoading = false;
        return super.isActive();
    }
}
