/*
 * Robolectric tests that log a user in, drive the "me" tab of MainActivity and the profile,
 * certification, plate, address and invoice screens, and then check both the views and the rows
 * stored in server.store(). Most server answers arrive asynchronously, so each check first waits
 * with waitFor or settle. The helper chain for image uploads runs as follows: picture() writes a
 * real JPEG into the temporary folder, and pick() answers the image-selector request that the
 * screen just made with that path. Some tests post CarAuthEvent on the BusProvider bus, and the
 * tab is expected to read the user again when it arrives.
 */
package com.norlano.GasApp.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.boshenggasstationapp.R;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.ImgPreviewActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.MessageActivity;
import com.norlano.GasApp.activity.MyCarNumActivity;
import com.norlano.GasApp.activity.MyInvoiceActivity;
import com.norlano.GasApp.activity.SetJobTypeActivity;
import com.norlano.GasApp.activity.SetNickNameActivity;
import com.norlano.GasApp.activity.UserInfoActivity;
import com.norlano.GasApp.activity.driverauth.DriverAuthTypeActivity;
import com.norlano.GasApp.activity.driverauth.NormalDriverAuthActivity;
import com.norlano.GasApp.activity.driverauth.SpecialDriverAuthActivity;
import com.norlano.GasApp.activity.upmarket.UpmarketAddressActivity;
import com.norlano.GasApp.bean.OilType;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.event.CarAuthEvent;
import com.norlano.GasApp.fragment.SelfFragment;
import com.norlano.GasApp.setting.BusProvider;
import com.norlano.GasApp.view.imageselector.ImageSelector;
import com.norlano.GasApp.view.imageselector.ImageSelectorActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37-J40, J75, J76, J86, J87: the "me" tab and the profile screens against the server replacement. */
public class ProfileTest extends AppTestCase {
    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so picture files
     * never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the users row with this id from the server store through row(). Tests read saved
     * fields from it, and one test writes a new nickname into it before the tab is shown again.
     */
    private JSONObject user(String id) {
        return row("users", id);
    }

    /** The "me" tab: MainActivity's fourth tab, opened by its tab button. */
    private SelfFragment selfTab(MainActivity main) {
        // The fragment is looked up only after the tab button is clicked, because the lookup goes
        // through the fragment manager by the tag "tab3".
        click(main.findViewById(R.id.main_tab_self));
        return (SelfFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
    }

    /**
     * Asks the adapter for each row and compares its drawer_item_title text with the title. The
     * matching row gets its own index stored as a tag under the same id, so the caller can hand
     * that index to performItemClick. Returns null when no row matches, which is how the absence
     * of the company row is asserted.
     */
    private static View drawerRow(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing null as the convert view asks the adapter to build a view of its own rather
            // than reuse one.
            View row = lv.getAdapter().getView(i, null, lv);
            if (title.equals(((TextView) row.findViewById(R.id.drawer_item_title)).getText().toString())) {
                row.setTag(R.id.drawer_item_title, i);
                return row;
            }
        }
        return null;
    }

