/*
 * Exercises the one-key refuel form, opened by a scanned map id, and the VIP booking form, opened
 * by a station id, against the test server. Each test fills in a gun, plate or amount, submits
 * through commit and approves the dialog through confirm. It then checks toasts, the next page
 * started and the order row the server stored. The two users differ: 10001 has a plate and 10002
 * has none.
 */
package com.norlano.GasApp.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.activity.OrderComfirmActivity;
import com.norlano.GasApp.activity.SetOilGunActivity;
import com.norlano.GasApp.activity.VipAppointmentActivity;
import com.norlano.GasApp.activity.company.BanlancePayActivity;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.bean.StaticUser;
import com.example.boshenggasstationapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J11 one-key refuel and J12 VIP booking: the form's checks, the order and each answer branch. */
public class RefuelFormTest extends OrderTestCase {

    /**
     * Returns only once the station name has loaded, so gun numbers and prices can be checked
     * straight away.
     */
    private SetOilGunActivity scan(String mapId) {
        SetOilGunActivity a = Robolectric.buildActivity(SetOilGunActivity.class,
                new Intent().putExtra("mapId", mapId)).setup().get();
        // the layout shows a placeholder name until the station's answer is in
        waitFor(() -> !"油站名称".equals(text(a, R.id.setoilgun_name)));
        return a;
    }

    /**
     * The price field is chosen from the commit id. The refuel form's button selects its own price
     * field and any other id selects the VIP price field, so only these two buttons fit.
     */
    private static void commit(View root, int commitId, String money) {
        ((EditText) root.findViewById(commitId == R.id.setoilgun_commit ? R.id.setoilgun_price : R.id.vip_price)).setText(money);
        root.findViewById(commitId).performClick();
        settle();
    }

    /** Confirms the order dialog and waits for the server's answer. */
    private static void confirm() {
        // Needs a confirm dialog already opened by a commit.
        dialogView().findViewById(R.id.voucherbuy_commit).performClick();
        settle();
        waitFor(() -> true);
    }

    @Test
    public void pumpOrderChecksFormAndOpensConfirmPage() {
        loginAs("10001");
        SetOilGunActivity a = scan("M000000001");
        View root = a.getWindow().getDecorView();
        TextView oilType = (TextView) a.findViewById(R.id.setoilgun_oiltype);
        assertEquals("川A12345", ((TextView) a.findViewById(R.id.setoilgun_setcarnum)).getText().toString());

        ((EditText) a.findViewById(R.id.setoilgun_setgun)).setText("9");
        // Gun 9 is not one of the station's guns. The oil type label shows the error at once, and
        // a commit is refused with the same text as a toast.
        assertEquals("错误油枪号~", oilType.getText().toString());
        commit(root, R.id.setoilgun_commit, "100");
        assertEquals("错误油枪号~", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.setoilgun_setgun)).setText("1");
        assertEquals("92#", oilType.getText().toString());
        // The letter o makes the amount non-numeric, so the form refuses it without a confirm
        // step.
        commit(root, R.id.setoilgun_commit, "1o0");
        assertEquals("请正确填写支付金额", ShadowToast.getTextOfLatestToast());

        // An amount of 5 passes the form's checks, but the minimum of 10 is reported only after
        // confirming, as a later toast.
        commit(root, R.id.setoilgun_commit, "5");
        confirm();
        waitForToast("加油金额不能低于10元");

