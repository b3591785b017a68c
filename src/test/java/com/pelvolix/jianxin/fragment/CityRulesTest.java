/*
 * Checks the rules under the city tab's tasks. It borrows CityTest's helpers to open screens and
 * to read and edit the server's city store. Covered here: a scratch card that wins nothing and
 * cannot be played twice, empty online and offline lists, and the chat screen choosing its panel
 * by the server's state. It also checks that an online activity's detail survives a recreate.
 * Several tests edit the store before or while the app reads it, so the order of store edits and
 * clicks matters.
 */
package com.pelvolix.jianxin.fragment;

import static com.pelvolix.jianxin.fragment.CityTest.city;
import static com.pelvolix.jianxin.fragment.CityTest.click;
import static com.pelvolix.jianxin.fragment.CityTest.openCity;
import static com.pelvolix.jianxin.fragment.CityTest.openClub;
import static com.pelvolix.jianxin.fragment.CityTest.scratch;
import static com.pelvolix.jianxin.fragment.CityTest.waitForCard;
import static com.pelvolix.jianxin.fragment.CityTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.fragment.cityfragment.ZaiXianKeFuFragment;
import com.pelvolix.jianxin.guaguale.Text_Rubbler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The rules the city tasks rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityRulesTest extends AppTestBase {

    /**
     * Plays a losing card, then reopens it to find it already played. A play seeded into the store
     * does the same for a winning activity. The store must still hold that single play at the end.
     */
    @Test
    public void scratchCardShowsNothingWonThenPlayedBefore() throws Exception {
        // Seeds a play with prize P0102 on the first online activity before the app opens. That
        // activity must later show as already played with its prize instead of a card.
        city().getJSONArray("lineactivities").getJSONObject(0).getJSONArray("plays").put(new JSONObject()
                .put("userid", "100001").put("prizeid", "P0102").put("recordid", "R000042"));
        MainActivity main = openCity();
        click(openClub(main), 0);
        // Row 2's draw wins nothing.
        click(waitForList(main, R.id.city_club_online_all_listView1, 3), 2);

        Text_Rubbler card = openCard(main);
        assertEquals("谢谢参与!", card.getText().toString());
        scratch(card);
        // A losing scratch must open no address form.
        assertNull(nextStarted(500));

        closeCard(main);
        // The first scratch recorded a play, so reopening hides the card and shows the result line
        // instead.
        card = openCard(main);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals("您已参与活动，感谢您的参与！", text(main, R.id.city_club_guagua_TextView_jieguo));

        closeCard(main);
        // The detail's button disappears once the list page is back, which shows the detail was
        // left.
        main.findViewById(R.id.city_club_online_imageView1).performClick();
        waitFor(() -> main.findViewById(R.id.city_club_online_button1) == null, 2000);
        click((ListView) main.findViewById(R.id.city_club_online_all_listView1), 0);
        card = openCard(main);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals("您已参与活动，恭喜您获得小号智能空气净化器一个!", text(main, R.id.city_club_guagua_TextView_jieguo));
        // Still one play, so opening an already played activity records nothing new.
        assertEquals(1, city().getJSONArray("lineactivities").getJSONObject(0).getJSONArray("plays").length());
    }

    /**
     * With both activity lists empty, each page shows its empty text and hides its list view,
     * first for online activities, then for offline ones.
     */
    @Test
    public void emptyActivityListsShowTheirTexts() throws Exception {
        city().put("lineactivities", new JSONArray()).put("activities", new JSONArray());
        MainActivity main = openCity();
        click(openClub(main), 0);
        assertTrue(waitFor(() -> shown(main, R.id.city_club_online_all_testView1), 5000));
        assertEquals("暂无活动", text(main, R.id.city_club_online_all_testView1));
        assertEquals(View.GONE, main.findViewById(R.id.city_club_online_all_listView1).getVisibility());

        // Back to the club list, where row 1 opens the offline activities.
        main.findViewById(R.id.city_club_online_all_imageView1).performClick();
        click((ListView) main.findViewById(R.id.city_club_listView1), 1);
        assertTrue(waitFor(() -> shown(main, R.id.city_club_offline_all_testView1), 5000));
        assertEquals("暂无活动", text(main, R.id.city_club_offline_all_testView1));
        assertEquals(View.GONE, main.findViewById(R.id.city_club_offline_all_listView1).getVisibility());
    }

    @Test
    public void onlineServiceIsInAppChatOnlyWhenTheStateSaysSo() throws Exception {
        MainActivity main = openCity();
        // Set before the screen opens, so its first state request already reads 0.
        city().getJSONObject("chat").put("state", 0);
        ActivityController<ZaiXianKeFuFragment> chat = openChat(main);
        Activity screen = chat.get();
        // the local server answers at once; the WeChat panel is also the layout's first state
        waitFor(() -> false, 1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.weixin_kefu).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.app_kefu).getVisibility());
        chat.destroy();

        city().getJSONObject("chat").put("state", 1);
        // left before the state came (the server's lock holds it back): no polling after
        synchronized (server) {
            // Creating, finishing and destroying all happen while the server is locked. The state
            // reply therefore cannot reach a live screen.
            chat = openChat(main);
            chat.get().finish();
            chat.pause().stop().destroy();
        }
        // Queued only after that screen is gone. Had the screen started polling anyway, the
        // message would be marked delivered during the 2.5 second wait.
        city().getJSONObject("chat").getJSONArray("messages").put(new JSONObject().put("token", CustTd.Token)
                .put("adminid", "kf001").put("name", "客服小信").put("text", "您好").put("time", "1").put("delivered", false));
        waitFor(() -> false, 2500);
        assertFalse(city().getJSONObject("chat").getJSONArray("messages").getJSONObject(0).getBoolean("delivered"));

        // A fresh screen under state 1 must switch to the in-app panel. destroy sits in finally,
        // so the screen is torn down even when an assertion fails.
        chat = openChat(main);
        try {
            Activity inApp = chat.get();
            assertTrue(waitFor(() -> inApp.findViewById(R.id.app_kefu).getVisibility() == View.VISIBLE, 5000));
            assertEquals(View.GONE, inApp.findViewById(R.id.weixin_kefu).getVisibility());
        } finally {
            chat.destroy();
        }
    }

    @Test
    public void onlineActivityDetailStaysThroughARecreate() throws Exception {
        logIn(USER, PASSWORD);
        // With num 3 the city tab's club entry is present at once, without openCity's tab click.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("num", 3)).setup();
        MainActivity main = controller.get();
        click(openClub(main), 0);
        click(waitForList(main, R.id.city_club_online_all_listView1, 3), 0);
        assertTrue(waitFor(() -> main.findViewById(R.id.city_club_online_textView) != null, 2000));
        // recreate builds a new activity instance, so the title is read from controller.get()
        // again, not from main.
        controller.recreate();
        assertEquals("新春刮刮乐", text(controller.get(), R.id.city_club_online_textView));
    }

    /** 我要参加 on the shown detail, once the draw has come in. */
    private static Text_Rubbler openCard(MainActivity main) {
        waitFor(() -> main.findViewById(R.id.city_club_online_button1) != null, 2000);
        main.findViewById(R.id.city_club_online_button1).performClick();
        return waitForCard(main);
    }

    private static void closeCard(MainActivity main) {
        // The card view leaving the layout marks the dialog as closed.
        main.findViewById(R.id.city_club_guagua_imageView1).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.city_club_guagua_Text_Rubbler) == null, 2000));
    }

    /**
     * Runs the chat screen under an ActivityController, so a test can finish and destroy it
     * itself.
     */
    private static ActivityController<ZaiXianKeFuFragment> openChat(MainActivity main) {
        main.findViewById(R.id.city_main_kefu_imageView).performClick();
        return Robolectric.buildActivity(ZaiXianKeFuFragment.class, nextStarted(2000)).setup();
    }

    /**
     * False while the view is not yet inflated, so it can be polled before the layout arrives.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id) != null && activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
