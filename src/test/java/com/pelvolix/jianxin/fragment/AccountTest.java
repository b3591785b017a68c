/*
 * Drives the account settings tab of MainActivity with Robolectric against the local test server.
 * Each test logs in through openAccount, taps views by id, and follows each started intent with
 * nextStarted and launch into the next screen. Every password change goes through passwordScreen.
 * It types the captcha read back from its own view, then reads the issued SMS code out of the
 * server's customers store. Results are checked in the server store, in shared preferences files
 * (user.xml, the per-user gesture file, version) and in the CustTd and LoginState statics.
 */
package com.pelvolix.jianxin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.activity.HeadActivity;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.LoginState;
import com.pelvolix.jianxin.fragment.loginfragment.AccountLoginFragment;
import com.pelvolix.jianxin.fragment.loginfragment.ChongZhiPwdFragment;
import com.pelvolix.jianxin.fragment.loginfragment.FingerprintFragment;
import com.pelvolix.jianxin.loginactivity.ChongZhiPwdSet;
import com.pelvolix.jianxin.loginactivity.LoginActivity;
import com.pelvolix.jianxin.order.ForgetSetPwdSuccessActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The account page (账户设置) and what it opens. */
public class AccountTest extends AppTestBase {

    /**
     * Eight characters, so it is inside the 6-12 length rule, yet it holds characters other than
     * letters, digits and underscore. The first test expects the app to accept it and the server
     * record to end up holding it exactly.
     */
    private static final String NEW_PASSWORD = "new<pw&9";

    /**
     * Happy path: old password, then the new one twice, then submit. The success screen must open
     * within five seconds, and the first customer record in the server store must now hold the new
     * password.
     */
    @Test
    public void changeLoginPasswordWithCaptchaAndSmsCode() throws Exception {
        Activity set = passwordScreen(openAccount());
        type(set, R.id.chongzhi_login_login_editText1, PASSWORD);
        type(set, R.id.chongzhi_login_login_editText2, NEW_PASSWORD);
        type(set, R.id.chongzhi_login_login_editText3, NEW_PASSWORD);
        set.findViewById(R.id.chongzhi_login_login_button2).performClick();

        // Submitting goes to the server before the success screen starts, so the intent is polled
        // for up to five seconds instead of being read at once.
        Activity done = launch(nextStarted(5000));
        assertTrue(done instanceof ForgetSetPwdSuccessActivity);
        assertTrue(texts(done).contains("密码设置成功，请使用新密码登录！"));
        assertEquals(NEW_PASSWORD, customer().getString("passWord"));
    }

    /**
     * First checks the profile fields. Then it runs the head portrait flow. HeadActivity asks the
     * album for a picture with ACTION_PICK and an EXTRA_OUTPUT file. The test writes a PNG to that
     * file and answers RESULT_OK. The app must then finish HeadActivity and return to MainActivity
     * with the new picture.
     */
    @Test
    public void accountPageShowsTheUserAndTakesAHeadPortraitFromTheAlbum() throws Exception {
        MainActivity main = openAccount();
        // The phone number is expected masked, with only its first three and last four digits
        // visible.
        assertTrue(texts(main).containsAll(Arrays.asList("zhangwei01", "张伟", "139****5678", "1.0.0")));
        assertEquals("未设定", text(main, R.id.account_main_textView5));
        // Pictures are compared by the drawable resource they were created from, through imageOf.
        assertEquals(R.drawable.security_safe, imageOf(main, R.id.account_main_imageView3));

        main.findViewById(R.id.account_main_imageView1).performClick();
        Activity head = launch(nextStarted(2000));
        assertTrue(head instanceof HeadActivity);
        head.findViewById(R.id.account_main_head_textView2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // the album crops the picture into the file named by EXTRA_OUTPUT
        Uri output = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file written is 60 wide and 40 high. The final check expects a width of 40 from the
        // bitmap the account page shows.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        // Drops every intent queued so far, so the next nextStarted sees only what the result
        // handler starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Hands the album's answer back to HeadActivity as if the picker had returned this content
        // Uri.
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Intent back = nextStarted(2000);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The returning intent must carry num 4. CityRulesTest opens MainActivity the same way
        // with num 3 to reach the city tab.
        assertEquals(4, back.getIntExtra("num", 0));
        assertTrue(head.isFinishing());
        Activity account = launch(back);
        // The relaunched MainActivity builds its account page after launch, so the portrait view
        // is waited for before being read.
        waitFor(() -> account.findViewById(R.id.account_main_imageView1) != null, 3000);
        ImageView portrait = (ImageView) account.findViewById(R.id.account_main_imageView1);
        assertEquals(40, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
    }

    /**
     * A tap on the switch turns gesture login on and saves sudoku_status true. The login screen's
     * gesture tab then shows FingerprintFragment. A horizontal slide turns it off again. After
     * that the same tab only toasts and stays on AccountLoginFragment.
     */
    @Test
    public void gestureLogInIsSwitchedOnByTapAndOffBySlideAndTheLoginTabObeys() throws Exception {
        MainActivity main = openAccount();
        main.findViewById(R.id.account_main_sudoku_on_TextView).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.account_main_relativeLayout2).getVisibility());
        // The flag lives in a file named after USER, not in user.xml. Logging out empties
        // user.xml, yet the login screen still sees the flag afterwards.
        assertTrue(prefs(USER + "123.xml").getBoolean("sudoku_status", false));
        Activity login = logOut(main);
        login.findViewById(R.id.account_login_textView2).performClick();
        assertTrue(waitFor(() -> shownFragment(login) instanceof FingerprintFragment, 3000));

        MainActivity again = openAccount();
        // Slides from x=10 to x=150 along the switch row at y=5. A plain tap turned it on, so this
        // checks that the slide path turns it off.
        slide(again.findViewById(R.id.account_main_sudoku_LinearLayout), 10, 150);
        assertEquals(View.GONE, again.findViewById(R.id.account_main_relativeLayout2).getVisibility());
        assertFalse(prefs(USER + "123.xml").getBoolean("sudoku_status", true));
        Activity loginAgain = logOut(again);
        loginAgain.findViewById(R.id.account_login_textView2).performClick();
        assertEquals("您未开启手势密码，请登录后设置开启", ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment(loginAgain) instanceof AccountLoginFragment);
    }

