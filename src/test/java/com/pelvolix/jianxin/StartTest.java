/*
 * Follows the start paths end to end: a first launch through the guide to the ad page, the
 * splash's double-back exit, later launches with and without a banner, the ad button's route to
 * the online activities with and without a saved login, and home's news panel and tiles while
 * logged out. Each test first sets preferences or server data, then steps through the screens with
 * nextStarted and launch from AppTestBase.
 */
package com.pelvolix.jianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.jianxin.activity.FirstLunBoActivity;
import com.pelvolix.jianxin.activity.GuangGaoActivity;
import com.pelvolix.jianxin.activity.HomeActivity;
import com.pelvolix.jianxin.activity.LoadingActivity;
import com.pelvolix.jianxin.loginactivity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideWhichLeadsToTheAdPage() throws Exception {
        // No station flag has been written in this test, so the splash treats this as a first
        // launch.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // One back press only shows the toast; the splash still moves on by itself below.
        loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());

        Intent next = nextStarted(8000);
        assertEquals(FirstLunBoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/banner.png", next.getStringExtra("bitmap"));
        assertEquals("3", next.getStringExtra("time"));
        // getBoolean defaults to true here, so reading false proves the splash wrote the flag.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ShowNote", Context.MODE_PRIVATE)
                .getBoolean("station", true));

        Activity guide = launch(next);
        View tiyan = guide.findViewById(R.id.lijitiyan_imageView1);
        // The start button stays hidden until the last of the four guide pages is reached.
        assertEquals(View.GONE, tiyan.getVisibility());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.main_top_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last page; the visibility change arrives through the looper, hence the
        // wait.
        pager.setCurrentItem(3);
        waitFor(() -> tiyan.getVisibility() == View.VISIBLE, 1000);
        assertEquals(View.VISIBLE, tiyan.getVisibility());
        tiyan.performClick();
        Intent ad = nextStarted(1000);
        assertEquals(GuangGaoActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("3", ad.getStringExtra("time"));
    }

    @Test
    public void backTwiceOnTheSplashExitsAndNoScreenFollows() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("ShowNote", Context.MODE_PRIVATE).edit()
                .putBoolean("station", false).commit();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // checkExit turns System.exit into a SecurityException, so the JVM survives and the status
        // can be asserted; the empty checkPermission allows everything else, including removing
        // this manager in finally. Installing one at run time needs a JDK that still permits it.
        SecurityManager keepJvm = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(keepJvm);
        try {
            loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // fail throws AssertionError, which the catch below does not take, so a missing exit
            // fails the test.
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // After the exit attempt the splash must start no screen, even with 3.5 s of waiting.
        assertNull(nextStarted(3500));
    }

    @Test
    public void laterLaunchWithABannerShowsTheAdWhoseCountdownEndsInSkipToHome() throws Exception {
        Activity ad = launchLater();
        assertTrue(ad instanceof GuangGaoActivity);
        ImageView image = (ImageView) ad.findViewById(R.id.pass_imageView1);
        Bitmap banner = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap must keep the pixel size the server's image decodes to, 120 by 200.
        assertEquals(120, banner.getWidth());
        assertEquals(200, banner.getHeight());

        TextView time = (TextView) ad.findViewById(R.id.time_textView);
        // The countdown first shows seconds, then turns into the skip label within 8 s of looper
        // time.
        waitFor(() -> time.getText().toString().endsWith("秒"), 1000);
        assertTrue(time.getText().toString().endsWith("秒"));
        waitFor(() -> time.getText().toString().equals("跳过>"), 8000);
        assertEquals("跳过>", time.getText().toString());
        time.performClick();
        Intent home = nextStarted(1000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("huodong_state"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theAdButtonLeadsThroughLogInToTheOnlineActivitiesOverTheCityPage() throws Exception {
        Activity ad = launchLater();
        // The ad button marks the home Intent with huodong_state, which sends a logged-out home
        // straight to login with huodongOrNo "5"; after login that becomes num 5 on MainActivity.
        ad.findViewById(R.id.guanggao_button).performClick();
        Intent home = nextStarted(1000);
        assertTrue(home.getBooleanExtra("huodong_state", false));
        launch(home);
        Intent login = nextStarted(1000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("5", login.getStringExtra("huodongOrNo"));

        Intent next = submitLogIn(launch(login), USER, PASSWORD);
        assertEquals(5, next.getIntExtra("num", 0));
        MainActivity main = (MainActivity) launch(next);
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.main_relativeLayout);
        // Reads the first online activity's name from the server's city data, so the test follows
        // whatever is seeded there.
        String first = server.store.get("city").getJSONArray("lineactivities").getJSONObject(0)
                .getString("lineactivityname");
        assertTrue(waitFor(() -> texts(pages.getChildAt(pages.getChildCount() - 1)).contains(first), 5000));
        // The online activities open as a second page stacked over the city page in
        // main_relativeLayout.
        assertEquals(2, pages.getChildCount());

        // Back removes the top page and leaves the city page, recognised by city_main_textView2.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> pages.getChildCount() == 1, 1000);
        assertNotNull(pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.city_main_textView2));
    }

    @Test
    public void theAdButtonWithASavedLogInWaitsForItAndOpensTheOnlineActivities() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("user.xml", Context.MODE_PRIVATE).edit()
                .putString("name", USER).putString("pwd", PASSWORD).commit();
        // Built directly with huodong_state and a saved login, home logs in by itself and opens
        // MainActivity with num 5, with no login screen in between.
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("huodong_state", true)).setup();
        Intent next = nextStarted(5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("num", 0));
    }

    @Test
    public void mainOpenedLoggedOutSendsToLogInAndBackThenLeavesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("num", 1))
                .setup().get();
        // Opened on the asset tab while logged out, MainActivity at once sends the user to login.
        assertEquals(LoginActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
        // Both halves of a back press go through dispatchKeyEvent, the path the system uses,
        // rather than a direct onKeyDown call.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsTheNewsTitleAndSwitchesToTheNewsPageAndBack() throws Exception {
        HomeActivity home = startApp();
        String title = server.store.get("start").getJSONObject("news").getString("title");
        TextView title1 = (TextView) home.findViewById(R.id.home_textView1);
        // The title arrives from the server asynchronously, hence the wait before reading it.
        waitFor(() -> title.equals(title1.getText().toString()), 3000);
        assertTrue(texts(home).contains(title));

        View newsPage = home.findViewById(R.id.homepage_ScrollView);
        View tiles = home.findViewById(R.id.homepage_RelativeLayout);
        View panel = home.findViewById(R.id.homepage_LinearLayout);
        // home_up swaps to the news page and hides tiles and panel; home_imageView_down reverses
        // it.
        home.findViewById(R.id.home_up).performClick();
        assertEquals(View.VISIBLE, newsPage.getVisibility());
        assertEquals(View.GONE, tiles.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(title, ((TextView) home.findViewById(R.id.home_textView2)).getText().toString());

        home.findViewById(R.id.home_imageView_down).performClick();
        assertEquals(View.GONE, newsPage.getVisibility());
        assertEquals(View.VISIBLE, tiles.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void eachTileOpensTheLoginScreenWhileLoggedOut() throws Exception {
        HomeActivity home = startApp();
        // Tiles pair with the huodongOrNo value login receives: imageView1 gives "4", imageView2
        // "1", imageView4 "2" and imageView5 "3".
        int[] tiles = {R.id.homepage_imageView1, R.id.homepage_imageView2, R.id.homepage_imageView4,
                R.id.homepage_imageView5};
        String[] nums = {"4", "1", "2", "3"};
        Intent login = null;
        for (int i = 0; i < tiles.length; i++) {
            // a finger dragged off the tile
            home.findViewById(tiles[i]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -4, -4, 0));
            home.findViewById(tiles[i]).performClick();
            login = nextStarted(1000);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(nums[i], login.getStringExtra("huodongOrNo"));
        }
        // Home finishes itself once it has started login.
        assertTrue(home.isFinishing());
        Activity screen = launch(login);
        // Waits because the account fields may be added to the login screen through the looper
        // rather than at once.
        waitFor(() -> screen.findViewById(R.id.account_login_account_editText1) != null, 1000);
        assertNotNull(screen.findViewById(R.id.account_login_account_editText1));
    }

    /** A later launch (the guide was seen) with the server's banner: the splash, then the ad page. */
    private static Activity launchLater() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("ShowNote", Context.MODE_PRIVATE).edit()
                .putBoolean("station", false).commit();
        // The banner stays as the server seeds it, so the splash goes to the ad page with time
        // "3".
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent next = nextStarted(8000);
        assertEquals(GuangGaoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("time"));
        return launch(next);
    }
}
