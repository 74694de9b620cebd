/*
 * Runs ApiClient.requestByName against a local ApiServer and checks what reaches the handler and
 * what the client does on its own. Every test goes through call, which attaches a Reply, sends the
 * request and pumps the main looper until onFinish has run. A null json afterwards means the
 * client kept the reply from onResponse and acted itself, through the clock offset, the settings,
 * the page stack or a toast. The tests share the static AppPreferences.timeOffset, so tearDown
 * resets it after every test.
 */
package net.norlalin.keiko.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.MainActivity;
import net.norlalin.keiko.R;
import net.norlalin.keiko.page.LoginPage;
import net.norlalin.keiko.server.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private ApiServer server;
    private AppController app;

    /**
     * Records the last reply passed to onResponse and whether onFinish ran; json stays null when
     * the client handles the reply itself.
     */
    static class Reply extends JsonResponseHandler {
        JSONObject json;
        boolean finished;

        @Override
        public void onResponse(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; apiUrl() reports it, and TestApp.wire stores
        // that URL in the preferences file before the settings are built.
        server = ApiServer.start(0);
        app = TestApp.wire(server.apiUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        AppPreferences.timeOffset = 0;
    }

    /**
     * Returns only after onFinish, so the assertions see the handler's final state and never a
     * request still in flight.
     */
    private Reply call(String api, String args) throws Exception {
        Reply reply = new Reply();
        reply.setContext(app.activity);
        new ApiClient().requestByName(api, args, reply);
        TestApp.await(() -> reply.finished);
        return reply;
    }

    @Test
    public void signedRequestReachesTheServerAndItsHandler() throws Exception {
        Reply home = call("home", "{}");
        assertEquals(0, home.json.getInt("code"));
        assertTrue(home.json.getJSONObject("data").length() > 0);
    }

    @Test
    public void clockOffsetIsTakenFromCode9007() throws Exception {
        // With the clock an hour off, the server refuses the request; the client must keep the
        // reply, correct the offset to within 5 seconds, show the mismatch toast, and then let a
        // plain retry succeed.
        AppPreferences.timeOffset = -3600;
        Reply refused = call("home", "{}");
        assertNull(refused.json);
        assertTrue(Math.abs(AppPreferences.timeOffset) < 5);
        assertEquals(app.activity.getString(R.string.sys_time_mismatch), ShadowToast.getTextOfLatestToast());
        assertEquals(0, call("home", "{}").json.getInt("code"));
    }

    @Test
    public void sessionResetAndSecondVerificationAreHandled() throws Exception {
        // Setting up MainActivity gives the client a page stack, which it needs to bring up
        // LoginPage.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server does not know the stored token "expired", so the myInfos call must clear the
        // uid to 0, show LoginPage and toast the reset.
        app.settings.saveToken(new JSONObject().put("token", "expired").put("uid", 1));
        assertNull(call("myInfos", "{}").json);
        assertEquals(0, app.settings.user.uid);
        assertTrue(app.getTopPage() instanceof LoginPage);
        assertEquals(app.activity.getString(R.string.net_reset_session), ShadowToast.getTextOfLatestToast());

        // This login is answered with a demand the app cannot meet; the client shows the
        // update-required toast and passes no json on.
        assertNull(call("login", "{\"lgt\":\"username\",\"input\":\"carol\",\"password\":\"carol-pass\"}").json);
        assertEquals(app.activity.getString(R.string.sys_update_required), ShadowToast.getTextOfLatestToast());
    }
}