    /** A real JPEG file, as the picker would hand it back. */
    private String picture() throws Exception {
        // The nanoTime suffix keeps two pictures in one test from sharing a name, because
        // TemporaryFolder.newFile throws when the file already exists.
        File file = tmp.newFile("pick" + System.nanoTime() + ".jpg");
        // A 60×40 red bitmap compressed at quality 90 gives a non-empty JPEG. The avatar test
        // later checks the uploaded bytes against it.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Answers the image picker that the screen just opened with the file. */
    private void pick(Activity activity, String path) {
        // Robolectric records a startActivityForResult both in its list of started intents and in
        // its list of for-result starts. Popping the plain entry first keeps the picker out of
        // later nextStarted checks.
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        // The screens under test must ask the picker with this request code, and receiveResult
        // hands the same code back to their onActivityResult.
        assertEquals(1002, started.requestCode);
        Intent data = new Intent();
        // The result carries a one-element path list under ImageSelector.EXTRA_RESULT, which is
        // the extra the screens read the chosen images from.
        data.putStringArrayListExtra(ImageSelector.EXTRA_RESULT, new ArrayList<>(Arrays.asList(path)));
        // Delivers RESULT_OK with the data straight to the activity, which starts the upload.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void selfTabShowsUserCertificationBadgeAndRows() {
        loginAs("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelfFragment self = selfTab(main);
        View view = self.getView();
        TextView auth = (TextView) view.findViewById(R.id.drawer_certification);
        // The points text is filled only by the server's answer, so the test waits on it before
        // reading the other fields without waiting.
        waitFor(() -> "500个".equals(((TextView) view.findViewById(R.id.drawer_upin)).getText().toString()));
        assertEquals("老王", ((TextView) view.findViewById(R.id.drawer_username)).getText().toString());
        assertEquals("12.50元", ((TextView) view.findViewById(R.id.drawer_savemoney)).getText().toString());
        // For user 10001 the company symbol is hidden and the company row is missing.
        // selfTabOfCompanyUserShowsCompanyRowAndCertifiedType checks the opposite case.
        assertEquals(View.GONE, view.findViewById(R.id.drawer_cmpsymbol).getVisibility());
        assertEquals("私家车主 去认证>", auth.getText().toString());

        ListView lv = (ListView) view.findViewById(R.id.drawer_lv);
        assertNull(drawerRow(lv, "我的企业"));
        View msgRow = drawerRow(lv, "消息盒子");
        assertEquals("2", ((TextView) msgRow.findViewById(R.id.drawer_item_msgcount)).getText().toString());
        // This is the index that drawerRow stored on the row, so the click reaches the list's item
        // listener with the right position.
        int pos = (Integer) msgRow.getTag(R.id.drawer_item_title);
        lv.performItemClick(msgRow, pos, 0);
        // The click stores the count the badge showed, 2, in Hawk under messageCount before
        // MessageActivity is opened for a result.
        assertEquals(2, (int) Hawk.get("messageCount", 0));
        ShadowActivity.IntentForResult msg = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MessageActivity.class.getName(), msg.intent.getComponent().getClassName());
        // back from the message box: the user is read again; only a message that came meanwhile counts
        JSONObject message = new JSONObject();
        message.put("userId", "10001");
        message.put("title", "新消息");
        server.store().table("messages").add(message);
        // Returning with null data still makes the tab read the user again. settle lets that read
        // finish before the badge is checked.
        shadowOf(main).receiveResult(msg.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("1", ((TextView) drawerRow(lv, "消息盒子").findViewById(R.id.drawer_item_msgcount)).getText().toString());

        // The account row opens UserInfoActivity for a result, while the certification text opens
        // DriverAuthTypeActivity with a plain start.
        click(view.findViewById(R.id.drawer_useraccount));
        assertEquals(UserInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(auth);
        nextStarted(main, DriverAuthTypeActivity.class);

        // the certification is approved on the server; CarAuthEvent makes the tab read it again
        approveCertification();
        // The reload after the event is asynchronous, so the new label is awaited rather than
        // asserted at once.
        waitFor(() -> "已认证为快车/专车司机".equals(auth.getText().toString()));

        // showing the tab again reads the user again
        user("10001").put("nickname", "王师傅");
        click(main.findViewById(R.id.main_tab_map));
        click(main.findViewById(R.id.main_tab_self));
        waitFor(() -> "王师傅".equals(((TextView) view.findViewById(R.id.drawer_username)).getText().toString()));
    }

    /** The server approves 10001's certification as a ride-hailing driver; CarAuthEvent tells the app. */
    private void approveCertification() {
        // Adds an approved row (status 1) of certificationType 1 for user 10001. The expected
        // label "已认证为快车/专车司机" belongs to that type.
        JSONObject row = new JSONObject();
        row.put("id", "A9");
        row.put("userId", "10001");
        row.put("certificationType", 1);
        row.put("status", 1);
        server.store().table("certifications").add(row);
        // The event carries no data, so subscribers have to fetch the new state from the server
        // themselves.
        BusProvider.getInstance().post(new CarAuthEvent());
    }

    @Test
    public void aSelfTabWhoseViewIsMadeAgainStillHearsTheCertificationEvent() {
        loginAs("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelfFragment self = selfTab(main);
        // commitNow runs each transaction at once. Detaching and then attaching tears down and
        // rebuilds the fragment's view while the fragment object stays the same.
        main.getSupportFragmentManager().beginTransaction().detach(self).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(self).commitNow();
        // The view is fetched only after the re-attach, so the assertions watch the rebuilt view
        // and not the discarded one.
        TextView auth = (TextView) self.getView().findViewById(R.id.drawer_certification);
        waitFor(() -> "私家车主 去认证>".equals(auth.getText().toString()));
        // Lets the first read finish so its answer cannot land after the approval and overwrite
        // the new label.
        settle();
        approveCertification();
        waitFor(() -> "已认证为快车/专车司机".equals(auth.getText().toString()));
    }

    @Test
    public void selfTabOfCompanyUserShowsCompanyRowAndCertifiedType() {
        // User 10002 already has a certified type on the server, so the label shows it instead of
        // the prompt to get certified.
        loginAs("10002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = selfTab(main).getView();
        TextView auth = (TextView) view.findViewById(R.id.drawer_certification);
        waitFor(() -> "已认证为小货车/面包车司机".equals(auth.getText().toString()));
        assertEquals(View.VISIBLE, view.findViewById(R.id.drawer_cmpsymbol).getVisibility());
        assertTrue(drawerRow((ListView) view.findViewById(R.id.drawer_lv), "我的企业") != null);
    }

    @Test
    public void avatarUploadReachesServerAndPreviewShowsIt() throws Exception {
        loginAs("10002");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        settle();
        // no avatar yet: the preview gets the resource number and shows the default picture
        click(info.findViewById(R.id.selinfo_head));
        Intent preview = nextStarted(info, ImgPreviewActivity.class);
        assertEquals(Arrays.asList("2130837969"), preview.getSerializableExtra("ImgList"));
        ImgPreviewActivity first = Robolectric.buildActivity(ImgPreviewActivity.class, preview).setup().get();
        assertEquals("1/1", ((TextView) first.findViewById(R.id.preview_index)).getText().toString());
        ((ViewGroup) first.findViewById(R.id.preview_pager)).getChildAt(0).performClick();
        assertTrue(first.isFinishing());

        // The head layout opens the image picker, while the head image itself opens the preview.
        // They are two separate views.
        click(info.findViewById(R.id.selinfo_head_layout));
        pick(info, picture());
        // A non-empty headURL on the server means both the upload and the profile update have
        // completed.
        waitFor(() -> !user("10002").getString("headURL").isEmpty());
        String path = user("10002").getString("headURL");
        byte[] stored = server.store().find("uploads", "path", path).getBytes("bytes");
        // The stored bytes must start with 0xFF 0xD8, the JPEG start-of-image marker, so the file
        // picture() wrote reached the upload table as a JPEG.
        assertTrue(stored.length > 0 && (stored[0] & 0xff) == 0xff && (stored[1] & 0xff) == 0xd8);
        // settle lets the in-memory StaticUser pick up the new path before it is compared.
        settle();
        assertEquals(path, StaticUser.staticUser.getHeadURL());

        click(info.findViewById(R.id.selinfo_head));
        // The preview now gets the image host prefixed to the stored path instead of the default
        // entry.
        assertEquals(Arrays.asList("https://img.example" + path), nextStarted(info, ImgPreviewActivity.class).getSerializableExtra("ImgList"));

        // Built directly with Position 2 and three URLs. The pager opens on index 2, and the label
        // is one-based over the count, so it reads "3/3".
        Intent many = new Intent(info, ImgPreviewActivity.class);
        many.putExtra("Position", 2);
        many.putExtra("ImgList", new ArrayList<>(Arrays.asList("https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg")));
        ImgPreviewActivity third = Robolectric.buildActivity(ImgPreviewActivity.class, many).setup().get();
        assertEquals(2, ((ViewPager) third.findViewById(R.id.preview_pager)).getCurrentItem());
        assertEquals("3/3", ((TextView) third.findViewById(R.id.preview_index)).getText().toString());
    }

    @Test
    public void avatarUploadWithoutAUserInMemoryShowsNoFailure() throws Exception {
        loginAs("10002");
        // Drops the user held in memory before the screen is built. The upload must still reach
        // the server without any toast.
        StaticUser.staticUser = null;
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        settle();
        // Clears the toasts from earlier steps, so a null latest toast means none appeared during
        // the upload.
        ShadowToast.reset();
        click(info.findViewById(R.id.selinfo_head_layout));
        pick(info, picture());
        waitFor(() -> !user("10002").getString("headURL").isEmpty());
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileFieldsAreSavedOnTheServer() {
        loginAs("10002");
        // Three oil names are placed in Hawk under oilTypeList before the activity is built, so
        // its first read sees them. The "95#" label and the saved "4" below are checked against
        // this list.
        List<OilType> oils = new ArrayList<>();
        for (String name : new String[]{"92#", "95#", "98#"}) {
            OilType oil = new OilType();
            oil.setName(name);
            oils.add(oil);
        }
        Hawk.put("oilTypeList", oils);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The job label comes from the server's answer and serves as the signal that the user has
        // loaded.
        waitFor(() -> "交通运输".equals(((TextView) info.findViewById(R.id.tv_job)).getText().toString()));
        assertEquals("80后", ((TextView) info.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("95#", ((TextView) info.findViewById(R.id.tv_oilType)).getText().toString());

        click(info.findViewById(R.id.rl_sex));
        Dialog sex = ShadowDialog.getLatestDialog();
        ListView sexList = (ListView) sex.findViewById(R.id.lv_list);
        // Taps the second entry of the sex dialog. The server row must then hold gender "1",
        // followed by the success toast.
        sexList.performItemClick(null, 1, 1);
        waitFor(() -> "1".equals(user("10002").getString("gender")));
        waitForToast("修改成功");

        click(info.findViewById(R.id.rl_oilType));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 2, 2);
        waitFor(() -> "4".equals(user("10002").getString("oiltype")));

        click(info.findViewById(R.id.rl_age));
        // Confirms the age wheel without turning it. The server gets ageType "1", and after settle
        // the in-memory user holds the same value.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_wheel_sure).performClick();
        waitFor(() -> "1".equals(user("10002").getString("ageType")));
        settle();
        assertEquals("1", StaticUser.staticUser.getAgeType());

        // job: the picker opens on the user's job and saves the tapped one
        click(info.findViewById(R.id.rl_job));
        Intent jobIntent = nextStarted(info, SetJobTypeActivity.class);
        // The picker is opened on position 1, the user's current job.
        assertEquals(1, jobIntent.getIntExtra("checkPos", -1));
        SetJobTypeActivity job = Robolectric.buildActivity(SetJobTypeActivity.class, jobIntent).setup().get();
        ((ListView) job.findViewById(R.id.jobtyle_lv)).performItemClick(null, 2, 2);
        waitFor(job::isFinishing);
        assertEquals("3", user("10002").getString("job"));

        // nickname: empty is refused on the screen, a real one is saved trimmed
        click(info.findViewById(R.id.rl_nickname));
        SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class, nextStarted(info, SetNickNameActivity.class)).setup().get();
        EditText et = (EditText) nick.findViewById(R.id.et_nickname);
        assertEquals("小李", et.getText().toString());
        // A nickname of spaces only counts as empty. The toast appears, the screen stays open, and
        // the server keeps the old nickname.
        et.setText("   ");
        clickText(nick.getWindow().getDecorView(), "保存");
        waitForToast("请完整输入昵称！");
        // Lets any call still pending finish, so the unchanged row proves that nothing was sent.
        settle();
        assertFalse(nick.isFinishing());
        assertEquals("小李", user("10002").getString("nickname"));
        // The surrounding spaces are trimmed before saving, and both the server row and StaticUser
        // get the trimmed value.
        et.setText(" 李师傅 ");
        clickText(nick.getWindow().getDecorView(), "保存");
        waitFor(nick::isFinishing);
        assertEquals("李师傅", user("10002").getString("nickname"));
        assertEquals("李师傅", StaticUser.staticUser.getNickname());
    }

    @Test
    public void driverCertificationUploadThenPending() throws Exception {
        loginAs("10001");
        DriverAuthTypeActivity type = Robolectric.buildActivity(DriverAuthTypeActivity.class).setup().get();
        settle();
        click(type.findViewById(R.id.dtype_next_step));
        // With the default private-car choice, "next" only shows a toast and starts no screen.
        waitForToast("私家车类型无需认证");
        assertNull(shadowOf(type).getNextStartedActivity());

        // Choosing the car layout makes "next" open NormalDriverAuthActivity with
        // certificationType 2.
        click(type.findViewById(R.id.dtype_car_layout));
        click(type.findViewById(R.id.dtype_next_step));
        Intent normalIntent = nextStarted(type, NormalDriverAuthActivity.class);
        assertEquals(2, normalIntent.getIntExtra("certificationType", -1));
        NormalDriverAuthActivity normal = Robolectric.buildActivity(NormalDriverAuthActivity.class, normalIntent).setup().get();
        // The one-element array lets the anonymous subscriber count from inside. It is registered
        // only around the upload, so the count covers just this submission.
        final int[] events = {0};
        Object listener = new Object() {
            // Otto calls methods marked @Subscribe whose single parameter type matches the posted
            // event.
            @com.squareup.otto.Subscribe
            public void on(CarAuthEvent e) {
                events[0]++;
            }
        };
        BusProvider.getInstance().register(listener);
        click(normal.findViewById(R.id.dlicense_upload_btn));
        pick(normal, picture());
        waitForToast("认证资料提交成功,我们将于3-5个工作日内完成审核");
        BusProvider.getInstance().unregister(listener);
        assertEquals(1, events[0]);
        // A successful submission finishes the upload screen and the type screen.
        assertTrue(normal.isFinishing() && type.isFinishing());
        JSONObject request = server.store().find("certifications", "userId", "10001");
        // The stored request keeps the chosen type 2, fastCarType 0 and status 0, meaning pending.
        // Its image path must match a row in uploads.
        assertEquals(2, request.getIntValue("certificationType"));
        assertEquals(0, request.getIntValue("fastCarType"));
        assertEquals(0, request.getIntValue("status"));
        assertTrue(server.store().find("uploads", "path", request.getString("image")) != null);

        // a second request while the first is pending is stopped on the type screen
        DriverAuthTypeActivity again = Robolectric.buildActivity(DriverAuthTypeActivity.class).setup().get();
        settle();
        click(again.findViewById(R.id.dtype_special_layout));
        click(again.findViewById(R.id.dtype_next_step));
        waitForToast("已经提交了小货车/面包车司机的认证类型，请耐心等待审核");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void specialCertificationSendsTheChosenAppAndNeedsItsType() throws Exception {
        loginAs("10002");
        SpecialDriverAuthActivity noType = Robolectric.buildActivity(SpecialDriverAuthActivity.class).setup().get();
        // Without a certificationType extra, the upload button shows "认证类型错误" and the picker is
        // never opened.
        click(noType.findViewById(R.id.screen_upload_btn));
        waitForToast("认证类型错误");
        assertNull(shadowOf(noType).getNextStartedActivity());

        Intent intent = new Intent();
        intent.putExtra("certificationType", 1);
        SpecialDriverAuthActivity special = Robolectric.buildActivity(SpecialDriverAuthActivity.class, intent).setup().get();
        // The chosen app layout decides fastCarType, which is stored as 2.
        click(special.findViewById(R.id.spauth_yd_layout));
        click(special.findViewById(R.id.screen_upload_btn));
        pick(special, picture());
        waitFor(special::isFinishing);
        // Index 1 takes the second certifications row for 10002, the one this request added after
        // the row the user already had.
        JSONObject pending = server.store().where("certifications", "userId", "10002").get(1);
        assertEquals(1, pending.getIntValue("certificationType"));
        assertEquals(2, pending.getIntValue("fastCarType"));
    }

    @Test
    public void platesInvoiceAndAddressScreens() {
        loginAs("10001");
        // The controller is kept so the test can later pause and resume this same activity.
        ActivityController<UserInfoActivity> infoCtl = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = infoCtl.get();
        settle();
        click(info.findViewById(R.id.rl_carnum));
        // The plates screen receives the user's current plate under CarNum.
        assertEquals("川A12345", nextStarted(info, MyCarNumActivity.class).getStringExtra("CarNum"));
        click(info.findViewById(R.id.rl_address));
        Intent address = nextStarted(info, UpmarketAddressActivity.class);
        assertEquals("selfInfo", address.getStringExtra("FromWhere"));
        UpmarketAddressActivity addr = Robolectric.buildActivity(UpmarketAddressActivity.class, address).setup().get();
        // Saving with an empty address is refused with a toast.
        clickText(addr.findViewById(R.id.selfTitleBar), "保存");
        waitForToast("请输入收货地址");
        ((EditText) addr.findViewById(R.id.et_address)).setText("成都市高新区天府大道100号");
        clickText(addr.findViewById(R.id.selfTitleBar), "保存");
        waitFor(addr::isFinishing);
        assertEquals("成都市高新区天府大道100号", user("10001").getString("address"));
        // opened again, it shows the address that the replacement answered with the user
        click(info.findViewById(R.id.rl_address));
        // The reopened screen fills its field with the address the server now returns with the
        // user.
        UpmarketAddressActivity again = Robolectric.buildActivity(UpmarketAddressActivity.class, nextStarted(info, UpmarketAddressActivity.class)).setup().get();
        assertEquals("成都市高新区天府大道100号", ((EditText) again.findViewById(R.id.et_address)).getText().toString());

        // pick a plate (as the order screens open it): the given one is marked, the tapped one returns
        Intent plates = new Intent();
        plates.putExtra("CarNum", "川B67890");
        // operrateType 1 opens the screen in the picking mode the order screens use. The plate
        // passed in CarNum is marked in the list.
        plates.putExtra("operrateType", 1);
        MyCarNumActivity carNum = Robolectric.buildActivity(MyCarNumActivity.class, plates).setup().get();
        ListView lv = (ListView) carNum.findViewById(R.id.carnum_lv);
        // The list is filled from the server, so the test waits for its two plates.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // The passed plate is shown with a dot after its first two characters, so "川B67890" reads
        // "川B·67890".
        assertTrue(screenText(carNum).contains("川B·67890"));
        // Tapping row 0 returns result code 110 with that row's plate under "result", which is the
        // user's own plate and not the marked one.
        lv.performItemClick(null, 0, 0);
        assertEquals(110, shadowOf(carNum).getResultCode());
        assertEquals("川A12345", shadowOf(carNum).getResultIntent().getStringExtra("result"));

        // invoice title: empty is refused, a title is kept on the user and returned with 120
        click(info.findViewById(R.id.rl_invoice));
        MyInvoiceActivity invoice = Robolectric.buildActivity(MyInvoiceActivity.class, nextStarted(info, MyInvoiceActivity.class)).setup().get();
        // An empty invoice title is refused with a toast.
        clickText(invoice.getWindow().getDecorView(), "保存");
        waitForToast("请输入发票抬头");
        ((EditText) invoice.findViewById(R.id.et_invoice)).setText("成都优品科技有限公司");
        clickText(invoice.getWindow().getDecorView(), "保存");
        waitFor(invoice::isFinishing);
        // Saving returns result code 120 with the title under resultInvoice and also stores it on
        // the server row.
        assertEquals(120, shadowOf(invoice).getResultCode());
        assertEquals("成都优品科技有限公司", shadowOf(invoice).getResultIntent().getStringExtra("resultInvoice"));
        assertEquals("成都优品科技有限公司", user("10001").getString("invoiceTitle"));
        // Pausing and then resuming the info screen makes it show the new title without rebuilding
        // it.
        infoCtl.pause().resume();
        assertEquals("成都优品科技有限公司", ((TextView) info.findViewById(R.id.selftinfo_invoice)).getText().toString());
    }
}
