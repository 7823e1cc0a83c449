/*
 * Drives GasStationDetailActivity against the test server for several stations: its text and
 * comment sheet, the all-comments screen, the pay button's branches, navigation, the favourite
 * toggle and sharing. open() builds the screen from stationId and isFromVip extras and returns
 * only once the loading text is gone, so each check after it sees loaded or failed data.
 * titleImg() reaches the title bar's right-hand images by field name. The pay button's position
 * comes from Hawk myLat/myLng, navigation's from StaticUser, so each test sets whichever its
 * button reads.
 */
package com.norlano.GasApp.station;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.AllCommentActivity;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.activity.QRCaptureActivity;
import com.norlano.GasApp.activity.SimpleNaviActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06 station detail, J07 favourite, J08 share, J71 all comments. */
public class StationDetailTest extends AppTestCase {

    private GasStationDetailActivity open(String stationId, String isFromVip) {
        Intent intent = new Intent().putExtra("stationId", stationId).putExtra("isFromVip", isFromVip);
        GasStationDetailActivity a = Robolectric.buildActivity(GasStationDetailActivity.class, intent).setup().get();
        waitFor(() -> !screenText(a).contains("加载中..."));
        return a;
    }

    /**
     * Reads the named field of the TitleBarView by reflection; a renamed field makes
     * getDeclaredField throw, failing the test instead of clicking the wrong image.
     */
    private static ImageView titleImg(GasStationDetailActivity a, String field) throws Exception {
        Field f = TitleBarView.class.getDeclaredField(field);
        f.setAccessible(true);
        return (ImageView) f.get(a.findViewById(R.id.selfTitleBar));
    }