    /**
     * Logging out must empty user.xml, blank the CustTd user name and id, clear LoginState, and
     * finish MainActivity. It must also land on the login screen with the account login button
     * shown.
     */
    @Test
    public void logOutClearsTheSavedUserAndReturnsToTheLoginScreen() throws Exception {
        MainActivity main = openAccount();
        // Proves the password was saved at login, so the later empty check shows that logout
        // removed it.
        assertEquals(PASSWORD, prefs("user.xml").getString("pwd", ""));

        Activity login = logOut(main);
        assertTrue(prefs("user.xml").getAll().isEmpty());
        assertEquals("", CustTd.USER_NAME);
        assertEquals("", CustTd.CUST_ID);
        assertFalse(LoginState.getLoginState().getLs());
        assertTrue(main.isFinishing());
        assertTrue(login.findViewById(R.id.account_login_account_button1).isShown());
    }

    /**
     * A newer server version raises a dialog. Its positive button starts a download under a
     * ProgressDialog. The saved apk in external storage must match the server's file byte for
     * byte. Equal versions only toast that the app is current.
     */
    @Test
    public void updateCheckOffersANewerVersionAndDownloadsItOrSaysItIsTheLatest() throws Exception {
        MainActivity main = openAccount();
        assertEquals("检测到新版本   1.0.1", updateOffer(main, "1.0.0", "1.0.1"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否更新？", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background, so the progress dialog is polled and not expected
        // at once.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 2000));
        byte[] served = Files.readAllBytes(new File(server.dataDir, "files/jianxin-update.apk").toPath());
        File apk = new File(Environment.getExternalStorageDirectory(), "jianxin-update.apk");
        // Waits for the full length first, because a part-written file would fail the byte
        // comparison below.
        assertTrue(waitFor(() -> apk.length() == served.length, 5000));
        assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));

        assertEquals("当前已是最新版本", updateOffer(main, "1.0.0", "1.0.0"));
    }

    /**
     * 1.0.9 against 1.0.10 must offer an update. As plain strings "1.0.10" sorts before "1.0.9",
     * so the parts are compared as numbers. 1.2.0 against 1.1.9 offers nothing, because the middle
     * part already decides (2 > 1). An empty stored version gives neither a dialog nor a toast.
     * The app only stores the server's version, which the last line reads back.
     */
    @Test
    public void updateCheckComparesVersionsPartByPartAndFirstOnlyKeepsTheServersVersion() throws Exception {
        MainActivity main = openAccount();
        assertEquals("检测到新版本   1.0.10", updateOffer(main, "1.0.9", "1.0.10"));
        assertEquals("当前已是最新版本", updateOffer(main, "1.2.0", "1.1.9"));
        // Neither a dialog nor a toast appears here, so updateOffer returns null. Its wait ends
        // when the stored version changes instead.
        assertNull(updateOffer(main, "", "1.0.1"));
        assertEquals("1.0.1", prefs("version").getString("version", ""));
    }

