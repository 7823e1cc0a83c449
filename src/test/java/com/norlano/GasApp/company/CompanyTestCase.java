package com.norlano.GasApp.company;

import android.content.Intent;

import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.bean.SetOilGun;
import com.orhanobut.hawk.Hawk;

/** Helpers of the company, cashier and order-list tests. */
abstract class CompanyTestCase extends AppTestCase {

    /** An order as J11 makes it (useCompanyPay "2": the company pays); what J11 hands on. */
    SetOilGun refuelOrder(String money, String useCompanyPay) throws Exception {
        return call("api/order/genConsumerOrder", "userId=" + Hawk.get("id", "") + "&stationId=S001&oilType=2&gunId=S001-1"
                + "&consumeMoney=" + money + "&carnum=A1&payWay=2&paySource=0&userVoucher=0&useCompanyPay=" + useCompanyPay)
                .toJavaObject(SetOilGun.class);
    }

    /** The extras J11 (or pay-again) passes to the company pay screens. */
    static Intent payIntent(SetOilGun gun, int orderCancle, long leftTime) {
        return new Intent().putExtra("userConsume.id", gun.getConsumeId()).putExtra("origin_price", "" + gun.getConsumeMoney())
                .putExtra("SetOilGun", gun).putExtra("orderCancle", orderCancle).putExtra("leftTime", leftTime);
    }

    /** Logs the company user in with pay password 123456 switched on. */
    void loginCompanyUser(String companyId) {
        row("users", "10002").fluentPut("usePass", 1).fluentPut("payPass", "e10adc3949ba59abbe56e057f20f883e")
                .put("companyId", companyId);
        loginAs("10002");
    }
}