        // an invoice title picked in J76 goes with the order
        click(a.findViewById(R.id.setoilgun_rl_setinvoice));
        a.findViewById(R.id.vip_rl_setinvoice_content).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Result code 120 carries the picked invoice title back, and the later order row must hold
        // it.
        shadowOf(a).receiveResult(pick, 120, new Intent().putExtra("resultInvoice", "成都优品科技有限公司"));
        commit(root, R.id.setoilgun_commit, "100");
        // With no goods in the cart, the dialog shows only the typed 100.
        assertEquals("100", ((TextView) dialogView().findViewById(R.id.voucherbuy_gasmoney)).getText().toString());
        confirm();
        Intent next = nextStarted(a, OrderComfirmActivity.class);
        SetOilGun order = (SetOilGun) next.getSerializableExtra("SetOilGun");
        // The confirm page receives the computed savings and the chosen voucher UV001. The stored
        // order keeps gun 1 and a payMoney of 0.
        assertEquals(2.94, order.getStationSave(), 0.001);
        assertEquals(7.35, order.getVoucherSave(), 0.001);
        assertEquals("UV001", order.getSelectVoucherIds());
        assertEquals("UseMoneyBuy", StaticUser.buyWay);
        JSONObject row = order(order.getConsumeId());
        assertEquals("1", row.getString("oilGunId"));
        assertEquals(0, row.getDoubleValue("payMoney"), 0.001);
        assertEquals("成都优品科技有限公司", row.getString("invoiceTitle"));
    }

    @Test
    public void plateIsRequiredAndOfficialAccountStationsGoToDetail() {
        // User 10002 has no plate, so even with a valid gun the commit stops at the plate prompt.
        loginAs("10002");
        SetOilGunActivity a = scan("M000000001");
        ((EditText) a.findViewById(R.id.setoilgun_setgun)).setText("2");
        commit(a.getWindow().getDecorView(), R.id.setoilgun_commit, "100");
        assertEquals("请添加车牌号", ShadowToast.getTextOfLatestToast());

        SetOilGunActivity b = Robolectric.buildActivity(SetOilGunActivity.class,
                new Intent().putExtra("mapId", "M000000002")).setup().get();
        // For map M000000002 the form closes itself and hands off to the station detail page.
        waitFor(b::isFinishing);
        nextStarted(b, GasStationDetailActivity.class);
    }

    private VipAppointmentActivity vip() {
        // A fixed position is set before the form is built, so every run starts from the same
        // location.
        StaticUser.myLat = 30.657;
        StaticUser.myLng = 104.066;
        VipAppointmentActivity a = Robolectric.buildActivity(VipAppointmentActivity.class,
                new Intent().putExtra("stationId", "S001")).setup().get();
        waitFor(() -> !"油站名称".equals(text(a, R.id.vip_name)));
        return a;
    }

    @Test
    public void vipBookingVoucherShortageAndCompanyBranches() {
        loginAs("10001");
        VipAppointmentActivity a = vip();
        View root = a.getWindow().getDecorView();
        assertEquals("92#", ((TextView) a.findViewById(R.id.vip_oiltype)).getText().toString());
        // The form shows 92# and a discount of 0.20 per litre from the station's data.
        assertEquals("降价0.20元/L", ((TextView) a.findViewById(R.id.vip_jiang_minus)).getText().toString());

        commit(root, R.id.vip_commit, "200");
        confirm();
        // User 10001 does not have enough group-buy vouchers for 200, so a dialog offers direct
        // payment. Choosing it sets buyWay to Vip and stores the order with vipStatus 1.
        waitFor(() -> findText(dialogView(), "没有足够的团购券") != null);
        clickInDialog("直接支付");
        Intent next = nextStarted(a, OrderComfirmActivity.class);
        assertEquals("Vip", StaticUser.buyWay);
        assertEquals("1", order(((SetOilGun) next.getSerializableExtra("SetOilGun")).getConsumeId()).getString("vipStatus"));

        // The user row is changed in place in the store. The next booking then sees the company
        // and shows the company greeting, and answering yes leads to the balance pay page.
        server.store().find("users", "id", "10001").put("companyId", "C001");
        commit(root, R.id.vip_commit, "200");
        confirm();
        waitFor(() -> findText(dialogView(), "成都优品物流有限公司用户您好：") != null);
        clickInDialog("是");
        nextStarted(a, BanlancePayActivity.class);
    }

    @Test
    public void vipBookingNeedsOilTypeAndPlate() {
        loginAs("10002");
        VipAppointmentActivity a = vip();
        View root = a.getWindow().getDecorView();
        commit(root, R.id.vip_commit, "200");
        assertEquals("请添加车牌号", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.vip_setcarnum)).setText("川A00001");
        ((TextView) a.findViewById(R.id.vip_oiltype)).setText("");
        commit(root, R.id.vip_commit, "200");
        assertEquals("请选择油号", ShadowToast.getTextOfLatestToast());
    }
}
