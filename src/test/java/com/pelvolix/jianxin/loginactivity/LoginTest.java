/*
 * Covers three ways into the logged-in state: typing name and password on the login screen, home
 * logging in on start from credentials saved in user.xml, and drawing the gesture on the login
 * screen's second tab. Each path is judged by the started MainActivity intent, the values in
 * CustTd and the assets text that assertPropertyShown waits for. Preferences are written with
 * commit before the app starts, so the screens find them on their first read. The gesture tests
 * render the pattern view in native graphics mode so its pixels can be read back.
 */
package com.pelvolix.jianxin.loginactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.activity.HomeActivity;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.LoginState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Log in with user name and password, from home's saved credentials, by gesture. */
public class LoginTest extends AppTestBase {

    @Test
    public void logInWithPasswordOpensMyProperty() throws Exception {
        Activity login = openLogin();
        TextView wrong = (TextView) login.findViewById(R.id.login_textView_wrong);
        type(login, R.id.account_login_account_editText1, USER);
        type(login, R.id.account_login_account_editText2, "abc124");
        login.findViewById(R.id.account_login_account_button1).performClick();
        // A wrong password only shows the error view, and the test waits up to 5 s for it.
        assertTrue(waitFor(() -> wrong.getVisibility() == View.VISIBLE, 5000));

        type(login, R.id.account_login_account_editText2, PASSWORD);
        login.findViewById(R.id.account_login_account_button1).performClick();
        Intent next = nextStarted(5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CustTd holds the logged-in customer in static fields, which a successful login fills.
        assertEquals("100001", CustTd.CUST_ID);
        assertEquals("张伟", CustTd.REAL_NAME);
        assertEquals("13912345678", CustTd.PHONE_NUM);
        // A successful password login saves name and password in user.xml;
        // homeLogsInWithSavedCredentials starts from exactly these keys.
        SharedPreferences user = prefs("user.xml");
        assertEquals(USER, user.getString("name", ""));
        assertEquals(PASSWORD, user.getString("pwd", ""));

        assertPropertyShown(launch(next));
    }

    @Test
    public void logInFormFillsTheWidthUnderTheTabs() throws Exception {
        Activity login = openLogin();
        int window = login.getWindow().getDecorView().getWidth();
        // The first field must span more than three quarters of the window's decor width.
        assertTrue(login.findViewById(R.id.account_login_account_editText1).getWidth() > window * 3 / 4);
    }

    @Test
    public void homeLogsInWithSavedCredentials() throws Exception {
        prefs("user.xml").edit().putString("name", USER).putString("pwd", PASSWORD).commit();
        HomeActivity home = startApp();
        // Home logs in on its own without any click; CUST_ID turning into the seeded user's id
        // marks the reply.
        assertTrue(waitFor(() -> "100001".equals(CustTd.CUST_ID), 5000));
        assertTrue(LoginState.getLoginState().getLs());
        // The token home received must be a key in the fake server's sessions map.
        assertTrue(server.sessions.containsKey(CustTd.Token));

        home.findViewById(R.id.homepage_imageView2).performClick();
        Intent next = nextStarted(2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertPropertyShown(launch(next));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gestureLogIn() throws Exception {
        // as log-in, SetPwdAgainActivity and MyAccount store them: a gesture set and switched on
        prefs("USER_NAME.xml").edit().putString("USER_NAME", USER).commit();
        // Nothing is typed in this test, so these files are the only credentials the screen is
        // given.
        prefs(USER + "123.xml").edit().putString("name", USER).putString("pwd", PASSWORD)
                .putString("password", "0125").putBoolean("sudoku_status", true).commit();
        Activity login = openLogin();
        login.findViewById(R.id.account_login_textView2).performClick();
        // The gesture view appears after the tab switch and can only be drawn on once it has a
        // width; at width 0 every touch would hit its corner.
        assertTrue(waitFor(() -> login.findViewById(R.id.mPassWordView) != null
                && login.findViewById(R.id.mPassWordView).getWidth() > 0, 2000));
        LocusPassWordView locus = (LocusPassWordView) login.findViewById(R.id.mPassWordView);

        draw(locus, 0, 1, 2, 4);
        assertEquals("手势密码错误，请确认后再试一次", ShadowToast.getTextOfLatestToast());
        // Renders the view after the wrong drawing; the pixel at cell 0's centre must be pure red,
        // so the failed path stays shown. Reading real pixels needs the NATIVE graphics mode
        // above.
        Bitmap shown = Bitmap.createBitmap(locus.getWidth(), locus.getHeight(), Bitmap.Config.ARGB_8888);
        locus.draw(new Canvas(shown));
        float[] first = center(locus, 0);
        assertEquals(Color.RED, shown.getPixel((int) first[0], (int) first[1]));

        // The right gesture on the same view logs in and leaves the name in user.xml, as a
        // password login does.
        draw(locus, 0, 1, 2, 5);
        Intent next = nextStarted(5000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100001", CustTd.CUST_ID);
        assertEquals(USER, prefs("user.xml").getString("name", ""));
        assertPropertyShown(launch(next));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gestureLogInReplyAfterTheScreenIsLeft() throws Exception {
        prefs("USER_NAME.xml").edit().putString("USER_NAME", USER).commit();
        prefs(USER + "123.xml").edit().putString("name", USER).putString("pwd", PASSWORD)
                .putString("password", "0125").putBoolean("sudoku_status", true).commit();
        startApp().findViewById(R.id.homepage_imageView2).performClick();
        // Built through an ActivityController instead of launch, so the test can later pause, stop
        // and destroy this exact instance.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, nextStarted(2000))
                .setup();
        // waitFor with a condition that never holds can only return at its timeout, so this waits
        // 200 ms.
        waitFor(() -> false, 200);
        screen.get().findViewById(R.id.account_login_textView2).performClick();
        assertTrue(waitFor(() -> screen.get().findViewById(R.id.mPassWordView) != null
                && screen.get().findViewById(R.id.mPassWordView).getWidth() > 0, 2000));
        draw(screen.get().findViewById(R.id.mPassWordView), 0, 1, 2, 5);
        // The screen is destroyed right after the drawing, before the login reply is checked.
        screen.pause().stop().destroy();
        // The server still opens a session, but the reply reaching a destroyed screen must start
        // nothing.
        assertTrue(waitFor(() -> !server.sessions.isEmpty(), 5000));
        assertNull(nextStarted(500));
    }

    /** Home's 我的资产 tile while logged out: the login screen with its first tab. */
    private static Activity openLogin() throws Exception {
        startApp().findViewById(R.id.homepage_imageView2).performClick();
        Activity login = launch(nextStarted(2000));
        // The login button is waited for so its tab is in place; the result of the wait is not
        // asserted.
        waitFor(() -> login.findViewById(R.id.account_login_account_button1) != null, 2000);
        return login;
    }

    private static void assertPropertyShown(Activity main) {
        TextView assets = (TextView) main.findViewById(R.id.property_main_textView2);
        // The assets field is polled for up to 5 s and must show exactly this text.
        assertTrue(waitFor(() -> "3,500,000.00元".equals(assets.getText().toString()), 5000));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A finger down on the first cell, through the others, up on the last (cells 0-8 row by row). */
    private static void draw(View view, int... cells) {
        // Unlike GestureTest's draw, every event carries time 0, and the up event repeats the last
        // cell's centre.
        for (int i = 0; i < cells.length; i++) {
            float[] c = center(view, cells[i]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, c[0], c[1], 0));
        }
        float[] last = center(view, cells[cells.length - 1]);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    private static float[] center(View view, int cell) {
        // Cells form a centred square grid: in a 600x800 view size is 200, left 0 and top 100, so
        // cell 4 is at (300, 400).
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - size * 3) / 2, top = (view.getHeight() - size * 3) / 2;
        return new float[] {left + size * (cell % 3) + size / 2, top + size * (cell / 3) + size / 2};
    }
}
