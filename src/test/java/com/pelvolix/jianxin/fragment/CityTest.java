/*
 * Runs the city tab's tasks end to end against the local server. It also provides static helpers
 * that CityRulesTest imports. openCity logs in and opens the tab, and openClub opens the club
 * list. waitForList, waitForCard, click, rowTexts, html and scratch poll or drive views until
 * server data has arrived. Rows are read by asking the adapter for a fresh row view and collecting
 * its texts. The city JSON in server.store is both the app's data source and where the tests check
 * what the app wrote back.
 */
package com.pelvolix.jianxin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.fragment.cityfragment.ZaiXianKeFuFragment;
import com.pelvolix.jianxin.guaguale.GuaGuaLeActivity;
import com.pelvolix.jianxin.guaguale.GuaGuaLeSuccessActivity;
import com.pelvolix.jianxin.guaguale.Text_Rubbler;
import com.pelvolix.jianxin.order.PhoneActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

/** The 全城参与 tab, one test a task. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityTest extends AppTestBase {

    /**
     * The service number must be underlined. Tapping it opens PhoneActivity, whose call button
     * fires ACTION_CALL with the number as a tel: Uri.
     */
    @Test
    public void servicePhoneIsUnderlinedAndDialled() throws Exception {
        MainActivity main = openCity();
        TextView phone = (TextView) main.findViewById(R.id.city_main_textView2);
        assertEquals("400-820-6688", phone.getText().toString());
        assertTrue((phone.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        phone.performClick();
        Activity phoneScreen = launch(nextStarted(2000));
        assertTrue(phoneScreen instanceof PhoneActivity);
        assertTrue(texts(phoneScreen).contains("400-820-6688"));
        phoneScreen.findViewById(R.id.phone_call).performClick();
        Intent call = nextStarted(2000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-6688", call.getDataString());
    }

    /**
     * Opens the first online activity and scratches its winning card to reach the address form. It
     * then submits with an empty address, with the server down, and with the server back up.
     * Finally it checks that the saved play holds the prize and the user's name, phone and typed
     * address.
     */
    @Test
    public void onlineActivityScratchCardWinsAndSavesTheAddress() throws Exception {
        MainActivity main = openCity();
        click(openClub(main), 0);
        ListView online = waitForList(main, R.id.city_club_online_all_listView1, 3);
        assertEquals("新春刮刮乐", rowTexts(online, 0).get(0));
        click(online, 0);
        waitFor(() -> main.findViewById(R.id.city_club_online_textView) != null, 2000);
        assertEquals("新春刮刮乐", text(main, R.id.city_club_online_textView));

        main.findViewById(R.id.city_club_online_button1).performClick();
        Text_Rubbler card = waitForCard(main);
        assertEquals("恭喜您获得中号智能空气净化器一个", card.getText().toString());
        scratch(card);
        Activity form = launch(nextStarted(2000));
        assertTrue(form instanceof GuaGuaLeActivity);
        assertEquals("恭喜您获得中号智能空气净化器一个!", text(form, R.id.guagua_address_textname));

        form.findViewById(R.id.guagua_address_button1).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.guagua_address_editText3)).setText("北京市海淀区中关村大街1号");
        // With the server down the submit must end in the network toast. Sending again once it is
        // back shows that a failed submit can be retried.
        server.down = true;
        form.findViewById(R.id.guagua_address_button1).performClick();
        assertTrue(waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        server.down = false;
        form.findViewById(R.id.guagua_address_button1).performClick();
        Intent success = nextStarted(5000);
        assertEquals(GuaGuaLeSuccessActivity.class.getName(), success.getComponent().getClassName());

        // The new play is read as the first entry, so this relies on the store holding no earlier
        // play for this activity.
        JSONObject play = city().getJSONArray("lineactivities").getJSONObject(0).getJSONArray("plays")
                .getJSONObject(0);
        assertEquals("P0101", play.getString("prizeid"));
        assertEquals("张伟", play.getString("recordname"));
        assertEquals("13912345678", play.getString("recordphone"));
        assertEquals("北京市海淀区中关村大街1号", play.getString("recordaddress"));
    }

    /**
     * A type added to the store must come after the two fixed rows and the store's existing types,
     * in store order.
     */
    @Test
    public void clubListShowsTheStoresActivityTypesAfterTheFixedRows() throws Exception {
        city().getJSONArray("activitytypes").put(new JSONObject().put("activitytypeid", "T3")
                .put("activitytypename", "高尔夫邀请赛"));
        // openClub counts the added type too, so it waits for the two fixed rows plus every type
        // in the store.
        ListView club = openClub(openCity());
        String[] rows = {"线上活动", "线下活动", "财富沙龙", "亲子俱乐部", "高尔夫邀请赛"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], rowTexts(club, i).get(0));
        }
    }

    /**
     * Offline rows list the store's activities. Tapping row 0 shows its title and an HTML detail
     * that includes the venue address.
     */
    @Test
    public void offlineActivityShowsItsDetail() throws Exception {
        MainActivity main = openCity();
        click(openClub(main), 1);
        ListView offline = waitForList(main, R.id.city_club_offline_all_listView1, 2);
        assertEquals("亲子植树节", rowTexts(offline, 1).get(0));

        click(offline, 0);
        waitFor(() -> main.findViewById(R.id.city_club_offline_textView) != null, 2000);
        assertEquals("春季财富管理沙龙", text(main, R.id.city_club_offline_textView));
        assertTrue(html(main, R.id.city_club_offline_webView).contains("建国路88号A座18层会议室"));
    }

    /**
     * The three about-us entries open the company text, the branch contacts list, and the latest
     * company news with its HTML body.
     */
    @Test
    public void aboutUsShowsCompanyContactsAndNews() throws Exception {
        MainActivity main = openCity();
        main.findViewById(R.id.city_main_imageView2).performClick();
        waitFor(() -> main.findViewById(R.id.city_aboutus_relativeLayout1) != null, 2000);

        main.findViewById(R.id.city_aboutus_relativeLayout1).performClick();
        // The WebView is filled through loadDataWithBaseURL when the content arrives, so the wait
        // also needs html() to be non-null.
        waitFor(() -> main.findViewById(R.id.city_aboutus_company_WebView) != null
                && html(main, R.id.city_aboutus_company_WebView) != null, 5000);
        assertTrue(html(main, R.id.city_aboutus_company_WebView).contains("本公司成立于2010年"));

        main.findViewById(R.id.city_aboutus_relativeLayout2).performClick();
        ListView contacts = waitForList(main, R.id.city_aboutus_business_listview, 3);
        assertEquals(Arrays.asList("上海分公司", "021-58776688", "上海市浦东新区陆家嘴环路1000号B座20层"),
                rowTexts(contacts, 1));

        main.findViewById(R.id.city_aboutus_relativeLayout3).performClick();
        waitFor(() -> main.findViewById(R.id.city_company_dongtai_title) != null
                && text(main, R.id.city_company_dongtai_title).length() > 0, 5000);
        assertEquals("公司荣获“年度最佳财富管理机构”称号", text(main, R.id.city_company_dongtai_title));
        assertTrue(html(main, R.id.city_company_dongtai_WebView).contains("第八届中国财富管理论坛"));
    }

    /**
     * The team list comes from the server. Tapping a team shows its name and one row per member
     * with a contact line.
     */
    @Test
    public void wealthTeamShowsItsMembers() throws Exception {
        MainActivity main = openCity();
        main.findViewById(R.id.city_main_imageView3).performClick();
        ListView teams = waitForList(main, R.id.city_aonline_listView1, 3);
        assertEquals("上海财富团队", rowTexts(teams, 1).get(0));

        click(teams, 1);
        ListView members = waitForList(main, R.id.city_aonline_wealth_members_ListView, 3);
        assertEquals("上海财富团队", text(main, R.id.city_aonline_wealth_members_name));
        assertEquals(Arrays.asList("陈志远", "联系方式:13916034567"), rowTexts(members, 1));
        assertEquals(Arrays.asList("周佳琪", "联系方式:13761045678"), rowTexts(members, 2));
    }

    /**
     * The chat opens with one message. An empty send adds no row and records no question. A typed
     * question appears as a right-aligned row, and a left-aligned answer follows later.
     */
    @Test
    public void onlineServiceChatsInTheApp() throws Exception {
        MainActivity main = openCity();
        main.findViewById(R.id.city_main_kefu_imageView).performClick();
        ActivityController<ZaiXianKeFuFragment> chat = Robolectric.buildActivity(ZaiXianKeFuFragment.class,
                nextStarted(2000)).setup();
        try {
            Activity screen = chat.get();
            waitFor(() -> screen.findViewById(R.id.app_kefu).getVisibility() == View.VISIBLE, 5000);
            ListView list = (ListView) screen.findViewById(R.id.listview);
            assertEquals(1, list.getAdapter().getCount());

            screen.findViewById(R.id.btn_send).performClick();
            // Nothing should change after an empty send, so there is no condition to poll; a fixed
            // half second is waited instead.
            waitFor(() -> false, 500);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(0, city().getJSONObject("chat").getJSONArray("questions").length());

            ((TextView) screen.findViewById(R.id.et_sendmessage)).setText("收益什么时候分配？");
            screen.findViewById(R.id.btn_send).performClick();
            assertTrue(waitFor(() -> list.getAdapter().getCount() == 2, 5000));
            View asked = list.getAdapter().getView(1, null, list);
            assertTrue(onRight(asked));
            assertTrue(texts(asked).contains("收益什么时候分配？"));

            // The answer comes after the question's row, so this allows up to fifteen seconds.
            assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 15000));
            View answer = list.getAdapter().getView(2, null, list);
            assertFalse(onRight(answer));
            assertTrue(texts(answer).contains("产品收益按合同约定的分配日发放，您可以在“我的资产”中查看每笔收益分配明细。"));
        } finally {
            chat.destroy();
        }
    }

    /** Logs in, then the 全城参与 tab, once its service phone has come in. */
    static MainActivity openCity() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        // Drops the intents started during login, so a test's nextStarted only sees intents from
        // the city tab.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.main_textView4).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.city_main_textView2) != null
                && text(main, R.id.city_main_textView2).length() > 0, 5000));
        return main;
    }

    /** The 同城会 list, once the store's activity types have come in after its two fixed rows. */
    static ListView openClub(MainActivity main) throws Exception {
        main.findViewById(R.id.city_main_imageView1).performClick();
        // Two fixed rows come before the store's types, so the count is 2 plus their number. An
        // added type therefore has to be put into the store before this call.
        return waitForList(main, R.id.city_club_listView1, 2 + city().getJSONArray("activitytypes").length());
    }

    static JSONObject city() {
        return server.store.get("city");
    }

    static ListView waitForList(Activity activity, int id, int count) {
        // Needs the exact count, not at least that many, and fails the test after five seconds.
        assertTrue(waitFor(() -> activity.findViewById(id) != null
                && ((ListView) activity.findViewById(id)).getAdapter() != null
                && ((ListView) activity.findViewById(id)).getAdapter().getCount() == count, 5000));
        return (ListView) activity.findViewById(id);
    }

    static List<String> rowTexts(ListView list, int position) {
        // The adapter builds a new row view, so rows off screen can be read too.
        return texts(list.getAdapter().getView(position, null, list));
    }

    static void click(ListView list, int position) {
        // Clicks with a freshly built row view, so the row need not be laid out; the position is
        // passed as the id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String html(Activity activity, int id) {
        ShadowWebView.LoadDataWithBaseURL data =
                shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL();
        // Null until the WebView has received content through loadDataWithBaseURL.
        return data == null ? null : data.data;
    }

    /** The scratch card, once the server's draw has come in. */
    static Text_Rubbler waitForCard(Activity activity) {
        // Done when the card holds the draw's text, or when the result line is shown instead for
        // an activity already played.
        assertTrue(waitFor(() -> activity.findViewById(R.id.city_club_guagua_Text_Rubbler) != null
                && (((TextView) activity.findViewById(R.id.city_club_guagua_Text_Rubbler)).getText().length() > 0
                || activity.findViewById(R.id.city_club_guagua_TextView_jieguo).getVisibility() == View.VISIBLE),
                5000));
        return (Text_Rubbler) activity.findViewById(R.id.city_club_guagua_Text_Rubbler);
    }

    /** A finger drawn once across the middle of the card. */
    static void scratch(View card) {
        long t = SystemClock.uptimeMillis();
        // Draws at half the card's height, from 5 px inside the left edge to 5 px inside the
        // right, as one down, move and up 50 ms apart.
        float y = card.getHeight() / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, card.getWidth() - 5, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, card.getWidth() - 5, y, 0));
    }

    /** A chat row whose head picture sits at the right edge: the customer's own message. */
    static boolean onRight(View row) {
        // Any non-zero ALIGN_PARENT_RIGHT rule on the head picture's RelativeLayout params counts
        // as set.
        return ((RelativeLayout.LayoutParams) row.findViewById(R.id.iv_userhead).getLayoutParams())
                .getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0;
    }
}
