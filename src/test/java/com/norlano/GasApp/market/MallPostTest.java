/*
 * Drives the market's mall and share-post screens end to end under Robolectric, against the
 * in-process server and data store that the MarketTestCase base class exposes as server and row().
 * Each test logs in, builds a screen from the Intent the previous screen started, and polls with
 * waitFor until the asynchronous loads show on screen. It then checks toasts and server rows after
 * the action. The helpers detail, compose, publish, picture and repeat build the detail screen,
 * fill in the post form and supply image files or texts of an exact length.
 */
package com.norlano.GasApp.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norlano.GasApp.activity.DiscountActivity;
import com.norlano.GasApp.activity.upmarket.InputPostListActivity;
import com.norlano.GasApp.activity.upmarket.PostDetialActivity;
import com.norlano.GasApp.activity.upmarket.PostListActivity;
import com.norlano.GasApp.activity.upmarket.UmarketActivity;
import com.norlano.GasApp.activity.upmarket.UmarketDetailActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketCommodityActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketRecordActivity;
import com.norlano.GasApp.adapter.PostListAdapter;
import com.norlano.GasApp.view.imageselector.ImageSelector;
import com.example.boshenggasstationapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J49 mall, J50 exchange, J52 share posts, J53 post detail and report, J54 publishing a post. */
public class MallPostTest extends MarketTestCase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds the item detail screen for one mall item id and returns it only after the stock label
     * has appeared, so callers read text from a loaded screen rather than the empty layout.
     */
    private UmarketDetailActivity detail(String id) {
        UmarketDetailActivity d = Robolectric.buildActivity(UmarketDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> screenText(d).contains("库存量:"));
        return d;
    }

    @Test
    public void mallListsItemsAndExchangeLowersPointsAndStock() {
        // User 10001 shows 500 U-bottles at checkout in MarketBuyTest, so the 400 asserted below
        // means this exchange cost 100.
        loginAs("10001");
        UmarketActivity mall = Robolectric.buildActivity(UmarketActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the first load starts after 100 ms
        GridView grid = (GridView) mall.findViewById(R.id.swipe_target);
        // The grid adapter is created by the delayed load, so the wait checks for null before
        // counting the three mall items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        assertEquals("I001", nextStarted(mall, UmarketDetailActivity.class).getStringExtra("id"));

        UmarketDetailActivity d = detail("I001");
        assertTrue(screenText(d).contains("库存量:20"));
        click(d.findViewById(R.id.exchangeCommodity_commit));
        // The exchange asks for confirmation in a dialog, and no request goes out until it is
        // accepted.
        clickInDialog("确定");
        waitForToast("兑换成功");
        nextStarted(d, DiscountActivity.class);
        assertEquals(400, row("users", "id", "10001").getIntValue("integral"));
        assertEquals("19", row("marketItems", "id", "I001").getString("stock"));
    }

    @Test
    public void exchangeAsksCaptchaAndServerRefusesMissingPoints() throws Exception {
        loginAs("10002");
        UmarketDetailActivity d = detail("I002");
        click(d.findViewById(R.id.exchangeCommodity_commit));
        // This user's exchange first opens a captcha dialog, and its input field is found through
        // the latest dialog that Robolectric shadows.
        EditText code = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.checkview_et);
        code.setText("x");
        clickInDialog("确定");
        assertEquals("验证码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // The captcha characters sit in the activity's private String[] field res, so reflection
        // reads them and joins them into the one correct answer.
        Field res = UmarketDetailActivity.class.getDeclaredField("res");
        res.setAccessible(true);
        code.setText(String.join("", (String[]) res.get(d)));
        clickInDialog("确定");
        clickInDialog("确定");   // the confirm dialog that follows the captcha
        // The server refuses because 50 is less than the 300 needed, and the two asserts that
        // follow check that neither the points nor the stock changed.
        waitForToast("U瓶不足，兑换需要300U瓶，当前剩余50U瓶");
        assertEquals(50, row("users", "id", "10002").getIntValue("integral"));
        assertEquals("5", row("marketItems", "id", "I002").getString("stock"));
    }

    @Test
    public void sharePostsListDetailAndReport() {
        loginAs("10001");
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.swipe_target);
        // The share list holds one post once loaded, and clicking it must pass that post's id on
        // to the detail screen.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        Intent open = nextStarted(list, PostDetialActivity.class);
        assertEquals("SH01", open.getStringExtra("commodityPeriodShareId"));

        PostDetialActivity post = Robolectric.buildActivity(PostDetialActivity.class, open).setup().get();
        waitFor(() -> screenText(post).contains("第一次中奖"));
        assertTrue(screenText(post).contains("10000015"));
        assertTrue(screenText(post).contains("小李"));
        click(post.findViewById(R.id.pdetail_rewards));
        assertEquals("P1000", nextStarted(post, UpmarketCommodityActivity.class).getStringExtra("commodityPeriodId"));
        // The report action is a text inside the custom title bar, and the second report must be
        // turned away so that only one report row exists.
        clickText(post.findViewById(R.id.selfTitleBar), "举报");
        waitForToast("举报成功");
        clickText(post.findViewById(R.id.selfTitleBar), "举报");
        waitForToast("您已举报过该晒单");
        assertEquals(1, server.store().table("marketReports").size());
    }

    @Test
    public void aRetryAfterAFailedRefreshShowsThePostsOnce() {
        loginAs("10001");
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.swipe_target);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // After a refresh fails and is retried, the list must still count one post, not the same
        // post appended twice.
        failRefreshThenRetry(list.getWindow().getDecorView());
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void pictureGridWithoutAListShowsTheAddCell() {
        // With a null picture list the adapter still counts one cell, the add cell, and that cell
        // hides its delete icon.
        PostListAdapter adapter = new PostListAdapter(RuntimeEnvironment.getApplication(), null, (select, position) -> { });
        assertEquals(1, adapter.getCount());
        View cell = adapter.getView(0, null, new GridView(RuntimeEnvironment.getApplication()));
        assertEquals(View.GONE, cell.findViewById(R.id.item_postlist_delete).getVisibility());
    }

    /**
     * Writes a 60×40 blue JPEG into the rule's temporary folder and returns its path. The nanoTime
     * suffix gives each call its own name, because TemporaryFolder.newFile throws when the file
     * already exists.
     */
    private String picture() throws Exception {
        File file = tmp.newFile("luck" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Builds a fresh post form from the same share Intent for each attempt and fills in its title
     * and content, so one attempt's refusal does not carry over to the next.
     */
    private InputPostListActivity compose(Intent share, String title, String content) {
        InputPostListActivity in = Robolectric.buildActivity(InputPostListActivity.class, share).setup().get();
        ((EditText) in.findViewById(R.id.postlist_title)).setText(title);
        ((EditText) in.findViewById(R.id.postlist_content)).setText(content);
        return in;
    }

    /**
     * Presses the title bar's publish text and waits for the given toast, which is how each rule
     * violation below is checked.
     */
    private static void publish(Activity in, String toast) {
        clickText(in.findViewById(R.id.selfTitleBar), "发表");
        waitForToast(toast);
    }

    /**
     * Returns n copies of one CJK character, so each title or content length is exact. For
     * example, repeat(26) is one character over the title limit.
     */
    private static String repeat(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append('好');
        }
        return b.toString();
    }

    @Test
    public void recordsOfferTheWonPeriodsPostWhichChecksTheRulesAndUploads() throws Exception {
        loginAs("10001");
        UpmarketRecordActivity records = Robolectric.buildActivity(UpmarketRecordActivity.class,
                new Intent().putExtra("From", "UpmarketActivity")).setup().get();
        ListView lv = (ListView) records.findViewById(R.id.upmarketrecord_list);
        // The records screen lists two periods of the 50-yuan card. Only the second row, period 1,
        // ends with the share link, because its winner is the logged-in user.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("50元加油卡  第2期\n参与12人次  获奖用户:小李", lv.getAdapter().getItem(0));
        assertEquals("50元加油卡  第1期\n参与20人次  获奖用户:老王  晒单", lv.getAdapter().getItem(1));
        lv.performItemClick(null, 0, 0);   // a period won by another: nothing to post
        assertNull(shadowOf(records).getNextStartedActivity());
        lv.performItemClick(null, 1, 1);
        Intent share = nextStarted(records, InputPostListActivity.class);
        assertEquals("P0999", share.getStringExtra("commodityPeriodId"));
        // Position carries the clicked row index, 1 here, so that the records screen can later
        // update that row.
        assertEquals(1, share.getIntExtra("Position", -1));

        // Each attempt sits one step past a rule: a 26-character title against 25, content of 29
        // against 30, then 121 against 120.
        publish(compose(share, repeat(26), repeat(40)), "晒单标题请保持在25字以内");
        publish(compose(share, "中了", repeat(29)), "晒单内容少于30字");
        publish(compose(share, "中了", repeat(121)), "晒单内容多于120字");
        InputPostListActivity in = compose(share, "中了加油卡", repeat(30));
        // The title and the 30-character content now pass, so the check that stops this attempt is
        // the one that needs at least one picture.
        publish(in, "至少选择一张图片");

        Intent picked = new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, new ArrayList<>(Arrays.asList(picture(), picture())));
        // Sends the selector's result back with request code 1002 and two fresh image paths, as
        // the image picker would on return.
        in.onActivityResult(1002, Activity.RESULT_OK, picked);
        clickText(in.findViewById(R.id.selfTitleBar), "发表");
        // A publish that succeeds finishes the form and opens the share list, and no toast is
        // waited for.
        waitFor(in::isFinishing);
        nextStarted(in, PostListActivity.class);
        JSONObject posted = row("marketShares", "commodityPeriodId", "P0999");
        assertEquals("中了加油卡", posted.getString("title"));
        // The stored photo field joins the uploaded pictures with '|', so two picked files give
        // two parts.
        assertEquals(2, posted.getString("photo").split("\\|").length);
        // The records screen is still alive, and once the post is stored its row for period 1 no
        // longer ends with the share link.
        assertEquals("50元加油卡  第1期\n参与20人次  获奖用户:老王", lv.getAdapter().getItem(1));

        // only the winner of the period may post about it
        loginAs("10002");
        // Under user 10002 the same period and the same pictures must be refused because this user
        // did not win it.
        InputPostListActivity other = compose(share, "我也中了", repeat(30));
        other.onActivityResult(1002, Activity.RESULT_OK, picked);
        publish(other, "只有该期的中奖用户才能晒单");
        List<?> shares = server.store().table("marketShares");
        // The refusal must leave the table at the two rows it held after the accepted post.
        assertEquals(2, shares.size());
    }
}
