/*
 * Submits a comment report from the reason dialog. An empty trimmed reason shows a toast and
 * returns true. Otherwise it sends reportComment with the row id as cid and the reason as message,
 * shows a confirmation, and returns the base handler's result.
 */
package net.norlalin.keiko.comment;

import android.widget.Toast;

import net.norlalin.keiko.lib.DefaultHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

class ReportDialogCallback extends DefaultHandler {
    final CommentList panel;
    ReportDialogCallback(CommentList panel) {
        this.panel = panel;
    }

    /**
     * 提交举报理由，理由为空时提示并返回true
     * @return boolean
     */
    @Override
    public boolean isBusy() {

        String cont = panel.app.downloadManager.getText().trim();
        if (cont.equals("")) {
            Toast.makeText(panel.app.activity, panel.app.activity.getString(R.string.report_reason_can_not_be_empty), Toast.LENGTH_SHORT).show();
        } else {
            // 调用举报接口
            try {
                panel.requestParams = new JSONObject();
                panel.requestParams.put("cid", panel.headerLayout.getId());
                panel.requestParams.put("message", cont);
                panel.api.requestByName("reportComment", panel.requestParams.toString(), panel.replyCallback);
            } catch (Exception ignored) { }
            Toast.makeText(panel.app.activity, panel.app.activity.getString(R.string.report_submitted), Toast.LENGTH_SHORT).show();
            return super.isBusy();
        }

        return true;
    }
}
