/*
 * Shows the outcome of a WeChat payment on a recharge result screen. onCreate loads the layout,
 * binds the views, creates the SDK handle and hands it the launching intent. onNewIntent does the
 * same for intents that reach an already running instance, so results always come back to onResp
 * on this activity. onResp first notifies the top page of the app controller, then sets the toast,
 * picture, code line and message for the result code. Incoming requests reach onReq and are
 * ignored.
 */
package net.norlalin.keiko.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.norlalin.keiko.R;
import net.norlalin.keiko.AppController;
import net.norlalin.keiko.lib.Page;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Created once in onCreate and reused by onNewIntent; handleIntent routes the intent's payload
     * to onReq or onResp of this handler.
     */
    private IWXAPI wxApi;
    private ImageView backView;
    private TextView msgText;
    private TextView codeText;
    private ImageView picView;
    private LinearLayout failedLayout;
    private AppController appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = AppController.getInstance();
        setContentView(R.layout.page_recharge_qiindian);
        // Views are looked up before wxApi is used, since onResp writes to msgText, codeText and
        // picView.
        initViews();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    private void initViews() {
        failedLayout = (LinearLayout) findViewById(R.id.recharge_failed);
        // The failure panel is made visible up front, and the success case reuses the same panel
        // with a new picture and message instead of a separate layout.
        failedLayout.setVisibility(View.VISIBLE);

        msgText = (TextView) findViewById(R.id.filed_msg);
        codeText = (TextView) findViewById(R.id.filed_code);
        picView = (ImageView) findViewById(R.id.filed_pic);

        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the latest payment result rather
        // than the one that first created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {


        int result = resp.errCode;
        // The page that started the pay is told for every result code, including unknown ones
        // that fall to default, before any view is updated; with no page open there is no one to
        // tell.
        Page payPage = appManager.container != null ? appManager.getTopPage() : null;
        if (payPage != null) payPage.fireCallback();
        // 0 = success, -1 = failure, -2 = cancelled by the user
        switch (result) {
            case 0:
                Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
                // Only success swaps the picture; failure and cancel keep the picture the layout
                // provides.
                picView.setImageDrawable(getResources().getDrawable(R.drawable.pic_lcm_success));
                // Cleared so no leftover code line shows next to a success message.
                codeText.setText("");
                msgText.setText("支付成功");
                break;
            case -1:
                Toast.makeText(this, "支付失败: " + result, Toast.LENGTH_LONG).show();
                // For example, a result of -1 is shown as "code: wx-1".
                codeText.setText("code: wx" + result);
                msgText.setText("支付失败");
                break;
            case -2:
                Toast.makeText(this, "用户取消支付", Toast.LENGTH_LONG).show();
                try {
                    codeText.setText("code: wx" + result);
                    msgText.setText("用户取消支付");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Any other code leaves every view as the layout set it, with no toast.
            default:
                break;
        }

    }
}
