/*
 * Robolectric tests for the life tab and the screens reached from it: web pages, violation
 * queries, fuel records, sharing, help questions and messages. Each test opens activities, taps
 * views, then checks toasts, started intents, screen text or the records in server.store(). Web
 * pages are checked through the URL the shadow web view last loaded. tapLink downloads that URL,
 * finds the anchor and calls the bridge method it names, so the page must be reachable from the
 * test process. Tests change shared state (Hawk keys, store records, WXAPIFactory's static test
 * flags), and the WeChat flag is reset in a finally block.
 */
package com.norlano.GasApp.life;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.AcceptFriendsActivity;
import com.norlano.GasApp.activity.AlwaysGoActivity;
import com.norlano.GasApp.activity.ConsumeOrderActivity;
import com.norlano.GasApp.activity.HelpCenterActivity;
import com.norlano.GasApp.activity.LifeWebActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.MessageActivity;
import com.norlano.GasApp.activity.MyShareCodeActivity;
import com.norlano.GasApp.activity.OilChargRecordActivity;
import com.norlano.GasApp.activity.OilConsumptionActivity;
import com.norlano.GasApp.activity.QAnswerActivity;
import com.norlano.GasApp.activity.QuestionListActivty;
import com.norlano.GasApp.activity.TestActivity;
import com.norlano.GasApp.activity.WebActivity;
import com.norlano.GasApp.activity.chaweizhang.CarNumWeizhangActivity;
import com.norlano.GasApp.activity.chaweizhang.ChaWeiZhangActivity;
import com.norlano.GasApp.activity.chaweizhang.WeiZhagnResultActivity;
import com.norlano.GasApp.bean.AddgasImage;
import com.norlano.GasApp.bean.LifeNews;
import com.norlano.GasApp.bean.UserCar;
import com.norlano.GasApp.bean.WeizhangRecord;
import com.norlano.GasApp.fragment.LifeFragment;
import com.norlano.GasApp.view.TitleBarView;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J55-J64 and J82, J83, J94-J96: the life tab, web pages, violations, fuel, sharing, help, messages. */
public class LifeTest extends AppTestCase {

