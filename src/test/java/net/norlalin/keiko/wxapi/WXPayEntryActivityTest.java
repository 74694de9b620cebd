/*
 * Drives WXPayEntryActivity with pay results delivered the way the WeChat SDK delivers them. A
 * PayResp is packed into a bundle and sent through MMessageActV2 from a context that poses as the
 * WeChat package, and the recorded intent is then used to build the page. Each case returns the
 * latest toast and the two result text views joined by "|", so one string is compared per error
 * code.
 */
package net.norlalin.keiko.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat pay result page: success, failure and cancel. */
public class WXPayEntryActivityTest extends AppTest {

    /** The result page for a pay result that WeChat sends back, built as the WeChat app builds it. */
    private String show(int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        // Only the package name is overridden, so the message goes out as com.tencent.mm while
        // every other call reaches the app context.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target is the app's own wxapi.WXPayEntryActivity, the class the pay result is
        // delivered to.
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.token = "com.tencent.mm.openapi.token";
        MMessageActV2.send(weChat, args);
        // send starts an activity, which Robolectric only records. The recorded intent, with the
        // token extra set on it, is what the page is built from.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // setup runs the activity through create, start and resume, so the result has been handled
        // before the views are read.
        WXPayEntryActivity page = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // When filed_code is empty, as on success, nothing follows the last "|".
        return ShadowToast.getTextOfLatestToast() + "|" + ((TextView) page.findViewById(R.id.filed_msg)).getText() + "|" + ((TextView) page.findViewById(R.id.filed_code)).getText();
    }

    @Test
    public void payResultsFromWeChat() {
        // Code 0 shows success with no code. For -1 and -2, filed_code shows the code with a wx
        // prefix, and the failure toast also carries the raw number.
        assertEquals("支付成功|支付成功|", show(0));
        assertEquals("支付失败: -1|支付失败|code: wx-1", show(-1));
        assertEquals("用户取消支付|用户取消支付|code: wx-2", show(-2));
    }
}
