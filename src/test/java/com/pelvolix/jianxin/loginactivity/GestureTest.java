/*
 * Drives the gesture screens the way a user would: each test opens the account tab, clicks through
 * to a gesture screen, launches the next started intent and feeds touch events into its
 * LocusPassWordView with draw. Results are read from the user's gesture preferences, the error
 * text views and whether a screen is finishing. After a gesture is stored, the account tab must be
 * clicked again before its status reads 已设定; only then does the same gesture entry lead to the
 * change screens instead of the set screens.
 */
package com.pelvolix.jianxin.loginactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Setting and changing the gesture from the account page; DrawPwdActivity's check. */
public class GestureTest extends AppTestBase {

    @Test
    public void setAGestureThenChangeItWithTheOldOne() throws Exception {
        MainActivity main = openAccount();
        // Switches the gesture on before opening the set screen; the second test skips this and
        // still reaches the set screen's view.
        main.findViewById(R.id.account_main_sudoku_on_TextView).performClick();
        main.findViewById(R.id.account_main_imageView2).performClick();
        Activity set = launch(nextStarted(2000));
        assertTrue(set instanceof SetPwdActivity);
        draw(set, R.id.set_pwd_mPassWordView, 0, 1, 2, 5);
        Activity again = launch(nextStarted(2000));
        assertTrue(again instanceof SetPwdAgainActivity);
        draw(again, R.id.set_pwd_again_mPassWordView, 0, 1, 2, 5);
        // The stored gesture is the cell indices joined in drawing order, so 0,1,2,5 becomes
        // "0125"; it is there once the second drawing matched the first.
        assertEquals("0125", gestures().getString("password", ""));
        Activity success = launch(nextStarted(2000));
        assertTrue(texts(success).contains("手势密码设置成功！"));
        success.findViewById(R.id.activity_success_textView1).performClick();
        assertTrue(success.isFinishing());

        // Clicking the account tab again reloads its status; only after 已设定 shows does the gesture
        // entry open ChangePwdActivity.
        main.findViewById(R.id.main_textView1).performClick();
        assertTrue(waitFor(() -> "已设定".equals(text(main, R.id.account_main_textView5)), 3000));
        main.findViewById(R.id.account_main_imageView2).performClick();
        Activity change = launch(nextStarted(2000));
        assertTrue(change instanceof ChangePwdActivity);
        // The change flow asks for the current gesture first, then the new one twice; 642 replaces
        // 0125 only after both new drawings match.
        draw(change, R.id.change_pwd_mPassWordView, 0, 1, 2, 5);
        Activity next = launch(nextStarted(2000));
        assertTrue(next instanceof ChangePwdNextActivity);
        draw(next, R.id.change_pwd_next_mPassWordView, 6, 4, 2);
        Activity confirm = launch(nextStarted(2000));
        draw(confirm, R.id.change_pwd_again_mPassWordView, 6, 4, 2);
        assertEquals("642", gestures().getString("password", ""));
        assertTrue(texts(launch(nextStarted(2000))).contains("您的手势密码更改成功"));
    }

    @Test
    public void differentDrawingsAndAWrongOldGestureAreRefused() throws Exception {
        MainActivity main = openAccount();
        main.findViewById(R.id.account_main_imageView2).performClick();
        // Three cells here and four on the confirm screen, so the two drawings differ.
        draw(launch(nextStarted(2000)), R.id.set_pwd_mPassWordView, 0, 1, 2);
        Activity again = launch(nextStarted(2000));
        draw(again, R.id.set_pwd_again_mPassWordView, 0, 1, 2, 5);
        assertEquals("两次手势不一致，请重新输入！", text(again, R.id.set_pwd_again_textView_wrong));
        assertFalse(again.isFinishing());
        // A mismatch stores nothing: the key is read with an empty default and must come back
        // empty.
        assertEquals("", gestures().getString("password", ""));

        // Writes the gesture straight into the file to skip the set flow; commit writes
        // synchronously, so the value is in place before the account tab reads it.
        gestures().edit().putString("password", "012").commit();
        main.findViewById(R.id.main_textView1).performClick();
        assertTrue(waitFor(() -> "已设定".equals(text(main, R.id.account_main_textView5)), 3000));
        main.findViewById(R.id.account_main_imageView2).performClick();
        Activity change = launch(nextStarted(2000));
        assertTrue(change instanceof ChangePwdActivity);
        draw(change, R.id.change_pwd_mPassWordView, 0, 1);
        assertEquals("手势密码不正确，请重新输入！", text(change, R.id.change_pwd_textView_wrong));
        // A wrong old gesture keeps the user on ChangePwdActivity, and no screen is started within
        // 200 ms.
        assertNull(nextStarted(200));

        draw(change, R.id.change_pwd_mPassWordView, 0, 1, 2);
        draw(launch(nextStarted(2000)), R.id.change_pwd_next_mPassWordView, 3, 4, 5);
        Activity confirm = launch(nextStarted(2000));
        // The confirm drawing 3,4 differs from the new 3,4,5, so the old "012" must survive.
        draw(confirm, R.id.change_pwd_again_mPassWordView, 3, 4);
        assertEquals("两次手势不一致，请重新输入！", text(confirm, R.id.change_pwd_again_textView_wrong));
        assertEquals("012", gestures().getString("password", ""));
    }

    @Test
    public void drawPwdActivityChecksADrawingAgainstTheUsersOwnGesture() throws Exception {
        openAccount();
        gestures().edit().putString("password", "048").commit();
        Activity draw = launch(new Intent(RuntimeEnvironment.getApplication(), DrawPwdActivity.class));
        // Two cells, a prefix of 048, are refused and the screen stays; only the full 0,4,8
        // finishes it.
        draw(draw, R.id.mPassWordView, 0, 4);
        assertFalse(draw.isFinishing());
        draw(draw, R.id.mPassWordView, 0, 4, 8);
        assertTrue(draw.isFinishing());
    }

    /** Logs in and opens 账户设置 (MainActivity's first tab). */
    private static MainActivity openAccount() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.main_textView1).performClick();
        waitFor(() -> main.findViewById(R.id.account_main_textView1) != null, 3000);
        return main;
    }

    /** The logged-in user's own gesture file. */
    private static SharedPreferences gestures() {
        // The preferences file named by the user name followed by 123.xml; the first test shows
        // the set flow writes its password key here.
        return RuntimeEnvironment.getApplication().getSharedPreferences(USER + "123.xml", Context.MODE_PRIVATE);
    }

    /** Draws through the centres of the cells (0-8, row by row) with one finger, as a user would. */
    private static void draw(Activity activity, int id, int... cells) {
        LocusPassWordView view = (LocusPassWordView) activity.findViewById(id);
        // The grid is taken as a square of three equal cells centred in the view: for a 900x1200
        // view, cell is 300, left 0 and top 150, so cell 5 (row 1, column 2) is hit at (750, 600).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // A view not laid out yet has size 0, and every touch would land on its corner.
        assertTrue(cell > 0);
        float left = (view.getWidth() - cell * 3) / 2, top = (view.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = left + cell * (cells[i] % 3) + cell / 2;
            y = top + cell * (cells[i] / 3) + cell / 2;
            // One gesture: the first event is ACTION_DOWN and every later cell an ACTION_MOVE 50
            // ms after the previous one, all sharing the down time t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP at the last cell's centre, 50 ms after the last move, closes the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length * 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