    @Test
    public void detailShowsStationCommentsAndOpensAllComments() {
        loginAs("10001");
        GasStationDetailActivity a = open("S001", "0");
        String text = screenText(a);
        // The screen text is the assertion message, so a failure shows all of it.
        assertTrue(text, text.contains("优品天府大道加油站") && text.contains("评论(4)") && text.contains("团购(1)")
                && text.contains("周三加油每升立减0.3元") && text.contains("付油款"));

        a.findViewById(R.id.gasstation_comment_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView rows = sheet.findViewById(R.id.lbottom_cmlv);
        // The sheet lists 3 rows although the header counts 4 comments; all 4 appear only in
        // AllCommentActivity below.
        assertEquals(3, rows.getAdapter().getCount());
        // the rows show, each with its rating
        waitFor(() -> rows.getChildCount() > 1);
        // Index 1 is the second laid-out child, which is why the wait above needs more than one
        // child.
        assertEquals(4f, ((RatingBar) rows.getChildAt(1).findViewById(R.id.gasstation_comment_ratingbar)).getRating(), 0);
        sheet.findViewById(R.id.lbottom_btn_comment).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals("S001", all.getStringExtra("stationId"));

        AllCommentActivity comments = Robolectric.buildActivity(AllCommentActivity.class, all).setup().get();
        waitFor(() -> screenText(comments).contains("洗车方便"));
        assertEquals(4, ((ListView) comments.findViewById(R.id.allcomment_list)).getAdapter().getCount());
        assertTrue(screenText(comments).contains("官方回复：已反馈油站增开油枪"));
    }

    @Test
    public void payButtonBranchesOnCooperationAndAccount() {
        loginAs("10001");
        Hawk.put("myLat", 30.657);
        Hawk.put("myLng", 104.066);
        // official-account station: a dialog names the account
        GasStationDetailActivity a = open("S002", "0");
        a.findViewById(R.id.station_vip).performClick();
        assertTrue(screenText(a).contains("公众号支付"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // paused station: disabled with its description
        a = open("S004", "0");
        assertTrue(screenText(a).contains("暂停营业") && screenText(a).contains("油站设备检修，暂停营业"));
        // S001 is ~507 m away: the QR scanner, switched off
        a = open("S001", "0");
        a.findViewById(R.id.station_vip).performClick();
        waitForToast("该功能正在开发中，暂时无法使用~");
        // from the VIP form, or a non-cooperating station, the button just closes
        a = open("S001", "1");
        a.findViewById(R.id.station_vip).performClick();
        assertTrue(a.isFinishing());
        a = open("S003", "0");
        a.findViewById(R.id.station_vip).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void payButtonFarAwayFollowsTheQrSwitch() {
        loginAs("10001");
        Hawk.put("myLat", 30.657);
        Hawk.put("myLng", 104.066);
        // S001 is ~507 m away: the start-up switch "3-0" keeps the scanner closed, "3-1" opens it
        Hawk.put("functionSwcith_QRCode", "0");
        GasStationDetailActivity a = open("S001", "0");
        a.findViewById(R.id.station_vip).performClick();
        waitForToast("该功能正在开发中，暂时无法使用~");
        // The switch changes on the screen that is already open, so the second click shows it is
        // read at click time.
        Hawk.put("functionSwcith_QRCode", "1");
        a.findViewById(R.id.station_vip).performClick();
        nextStarted(a, QRCaptureActivity.class);
    }

    @Test
    public void commentSheetReusesRowsAndOpensAllCommentsWithoutDetail() {
        GasStationDetailActivity a = open("S001", "0");
        a.findViewById(R.id.gasstation_comment_layout).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lbottom_cmlv);
        // the row of CM02 (official reply) reused for CM04, whose replies are empty
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_reply).getVisibility());
        row = rows.getAdapter().getView(0, row, rows);
        assertEquals(View.GONE, row.findViewById(R.id.comment_reply).getVisibility());

        // a station whose detail did not load still opens its comments
        a = open("S999", "0");
        a.findViewById(R.id.gasstation_comment_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lbottom_btn_comment).performClick();
        // The id comes from the intent, since S999 has no detail to take it from.
        assertEquals("S999", nextStarted(a, AllCommentActivity.class).getStringExtra("stationId"));
    }

    @Test
    public void navigationNeedsFixAndUnknownStationShowsMessage() {
        GasStationDetailActivity a = open("S001", "0");
        a.findViewById(R.id.gasstation_navi).performClick();
        waitForToast("定位错误");
        // Setting StaticUser's position, not the Hawk keys, is what turns the error toast into the
        // navigation screen.
        StaticUser.myLat = 30.657;
        StaticUser.myLng = 104.066;
        a.findViewById(R.id.gasstation_navi).performClick();
        nextStarted(a, SimpleNaviActivity.class);

        a = open("S999", "0");
        assertTrue(screenText(a).contains("油站不存在"));
    }

    @Test
    public void favouriteTogglesTwiceAndNeedsLogin() throws Exception {
        GasStationDetailActivity a = open("S001", "0");
        titleImg(a, "rightImg1").performClick();
        waitForToast("请先登录");

        loginAs("10001");
        a = open("S001", "0");
        titleImg(a, "rightImg1").performClick();
        waitForToast("收藏成功");
        // Two favourites after adding S001, since the user already had S002, and one after
        // cancelling.
        assertEquals(2, server.store().where("favourites", "userId", "10001").size());
        titleImg(a, "rightImg1").performClick();
        waitForToast("取消收藏成功");
        assertEquals(1, server.store().where("favourites", "userId", "10001").size());
        // a reopened detail knows the favourite (S002 is one)
        a = open("S002", "0");
        // Clears earlier toasts so the wait below cannot be met by the 取消收藏成功 toast already shown.
        ShadowToast.reset();
        titleImg(a, "rightImg1").performClick();
        waitForToast("取消收藏成功");
        assertFalse(server.store().where("favourites", "userId", "10001").size() > 0);
    }

    @Test
    public void shareWithoutWeChatSaysNotInstalled() throws Exception {
        GasStationDetailActivity a = open("S001", "0");
        titleImg(a, "rightImg2").performClick();
        // Robolectric has no WeChat client installed, so sharing to Moments ends in the
        // not-installed toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.upin_share_wecmoment).performClick();
        waitForToast("未安装微信客户端，请先下载安装");
    }
}
