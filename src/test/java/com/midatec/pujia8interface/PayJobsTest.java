/*
 * Runs the purchase, price and restore calls of MainActivity against a local PayServer and checks
 * the JSON each sends to Unity. Device id and imei are set before the activity is built because
 * every order copies them. buy opens the pay-method dialog, taps a row (0 for Alipay, 1 for
 * WeChat, by the dialog's order) and waits for the buy message. PayTask.setPaid picks whether the
 * Alipay payment completes and is reset after each test.
 */
package com.midatec.pujia8interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import payserver.PayServer;

/**
 * The pay jobs, through MainActivity as Unity calls it, against the pay server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // AliPayMidatec copies these statics into every order, so they must be set first.
        Pujia8PayMainActivity.deviceId = "device-1";
        Pujia8PayMainActivity.imei = "860000000000001";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // setPaid is static, so leaving it true would turn the next test's Alipay payment into a
        // success.
        PayTask.setPaid(false);
    }

    /** Opens the pay-method dialog and taps the row of the given channel, as a player would. */
    private String buy(String purchaseID, boolean consumable, int row) throws Exception {
        activity.doPurchase("{\"name\":\"Gem\",\"isConsumable\":" + consumable + ",\"purchaseID\":\"" + purchaseID + "\"}");
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.midatec_payselected_listview);
        // The row index doubles as the id; performItemClick reaches the dialog's listener, which
        // picks the channel by position.
        rows.performItemClick(null, row, row);
        return TestHost.awaitUnity("SendToAndroidBuyMessage");
    }

    @Test
    public void closingThePayDialogCancels() throws Exception {
        activity.doPurchase("{\"name\":\"Gem\",\"isConsumable\":true,\"purchaseID\":\"gem60\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ListView) dialog.findViewById(R.id.midatec_payselected_listview)).getAdapter().getCount());
        // Dismissing without a choice leaves tellCancel true, so the report is CANCEL with an
        // empty product id.
        dialog.dismiss();

        assertTrue(TestHost.awaitUnity("SendToAndroidBuyMessage").endsWith(
                "{\"success\":\"CANCEL\",\"message\":\"在选择界面取消\",\"produceid\":\"\"}"));
    }

    @Test
    public void alipayReportsUnpaidAsFailAndPaidAsSuccess() throws Exception {
        // The FAIL message here is the memo the payment result carried, as AliPayMidatec's last
        // branch reports it.
        assertTrue(buy("gem60", true, 0).endsWith("{\"success\":\"FAIL\",\"message\":\"支付未完成\",\"produceid\":\"gem60\"}"));
        TestHost.unity.clear();
        PayTask.setPaid(true);
        assertTrue(buy("gem60", true, 0).endsWith("{\"success\":\"SUCCESS\",\"message\":\"支付成功\",\"produceid\":\"gem60\"}"));
    }

    @Test
    public void ownedNonConsumableIsBoughtAndUnknownProductFails() throws Exception {
        // The server marks fullgame as already owned, so the order answer takes the BOUGHT branch
        // before any payment. An unknown id comes back with success false and its errors text.
        assertTrue(buy("fullgame", false, 0).endsWith("{\"success\":\"BOUGHT\",\"message\":\"已购买\",\"produceid\":\"fullgame\"}"));
        TestHost.unity.clear();
        assertTrue(buy("nosuch", true, 1).endsWith("{\"success\":\"FAIL\",\"message\":\"unknown purchaseid nosuch\",\"produceid\":\"nosuch\"}"));
    }

    @Test
    public void wechatFailsWhenItCannotBeStarted() throws Exception {
        // The message is WXPayMidatec's own for a false sendReq, so the order was placed and only
        // the hand-off to WeChat failed.
        assertTrue(buy("skin", false, 1).endsWith("{\"success\":\"FAIL\",\"message\":\"微信支付启动失败\",\"produceid\":\"skin\"}"));
    }

    @Test
    public void priceTableIsDecodedToKeyValueList() throws Exception {
        activity.getPriceTable("com.midatec.pujia8interface");

        // The value field is itself a JSON string, which is why its quotes appear escaped twice in
        // the expected text.
        assertTrue(TestHost.awaitUnity("SendToAndroidPriceMessage").endsWith("{\"success\":true,\"pujiatype\":\"dorequestprice\","
                + "\"value\":\"[{\\\"key\\\":\\\"gem60\\\",\\\"value\\\":\\\"6\\\"},{\\\"key\\\":\\\"fullgame\\\",\\\"value\\\":\\\"18\\\"},"
                + "{\\\"key\\\":\\\"skin\\\",\\\"value\\\":\\\"12\\\"}]\"}"));
    }

    @Test
    public void restoreListHoldsWhatTheDeviceOwns() throws Exception {
        activity.getStoneTable("com.midatec.pujia8interface");

        assertTrue(TestHost.awaitUnity("SendToAndroidReStoreMessage").endsWith(
                "\"value\":\"[{\\\"key\\\":\\\"fullgame\\\",\\\"value\\\":\\\"true\\\"}]\"}"));
    }

    @Test
    public void serverErrorWithoutValueIsSentToUnity() throws Exception {
        activity.getPriceTable("no.such.bundle");
        assertTrue(TestHost.awaitUnity("SendToAndroidPriceMessage").contains(
                "\"success\":false,\"pujiatype\":\"dorequestprice\",\"errors\":\"unknown bundle_id no.such.bundle\""));
        activity.getStoneTable("no.such.bundle");
        assertTrue(TestHost.awaitUnity("SendToAndroidReStoreMessage").contains(
                "\"success\":false,\"pujiatype\":\"dorequestnonconsumable\",\"errors\":\"unknown bundle_id no.such.bundle\""));
    }

    @Test
    public void refusedConnectionSendsFailureWithTheErrorText() throws Exception {
        // The port is kept so the server can be restarted on it in finally, as the URL the
        // activity reads still names it.
        int port = TestHost.payServer.port();
        TestHost.payServer.stop();
        try {
            activity.getPriceTable("com.midatec.pujia8interface");
            assertTrue(TestHost.awaitUnity("SendToAndroidPriceMessage").endsWith(
                    "{\"success\":false,\"pujiatype\":\"dorequestprice\",\"errors\":\"com.android.volley.NoConnectionError: "
                    + "java.net.ConnectException: Connection refused\"}"));
            activity.getStoneTable("com.midatec.pujia8interface");
            assertTrue(TestHost.awaitUnity("SendToAndroidReStoreMessage").contains("\"success\":false"));
        } finally {
            TestHost.payServer = PayServer.start(port);
        }
    }
}
