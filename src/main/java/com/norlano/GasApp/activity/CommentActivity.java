/*
 * Builds an order summary from the extras and sends a star rating and text comment for that order.
 * The order id comes from the "orderId" extra, or from Hawk "payOrderId" when the extra is empty.
 * The send button checks the text and then calls sendComment. The screen closes only after the
 * server accepts the comment.
 */
package com.norlano.GasApp.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlano.GasApp.api.StationService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * After an order is paid (or from an order list's "评价"): shows the order it is about, taken from
 * the extras ("orderId", "stationName", "money", "oiltype") or from Hawk "payOrderId", and sends
 * the user's stars and text for it; the comment then shows among the comments of the order's
 * station.
 */
public class CommentActivity extends BaseActivity {
    /**
     * Set once in onCreate and used by sendComment. It is "" when neither source holds an id.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.selfTitleBar);
        titleBar.doLeftBack(v -> finish());
        titleBar.setLeftTvText("订单评价");
        orderId = getIntent().getStringExtra("orderId");
        if (PublicUtil.isEmpty(orderId)) {
            orderId = Hawk.get("payOrderId", "");
        }
        // The summary always has the order line. Station, oil type and money lines are added only
        // for non-empty extras, so it has one to four lines.
        StringBuilder text = new StringBuilder("订单：" + orderId);
        if (PublicUtil.isNotEmpty(getIntent().getStringExtra("stationName"))) {
            text.append("\n油站：").append(getIntent().getStringExtra("stationName"));
        }
        if (PublicUtil.isNotEmpty(getIntent().getStringExtra("oiltype"))) {
            // The "oiltype" value is turned into a display name by PublicUtil.getOilType before it
            // is shown.
            text.append("\n油号：").append(PublicUtil.getOilType(getIntent().getStringExtra("oiltype")));
        }
        if (PublicUtil.isNotEmpty(getIntent().getStringExtra("money"))) {
            text.append("\n金额：").append(getIntent().getStringExtra("money")).append("元");
        }
        ((TextView) findViewById(R.id.comment_order)).setText(text);
        // The rating is read only when the button is tapped, so the stars chosen last are the ones
        // sent.
        RatingBar rating = (RatingBar) findViewById(R.id.comment_rating);
        EditText etComment = (EditText) findViewById(R.id.comment_text);
        findViewById(R.id.comment_done).setOnClickListener(v -> {
            String content = etComment.getText().toString().trim();
            // Text made only of spaces is trimmed to empty and rejected before any request.
            if (content.isEmpty()) {
                ToastStr("请输入评价内容");
            } else {
                // The float rating is truncated to an int, so 3.5 stars is sent as 3.
                sendComment((int) rating.getRating(), content);
            }
        });
    }

    public void sendComment(int score, String content) {
        // The request is bound to DESTROY. The reply is unwrapped to the comment id String before
        // the callbacks run.
        BaseApi.getRetrofit(StationService.class).addComment(Hawk.get("id", ""), orderId, score, content)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.normalSchedulers())
                .map(new ServerResponseFunc<>())
                .subscribe(new RxSubscribe<String>(this) {
                    @Override
                    public void onSuccess(String id) {
                        super.onSuccess(id);
                        ToastStr("评价成功");
                        // The screen closes only on success. After a failure it stays open with
                        // the text kept, so the user can send again.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastStr("" + message);
                    }
                });
    }
}
