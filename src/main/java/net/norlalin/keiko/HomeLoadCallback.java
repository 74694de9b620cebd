package net.norlalin.keiko;

import net.norlalin.keiko.comment.AgreementPage;
import net.norlalin.keiko.lib.EventSink;

import org.json.JSONObject;

class HomeLoadCallback extends EventSink {
    final AppController controller;

    HomeLoadCallback(AppController controller) {
        this.controller = controller;
    }

    @Override
    public void onEventWithData(int event, Object data) {
        // Any event other than 1 frees the guard so startSessionTask can run again.
        if (event != 1) {
            controller.adLoading = false;
            return;
        }

        // bindAgreement gets loadListener, which frees the guard later; a refusal (suspended or
        // locked) frees it at once, so the next check tries again.
        if (controller.tryOpenOverlay(AgreementPage.class)) {
            ((AgreementPage) controller.activeOverlay).bindAgreement(
                    controller.container, (JSONObject) data, controller.loadListener);
        } else {
            controller.adLoading = false;
        }
    }
}
