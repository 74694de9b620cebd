/*
 * Dialog that shows an agreement taken from a JSON object and reports acceptance by id through the
 * API client. bindAgreement opens the dialog if it is not yet shown, fills the title, body and
 * link, and stores the handler. closeDialog sends the stored id as an "acceptAgreement" request
 * and then dismisses. cancelDialog either dismisses or warns, locks and schedules a
 * FinishRunnable.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

import org.json.JSONObject;

public class AgreementPage extends BaseDialog {
	private ApiClient agreementApi;
	private DefaultHandler callback;
	private TextView aboutText;
	private String agreementId;
	String link = "";
	private boolean forceAccept = false;
	private AsyncHttpResponseHandler requestCallback = new HttpCallback(this);
	private boolean toastShown = false;

	public AgreementPage() {
		super(R.layout.dialog_agreement, "dAgreement");
	}

	@Override
	public void onCreated() {
		agreementApi = new ApiClient();
		aboutText = (TextView) contentView.findViewById(R.id.about);

		contentView.findViewById(R.id.accept).setOnClickListener(new AcceptClickListener(this));
		dialog.setOnKeyListener(new BackKeyListener(this));
	}

	/**
	 * Keys are read in order and failures are ignored, so a missing key stops the rest: without
	 * "link", forceAccept keeps its previous value.
	 */
	public void bindAgreement(View mainView, JSONObject information, DefaultHandler handler) {
		if (!shown) {
			show2();
		}
		cancelable = false;
		try {
			agreementId = information.getString("id");
			titleView.setText(information.getString("title"));
			aboutText.setText(information.getString("about"));
			link = information.getString("link");
			forceAccept = information.getBoolean("force");
		} catch (Exception ignored) {
		}
		super.showView(mainView);
		callback = handler;
	}

	@Override
	public void closeDialog() {
		// The flag is set before the request is made, so it stays set even if building the JSON
		// fails.
		app.heartbeatDisabled = true;
		try {
			JSONObject info = new JSONObject();
			info.put("id", agreementId);
			agreementApi.requestByName("acceptAgreement", info.toString(), requestCallback);
		} catch (Exception ignored) {
		}
		dismissDialog();
	}

	@Override
	public void cancelDialog() {
		// An unforced agreement just closes; a forced one closes the app.
		if (!forceAccept) {
			dismissDialog();
		} else {
			Toast.makeText(app.activity, app.activity.getString(R.string.cannot_ignore), Toast.LENGTH_LONG).show();
			app.lock();
			// Each back press repeats the toast and lock, but toastShown lets only the first one
			// post the two-second FinishRunnable.
			if (!toastShown) {
				toastShown = true;
				app.container.postDelayed(new FinishRunnable(this), 2000L);
			}
		}
	}

	@Override
	public void onDismissed() {
		// When a handler is set, the base dismissal runs only if that handler reports it is not
		// active.
		if (callback != null) {
			if (!callback.isActive()) super.onDismissed();
		} else {
			super.onDismissed();
		}
	}
}