    /**
     * Builds the activity with the given intent as its launch intent and runs setup, which takes
     * it through create, start and resume before the instance is returned.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The listener receives a null view and id 0, so only the position tells it which row was
     * tapped.
     */
    private static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(null, position, 0);
    }

    /**
     * Reads the URL last passed to loadUrl, as recorded by the shadow, not a URL the web view
     * actually fetched.
     */
    private String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * The \A delimiter makes the whole response body one token. An empty body makes next throw,
     * and the try block closes the stream either way.
     */
    private static String fetch(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /**
     * Taps the link that shows text on the page the web view loaded, as the web view runs it: the
     * androidFunc method that the link names, on the object the screen added under that name, with
     * the string the link passes.
     */
    private static void tapLink(WebView web, String text) throws Exception {
        // Group 1 is the bridge method name and group 2 the raw argument text inside the
        // parentheses. For onclick="androidFunc.toNewsInfo(&quot;x&quot;)">周末洗车半价</a>, group 1 is
        // toNewsInfo and group 2 is &quot;x&quot;. The link text is quoted so characters in it
        // match literally.
        Matcher link = Pattern.compile("onclick=\"androidFunc\\.(\\w+)\\(([^\"]*)\\)\">" + Pattern.quote(text) + "</a>")
                .matcher(fetch(shadowOf(web).getLastLoadedUrl()));
        assertTrue("no link " + text, link.find());
        // HTML entities are decoded with &amp; last, so a literal "&amp;quot;" becomes "&quot;"
        // instead of a quote. JSON.parse then turns the JSON string literal into the Java string,
        // for example "x" in quotes becomes x. The cast fails if the link passes anything but a
        // string literal.
        String arg = (String) JSON.parse(link.group(2).replace("&quot;", "\"").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&"));
        Object bridge = shadowOf(web).getJavascriptInterface("androidFunc");
        // getMethod finds only public methods taking exactly one String, matching how the page
        // calls them with one argument.
        Method method = bridge.getClass().getMethod(link.group(1), String.class);
        // A page can call only methods carrying this annotation, so an unannotated method would
        // pass here by reflection yet fail in a real web view.
        assertNotNull(method.getAnnotation(JavascriptInterface.class));
        method.invoke(bridge, arg);
    }

    @Test
    public void lifeTabShowsTheCityNoticeAndFollowsTheBridge() throws Exception {
        loginAs("10001");
        // The city stored in Hawk selects which notice record the life tab shows.
        Hawk.put("CityName", "成都市");
        JSONObject weihao = server.store().find("notices", "cityName", "成都市").getJSONObject("weihao");
        // Every day 1 to 7 gets the same tail numbers 3 and 8, so the header reads "3/8" whatever
        // weekday the test runs on.
        for (int day = 1; day <= 7; day++) {
            weihao.put("" + day, new JSONArray(Arrays.asList("3", "8")));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_tab_life));
        waitFor(() -> screenText(main).contains("3/8"));
        assertTrue(screenText(main).contains("多云 18~25℃\n适宜洗车"));
        // the fixed page host is loaded from the backend replacement
        assertEquals(server.baseUrl() + "hybrid/app/life", loaded(main, R.id.lifeWeb));

        // The life tab's fragment is registered under the tag "tab2".
        LifeFragment life = (LifeFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        // the page's links, tapped
        WebView page = main.findViewById(R.id.lifeWeb);
        tapLink(page, "常去油站");
        nextStarted(main, AlwaysGoActivity.class);
        tapLink(page, "油耗计算");
        nextStarted(main, OilConsumptionActivity.class);
        tapLink(page, "年检代办");
        Intent web = nextStarted(main, WebActivity.class);
        assertEquals("http://h5.example/car/inspection?userId=10001", web.getStringExtra("url"));
        assertEquals("年检代办", web.getStringExtra("title"));
        assertTrue(fetch(loaded(open(WebActivity.class, web), R.id.webView)).contains("<h3>年检代办</h3>"));
        // The link already has a query, so userId is joined with "&". The inspection link without
        // a query got "?userId=10001".
        life.toModuleInfo("{\"target\":3,\"link\":\"http://h5.example/car?a=1\"}");
        assertEquals("http://h5.example/car?a=1&userId=10001", nextStarted(main, WebActivity.class).getStringExtra("url"));
        tapLink(page, "周末洗车半价");
        LifeNews news = (LifeNews) nextStarted(main, LifeWebActivity.class).getSerializableExtra("News");
        assertEquals("本周六、周日合作油站洗车半价", news.getContent());

        // Each bad input maps to its own toast: "" and null give the empty-parameter message,
        // while a JSON empty string gives the module-empty or news-empty message.
        life.toModuleInfo("");
        waitForToast("传递参数为空");
        life.toModuleInfo("\"\"");
        waitForToast("模块数据为空");
        life.toNewsInfo("\"\"");
        waitForToast("咨询信息为空");
        life.toNewsInfo(null);
        waitForToast("传递参数为空");
    }

    @Test
    public void aCityWithoutNoticeHidesTheHeader() {
        // No notice record exists for this city, so both header rows must end up GONE once loading
        // settles.
        Hawk.put("CityName", "拉萨市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_tab_life));
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.flife_tail_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.flife_weather_layout).getVisibility());
    }

    @Test
    public void webPagesLoadFromTheBackendAndShareNeedsWeChat() throws Exception {
        Intent intent = new Intent().putExtra("url", "https://rules.example/a?x=1").putExtra("title", "规则");
        WebActivity web = open(WebActivity.class, intent);
        assertEquals(server.baseUrl() + "a?x=1", loaded(web, R.id.webView));
        assertTrue(screenText(web).contains("规则"));

        TestActivity test = open(TestActivity.class, new Intent());
        assertEquals(server.baseUrl() + "hybrid/app/info", loaded(test, R.id.webView));
        tapLink(test.findViewById(R.id.webView), "油耗计算");
        // The same link text that opens fuel consumption on the life page shows the toast "2" on
        // this screen's page.
        waitForToast("2");

        LifeNews news = new LifeNews();
        news.setTitle("油价下调");
        news.setContent("今晚零时起");
        news.setLink("http://news.example/1");
        LifeWebActivity page = open(LifeWebActivity.class, new Intent().putExtra("News", news));
        assertEquals(server.baseUrl() + "1", loaded(page, R.id.webView));
        // The second right image of the title bar opens the share dialog. WeChat counts as not
        // installed unless WXAPIFactory.installedForTests is set.
        click(((TitleBarView) page.findViewById(R.id.selfTitleBar)).getRightImg2());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.upin_share_wechart));
        waitForToast("未安装微信客户端，请先下载安装");
    }

    @Test
    public void scriptedPagesLoadNoPlainHttpParts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_tab_life));
        settle();
        LifeNews news = new LifeNews();
        news.setLink("https://news.example/1");
        // Covers all three screens that host web pages: the life tab, the generic web screen and
        // the news screen.
        WebView[] pages = {main.findViewById(R.id.lifeWeb),
                open(WebActivity.class, new Intent().putExtra("url", "https://rules.example/a")).findViewById(R.id.webView),
                open(LifeWebActivity.class, new Intent().putExtra("News", news)).findViewById(R.id.webView)};
        for (WebView page : pages) {
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        }
    }

    @Test
    public void violationQueryChecksTheFormAndTakesThePickedCar() {
        // User 10001 owns two cars, and the newer one, 川B67890, fills the form on load.
        loginAs("10001");
        ChaWeiZhangActivity query = open(ChaWeiZhangActivity.class, new Intent());
        TextView plate = query.findViewById(R.id.chaweizhang_setcarnum);
        EditText vin = query.findViewById(R.id.chaweizhang_chejiahao_et);
        EditText engine = query.findViewById(R.id.chaweizhang_fadongjihao_et);
        // the newest car fills the form
        waitFor(() -> "川B67890".equals(plate.getText().toString()));
        assertEquals("LGBF5AE04HR035611", vin.getText().toString());
        assertEquals("温馨提示：此查询需支付150个U瓶", ((TextView) query.findViewById(R.id.chaweizhang_integral)).getText().toString());

        // The checks run in order: VIN first, then engine number. Each empty field stops the query
        // with its own toast before the cost dialog appears.
        vin.setText("");
        click(query.findViewById(R.id.chaweizhang_commitquery));
        assertEquals("未输入车架号", ShadowToast.getTextOfLatestToast());
        vin.setText("LSV1");
        engine.setText("");
        click(query.findViewById(R.id.chaweizhang_commitquery));
        assertEquals("未输入发动机号", ShadowToast.getTextOfLatestToast());
        engine.setText("E1");
        click(query.findViewById(R.id.chaweizhang_commitquery));
        assertNotNull(findText(dialogView(), "使用违章查询功能将消耗150U瓶"));
        clickText(dialogView(), "确认查询");
        // Confirming the cost dialog ends in this toast for this user's data.
        assertEquals("暂时无法查询", ShadowToast.getTextOfLatestToast());

        // the picker lists the cars and returns the tapped one
        click(query.findViewById(R.id.chaweizhang_carnum));
        ShadowActivity.IntentForResult pick = shadowOf(query).getNextStartedActivityForResult();
        // The picker is started for a result with request code 2.
        assertEquals(2, pick.requestCode);
        CarNumWeizhangActivity picker = open(CarNumWeizhangActivity.class, pick.intent);
        GridView cars = picker.findViewById(R.id.life_list);
        waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 2);
        // Before any tap the picker's result code is -2, not RESULT_OK.
        assertEquals(-2, shadowOf(picker).getResultCode());
        clickRow(cars, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("川A12345", ((UserCar) result.getSerializableExtra("result")).getCarnum());
        // An OK result carries the picked UserCar under "result". The form takes its plate and
        // VIN, here 川A12345 and LSVAM4187C2184512.
        shadowOf(query).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals("川A12345", plate.getText().toString());
        assertEquals("LSVAM4187C2184512", vin.getText().toString());
        // A result code of -2 with no data leaves the plate as it was.
        shadowOf(query).receiveResult(pick.intent, -2, null);
        assertEquals("川A12345", plate.getText().toString());

        click(query.findViewById(R.id.chaweizhang_commentadd));
        nextStarted(query, ConsumeOrderActivity.class);
    }

    @Test
    public void violationQueryWithoutCarsAsksForAPlate() {
        // User 10002 has no cars, so the submit button stops at the missing-plate toast, and the
        // picker shows its empty text.
        loginAs("10002");
        ChaWeiZhangActivity query = open(ChaWeiZhangActivity.class, new Intent());
        settle();
        click(query.findViewById(R.id.chaweizhang_commitquery));
        assertEquals("未添加车牌号", ShadowToast.getTextOfLatestToast());
        CarNumWeizhangActivity picker = open(CarNumWeizhangActivity.class, new Intent());
        waitFor(() -> screenText(picker).contains("暂无车牌"));
    }

    @Test
    public void violationResultsSumPointsAndFines() {
        ArrayList<WeizhangRecord> list = new ArrayList<>();
        // Two records, with points 3 and 6 and fines 100 and 200, should show 2 violations, 9
        // points and 300 yuan.
        for (String[] r : new String[][]{{"3", "100"}, {"6", "200"}}) {
            WeizhangRecord record = new WeizhangRecord();
            record.setDegree(r[0]);
            record.setCount(r[1]);
            list.add(record);
        }
        WeiZhagnResultActivity result = open(WeiZhagnResultActivity.class,
                new Intent().putExtra("carnum", "川A12345").putExtra("list", list));
        String text = screenText(result);
        assertTrue(text, text.contains("川A12345\n共计违章：2起\n扣分:9分\n罚款:300元"));
    }

    @Test
    public void fuelConsumptionAndRecordsUntilCleared() {
        loginAs("10001");
        OilConsumptionActivity consumption = open(OilConsumptionActivity.class, new Intent());
        // 3 fills; the 27 + 31 L after the first were burnt over 12000 → 12850 km
        waitFor(() -> screenText(consumption).contains("共加油3次，合计88.5升、590.00元\n平均油耗：6.82升/百公里"));
        clickText(consumption.findViewById(R.id.selfTitleBar), "加油记录");
        OilChargRecordActivity records = open(OilChargRecordActivity.class, nextStarted(consumption, OilChargRecordActivity.class));
        ListView list = records.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Records are listed newest first, so the 05-20 fill comes before the 05-01 fill.
        assertTrue(screenText(records).indexOf("2017-05-20") < screenText(records).indexOf("2017-05-01"));

        clickText(records.findViewById(R.id.selfTitleBar), "清空记录");
        clickText(dialogView(), "确认");
        waitForToast("删除成功");
        // the list reloads 100 ms later
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitFor(() -> screenText(records).contains("暂无加油记录"));
        // Clearing deletes the user's fuel records in the store, not just the rows on screen.
        assertTrue(server.store().where("fuelRecords", "userId", "10001").isEmpty());
        // Returning to the consumption screen makes it show the emptied data too.
        records.onBackPressed();
        waitFor(() -> screenText(consumption).contains("暂无加油记录"));
    }

    @Test
    public void shareCodeTipsWeChatAndInvitedFriends() {
        loginAs("10001");
        AddgasImage tips = new AddgasImage();
        // Type 10 marks this image as the share tips. The description split on "-" is expected to
        // give the title 邀请得券 and the content lines shown below.
        tips.setType(10);
        tips.setDescription("邀请得券-甲-乙-丙-丁");
        Hawk.put("imageList", new ArrayList<>(Arrays.asList(tips)));
        MyShareCodeActivity share = open(MyShareCodeActivity.class, new Intent());
        assertEquals("UP10001", ((TextView) share.findViewById(R.id.share_code)).getText().toString());
        assertEquals("邀请得券", ((TextView) share.findViewById(R.id.share_code_tips)).getText().toString());
        assertEquals("甲\n乙\n丙详细信息", ((TextView) share.findViewById(R.id.share_code_content)).getText().toString());

        click(share.findViewById(R.id.upin_share_wechart));
        assertEquals("未安装微信客户端，请先下载安装", ShadowToast.getTextOfLatestToast());
        // The flag is static, so the finally block resets it to keep other tests seeing WeChat as
        // not installed.
        WXAPIFactory.installedForTests = true;
        try {
            click(share.findViewById(R.id.upin_share_wecmoment));
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequestForTests;
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            // The shared link carries the user's share code UP10001 as invitedCode.
            assertEquals("https://wx.example/action/appUser_shareApp?invitedCode=UP10001",
                    ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        } finally {
            WXAPIFactory.installedForTests = false;
        }

        click(share.findViewById(R.id.share_accept));
        AcceptFriendsActivity friends = open(AcceptFriendsActivity.class, nextStarted(share, AcceptFriendsActivity.class));
        waitFor(() -> screenText(friends).contains("小赵"));
        String text = screenText(friends);
        assertTrue(text, text.contains("小张\n139****0003\n已消费"));
        assertTrue(text, text.contains("139****0004\n未消费"));
    }

    @Test
    public void helpCentreQuestionsAndUsefulOnce() {
        loginAs("10001");
        HelpCenterActivity help = open(HelpCenterActivity.class, new Intent());
        GridView types = help.findViewById(R.id.life_list);
        waitFor(() -> screenText(help).contains("优惠问题"));
        // Six question types are listed. Tapping the sixth starts nothing, while the first opens
        // the list with QTYPE "1".
        assertEquals(6, types.getAdapter().getCount());
        clickRow(types, 5);
        assertNull(shadowOf(help).getNextStartedActivity());
        clickRow(types, 0);
        Intent questions = nextStarted(help, QuestionListActivty.class);
        assertEquals("1", questions.getStringExtra("QTYPE"));

        QuestionListActivty list = open(QuestionListActivty.class, questions);
        waitFor(() -> screenText(list).contains("加油后如何开发票？"));
        // The second row of type 1 is question Q1.
        clickRow((ListView) list.findViewById(R.id.swipe_target), 1);
        Intent answer = nextStarted(list, QAnswerActivity.class);
        assertEquals("Q1", answer.getStringExtra("QId"));

        QAnswerActivity qa = open(QAnswerActivity.class, answer);
        waitFor(() -> screenText(qa).contains("如何扫码加油？"));
        assertEquals("有用", ((TextView) qa.findViewById(R.id.qanswer_useful_tv)).getText().toString());
        click(qa.findViewById(R.id.qanswer_useful_img));
        // likes is the live array inside the store record, so waitFor sees the server add the
        // user's id.
        JSONArray likes = server.store().find("questions", "id", "Q1").getJSONArray("likeUsers");
        waitFor(() -> likes.contains("10001"));

        // marked already: shown as solved, a tap sends nothing
        QAnswerActivity again = open(QAnswerActivity.class, answer);
        waitFor(() -> screenText(again).contains("已解决"));
        // The array is emptied before the second tap so that any new mark would show up; none must
        // be added.
        likes.clear();
        click(again.findViewById(R.id.qanswer_useful_img));
        settle();
        assertFalse(likes.contains("10001"));

        // an empty type
        QuestionListActivty none = open(QuestionListActivty.class, new Intent().putExtra("QTYPE", "4"));
        waitFor(() -> screenText(none).contains("暂无此类问题"));
    }

    @Test
    public void aRetryAfterAFailedRefreshShowsTheQuestionsOnce() {
        loginAs("10001");
        QuestionListActivty list = open(QuestionListActivty.class, new Intent().putExtra("QTYPE", "1"));
        ListView rows = list.findViewById(R.id.swipe_target);
        waitFor(() -> screenText(list).contains("加油后如何开发票？"));
        int shown = rows.getAdapter().getCount();
        // The row count must stay the same after a failed refresh and a retry, so rows are not
        // added twice.
        failRefreshThenRetry(list.getWindow().getDecorView());
        assertEquals(shown, rows.getAdapter().getCount());
    }

    @Test
    public void aLikeTheServerRefusesIsReverted() {
        loginAs("10002");
        QAnswerActivity qa = open(QAnswerActivity.class, new Intent().putExtra("QId", "Q1"));
        waitFor(() -> screenText(qa).contains("如何扫码加油？"));
        // marked from elsewhere in the meantime: the server refuses the second mark
        server.store().find("questions", "id", "Q1").getJSONArray("likeUsers").add("10002");
        TextView useful = qa.findViewById(R.id.qanswer_useful_tv);
        assertEquals("有用", useful.getText().toString());
        // the UI switches at once (the server is held meanwhile) and goes back when the server refuses
        synchronized (server.store()) {
            click(qa.findViewById(R.id.qanswer_useful_img));
            assertEquals("已解决", useful.getText().toString());
        }
        waitFor(() -> "有用".equals(useful.getText().toString()));
        // After the refusal the image's tag goes back to 0 along with the "有用" label.
        assertEquals(0, qa.findViewById(R.id.qanswer_useful_img).getTag());
    }

    @Test
    public void messageBoxListsTheMessages() {
        loginAs("10001");
        MessageActivity box = open(MessageActivity.class, new Intent());
        waitFor(() -> screenText(box).contains("邀请奖励"));
        String text = screenText(box);
        // The invitation reward message is expected to come before the coupon message.
        assertTrue(text.indexOf("邀请奖励") < text.indexOf("优惠券到账"));
    }
}