    /**
     * A wrong captcha keeps the send-SMS link hidden and the button toasts an error. A right
     * captcha with a wrong SMS code is rejected by the server with the same toast, and no screen
     * opens.
     */
    @Test
    public void captchaAndSmsCodeMustBeRightToGoOn() throws Exception {
        MainActivity main = openAccount();
        main.findViewById(R.id.account_main_imageView4).performClick();
        Activity sms = launch(nextStarted(2000));
        String captcha = text(sms, R.id.account_chongzhi__imageView2);
        // Types a guess sure to differ from the shown captcha even ignoring case: zzzz, or yyyy
        // when the captcha itself is zzzz.
        type(sms, R.id.account_chongzhi_editText1, captcha.equalsIgnoreCase("zzzz") ? "yyyy" : "zzzz");
        assertEquals(View.GONE, sms.findViewById(R.id.account_chongzhi_textView2_kedianji).getVisibility());
        sms.findViewById(R.id.account_chongzhi_button).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());

        type(sms, R.id.account_chongzhi_editText1, captcha);
        sendSms(sms);
        String code = issuedCode();
        // Builds a wrong code of the same length. It drops the first digit and appends a 9, or a 0
        // when that first digit was 9. For 123456 this types 234569.
        type(sms, R.id.account_chongzhi_editText2, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
        // The toast count is taken first, because this toast text matches the earlier captcha
        // toast. Only a new toast shows that the server's answer arrived.
        int toasts = ShadowToast.shownToastCount();
        sms.findViewById(R.id.account_chongzhi_button).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts, 5000));
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        // A rejected code must open nothing, even after a short wait.
        assertNull(nextStarted(300));
    }

    /**
     * The rating follows the new-password field as it changes. Letters only rate low, letters with
     * digits rate safe, and an underscore as well rates high. Typing in the confirmation field
     * leaves the rating alone. abc_123456789 has 13 characters, which is past 12, so it raises the
     * length toast.
     */
    @Test
    public void newPasswordStrengthIsRatedAsItIsTyped() throws Exception {
        Activity set = passwordScreen(openAccount());
        type(set, R.id.chongzhi_login_login_editText2, "abcdef");
        assertEquals(R.drawable.security_low, imageOf(set, R.id.chongzhi_login_login_psw_imageView));
        type(set, R.id.chongzhi_login_login_editText2, "abc123");
        assertEquals(R.drawable.security_safe, imageOf(set, R.id.chongzhi_login_login_psw_imageView));
        type(set, R.id.chongzhi_login_login_editText3, "x");
        assertEquals(R.drawable.security_safe, imageOf(set, R.id.chongzhi_login_login_psw_imageView));
        type(set, R.id.chongzhi_login_login_editText2, "abc_123");
        assertEquals(R.drawable.security_hight, imageOf(set, R.id.chongzhi_login_login_psw_imageView));
        type(set, R.id.chongzhi_login_login_editText2, "abc_123456789");
        assertEquals("密码长度应在6-12位", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each row is an old password, a new one, a confirmation and the expected toast. Each row
     * breaks exactly one check and passes the ones before it, which shows the order: old password,
     * then match, then length.
     */
    @Test
    public void oldPasswordThenConfirmationThenLengthAreCheckedBeforeSending() throws Exception {
        Activity set = passwordScreen(openAccount());
        String[][] cases = {
                {"wrong1", NEW_PASSWORD, NEW_PASSWORD, "原密码错误，请重新输入"},
                {PASSWORD, NEW_PASSWORD, NEW_PASSWORD + "x", "两次密码不一致，请重新输入"},
                {PASSWORD, "ab1", "ab1", "密码请设置在6-12为之间，可包含数字、字母、下划线，请重新设置"}};
        for (String[] c : cases) {
            type(set, R.id.chongzhi_login_login_editText1, c[0]);
            type(set, R.id.chongzhi_login_login_editText2, c[1]);
            type(set, R.id.chongzhi_login_login_editText3, c[2]);
            set.findViewById(R.id.chongzhi_login_login_button2).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the three cases may reach the server: no screen opens and the stored password is
        // unchanged.
        assertNull(nextStarted(500));
        assertEquals(PASSWORD, customer().getString("passWord"));
    }

    /** Logs in and opens 账户设置 (MainActivity's first tab). */
    private static MainActivity openAccount() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        // The tab's page is built after the click, so its first text view is polled before
        // returning.
        main.findViewById(R.id.main_textView1).performClick();
        waitFor(() -> main.findViewById(R.id.account_main_textView1) != null, 3000);
        return main;
    }

    /** From the account page through 修改登录密码's captcha and SMS code to ChongZhiPwdSet. */
    private static Activity passwordScreen(MainActivity main) throws Exception {
        // The captcha is typed from the text of account_chongzhi__imageView2 as read back by
        // text(). Because of that, this only works while that view holds its code as text.
        main.findViewById(R.id.account_main_imageView4).performClick();
        Activity sms = launch(nextStarted(2000));
        assertTrue(sms instanceof ChongZhiPwdFragment);
        type(sms, R.id.account_chongzhi_editText1, text(sms, R.id.account_chongzhi__imageView2));
        sendSms(sms);
        type(sms, R.id.account_chongzhi_editText2, issuedCode());
        sms.findViewById(R.id.account_chongzhi_button).performClick();
        // The server checks the SMS code before the set screen starts, so this waits up to five
        // seconds.
        Activity set = launch(nextStarted(5000));
        assertTrue(set instanceof ChongZhiPwdSet);
        return set;
    }

    /**
     * The send link is only visible once the captcha is right, so its visibility is asserted
     * before the click. The SMS panel becomes visible when the send finishes, and only then can
     * issuedCode find the code in the store.
     */
    private static void sendSms(Activity sms) {
        assertEquals(View.VISIBLE, sms.findViewById(R.id.account_chongzhi_textView2_kedianji).getVisibility());
        sms.findViewById(R.id.account_chongzhi_textView2_kedianji).performClick();
        assertTrue(waitFor(() -> sms.findViewById(R.id.account_login_register_sms_LinearLayout1)
                .getVisibility() == View.VISIBLE, 5000));
    }

    /** The code the server "sent" (its stand-in for the SMS gateway), checking it went to the user's phone. */
    private static String issuedCode() throws Exception {
        JSONObject issued = server.store.get("customers").getJSONObject("sms");
        // Exactly one code may have been issued in the test; a second send would make this fail.
        assertEquals(1, issued.length());
        JSONObject sms = issued.getJSONObject(issued.keys().next());
        assertEquals("13912345678", sms.getString("phone"));
        return sms.getString("code");
    }

    /**
     * The logout intent must carry FLAG_ACTIVITY_CLEAR_TOP. It is then launched, and
     * LoginActivity's fragment container is awaited so shownFragment is not read while still
     * empty.
     */
    private static Activity logOut(MainActivity main) throws Exception {
        main.findViewById(R.id.account_main_button_delet).performClick();
        Intent next = nextStarted(2000);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity login = launch(next);
        assertTrue(login instanceof LoginActivity);
        waitFor(() -> shownFragment(login) != null, 2000);
        return login;
    }

    /** Clicks 检查更新 with the stored and the served version; the dialog's title, the toast, or null. */
    private static String updateOffer(MainActivity main, String stored, String served) throws Exception {
        // commit writes the preference at once, so the click below already reads the stored
        // version.
        prefs("version").edit().putString("version", stored).commit();
        server.store.get("customers").put("apkVersion", served);
        // The last dialog and the toast count are kept so the wait and the result only count what
        // this click produced.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.account_main_imageView_gengxin).performClick();
        // Stops at a new dialog, a new toast, or a change of the stored version, whichever comes
        // first. The last case covers a check that shows nothing. The wait ends after five seconds
        // either way.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before || ShadowToast.shownToastCount() > toasts
                || !prefs("version").getString("version", "").equals(stored), 5000);
        if (ShadowAlertDialog.getLatestAlertDialog() != before) {
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        }
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
    }

    /**
     * Sends down, move and up at y=5 spaced 50 ms apart, all sharing one down time, so the view
     * sees a single gesture from fromX to toX.
     */
    private static void slide(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    private static Object shownFragment(Activity login) {
        // Null until LoginActivity has put a fragment into login_fragment_relativeLayout.
        return ((LoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.login_fragment_relativeLayout);
    }

    private static JSONObject customer() throws Exception {
        // The first customer record in the server store, which these tests read as the logged-in
        // user's saved password.
        return server.store.get("customers").getJSONArray("customers").getJSONObject(0);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static int imageOf(Activity activity, int id) {
        // The drawable's shadow gives the resource id it was made from, so callers compare against
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
