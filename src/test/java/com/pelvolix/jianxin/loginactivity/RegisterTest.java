/*
 * Walks the registration and forgotten-password screens against the fake server, whose data lives
 * in server.store under customers: a customers array of records and, once a code is requested, an
 * sms object holding phone and code. Each flow fills fields with setText, clicks a button and
 * reads the latest toast, the started intent (checked by class with started) or the stored
 * records. requestCode clears sms before each request, so the code it reads is the one just
 * issued. The validation tests rely on only the first failing check being toasted.
 */
package com.pelvolix.jianxin.loginactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.fragment.loginfragment.AccountRegisterSMS;
import com.pelvolix.jianxin.fragment.loginfragment.ForgetSMS;
import com.pelvolix.jianxin.fragment.loginfragment.ForgetSetPwdFragment;
import com.pelvolix.jianxin.fragment.loginfragment.RegisterFailFragment;
import com.pelvolix.jianxin.fragment.loginfragment.RegisterSuccessFragment;
import com.pelvolix.jianxin.order.ForgetSetPwdSuccessActivity;
import com.pelvolix.jianxin.utils.SMSUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, and set a new password when it is forgotten. */
public class RegisterTest extends AppTestBase {

    /**
     * The valid ID number in every register flow; registerChecksInOrder changes its last digit to
     * get a refused one.
     */
    private static final String ID_NO = "110101199003074514";
    /**
     * The seeded user's phone; forget flows pass it with USER, and registerChecksInOrder uses it
     * as an already registered number.
     */
    private static final String PHONE = "13912345678";
    /**
     * Its < and & must reach the stored record unchanged, which forgottenPasswordIsReplaced checks
     * on passWord.
     */
    private static final String NEW_PASSWORD = "xy<z&789";

    @Test
    public void registerThenLogIn() throws Exception {
        Activity register = openRegister();
        // The terms link opens a popup, and its button must close it again.
        register.findViewById(R.id.account_login_register_popwindow_textView).performClick();
        PopupWindow terms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(terms.isShowing());
        assertTrue(texts(terms.getContentView()).contains("用户注册协议"));
        terms.getContentView().findViewById(R.id.popwindow_register_button).performClick();
        assertFalse(terms.isShowing());

        Activity sms = passStepOne(register);
        // The SMS step shows the phone masked, with the middle four digits as asterisks.
        assertTrue(texts(sms).contains("138****1111"));
        // The code typed is the one the server issued for 13800001111, read back by requestCode.
        type(sms, R.id.account_login_register_sms_editText, requestCode(sms, "13800001111"));
        sms.findViewById(R.id.account_login_register_sms_textView).performClick();
        Activity success = launch(started(RegisterSuccessFragment.class, 5000));

        // The new record holds the fields typed in step one; its custId is checked against the
        // login below.
        JSONObject stored = customer("lisi_2024");
        assertEquals("李四", stored.getString("custName"));
        assertEquals(ID_NO, stored.getString("idNo"));
        assertEquals("13800001111", stored.getString("mobilePhone"));
        success.findViewById(R.id.account_login_successs_button).performClick();
        Activity login = launch(nextStarted(2000));
        // Back from the success screen, the login name is already the new user and the button is
        // clicked without typing anything.
        assertTrue(waitFor(() -> "lisi_2024".equals(text(login, R.id.account_login_account_editText1)), 2000));
        login.findViewById(R.id.account_login_account_button1).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(5000).getComponent().getClassName());
        assertEquals(stored.getString("custId"), CustTd.CUST_ID);
        assertEquals("李四", CustTd.REAL_NAME);
    }

    @Test
    public void nameTakenBeforeTheLastStepShowsRegisterFail() throws Exception {
        Activity sms = passStepOne(openRegister());
        // A record with the same userName is added after step one passed, so only the final
        // registration can catch it.
        server.store.get("customers").getJSONArray("customers").put(new JSONObject()
                .put("custId", "100009").put("userName", "lisi_2024").put("passWord", "abc999")
                .put("mobilePhone", "13800002222").put("idNo", "440306199208153020"));
        type(sms, R.id.account_login_register_sms_editText, requestCode(sms, "13800001111"));
        sms.findViewById(R.id.account_login_register_sms_textView).performClick();
        Activity fail = launch(started(RegisterFailFragment.class, 5000));
        assertTrue(texts(fail).contains("注册失败，请稍后重试！"));
        // The earlier record is left as it was: its password is still abc999.
        assertEquals("abc999", customer("lisi_2024").getString("passWord"));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        Activity sms = openForgetSms();
        type(sms, R.id.account_login_register_sms_editText, requestCode(sms, PHONE));
        sms.findViewById(R.id.account_login_register_sms_textView).performClick();
        Activity setPwd = launch(started(ForgetSetPwdFragment.class, 5000));
        type(setPwd, R.id.account_login_login_editText1, NEW_PASSWORD);
        // A confirmation with an extra 0 is refused by the screen itself; the toast is read at
        // once, without waiting for the server.
        type(setPwd, R.id.account_login_login_editText2, NEW_PASSWORD + "0");
        setPwd.findViewById(R.id.account_login_login_button).performClick();
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.account_login_login_editText2, NEW_PASSWORD);
        setPwd.findViewById(R.id.account_login_login_button).performClick();
        Activity success = launch(started(ForgetSetPwdSuccessActivity.class, 5000));
        assertEquals(NEW_PASSWORD, customer(USER).getString("passWord"));

        success.findViewById(R.id.change_pwd_success_textView1).performClick();
        Activity login = launch(nextStarted(2000));
        waitFor(() -> login.findViewById(R.id.account_login_account_button1) != null, 2000);
        TextView wrong = (TextView) login.findViewById(R.id.login_textView_wrong);
        type(login, R.id.account_login_account_editText1, USER);
        type(login, R.id.account_login_account_editText2, PASSWORD);
        login.findViewById(R.id.account_login_account_button1).performClick();
        // The old password no longer logs in.
        assertTrue(waitFor(() -> wrong.getVisibility() == View.VISIBLE, 5000));
        type(login, R.id.account_login_account_editText2, NEW_PASSWORD);
        login.findViewById(R.id.account_login_account_button1).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(5000).getComponent().getClassName());
        assertEquals("100001", CustTd.CUST_ID);
    }

    @Test
    public void callAgentCodeIsVerified() throws Exception {
        Activity sms = openForgetSms();
        type(sms, R.id.account_login_register_sms_editText,
                requestCode(sms, PHONE, R.id.account_login_register_sms_textView4));
        sms.findViewById(R.id.account_login_register_sms_textView).performClick();
        started(ForgetSetPwdFragment.class, 5000);
    }

    @Test
    public void registerFragmentOpensTheSmsStep() throws Exception {
        FragmentActivity login = (FragmentActivity) openLogin();
        // Fully qualified because the plain name AccountLoginRegister in this package is the
        // activity that openRegister opens; this one is the fragment.
        Fragment register = new com.pelvolix.jianxin.fragment.loginfragment.AccountLoginRegister();
        login.getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_fragment_relativeLayout, register).commit();
        // Runs the transaction now so the fragment's fields exist before fill looks them up.
        login.getSupportFragmentManager().executePendingTransactions();
        fill(login, "lisi_2024", "李四", "abc123", "abc123", ID_NO, "13800001111");
        login.findViewById(R.id.account_login_register_button1).performClick();
        Intent next = started(AccountRegisterSMS.class, 2000);
        // The SMS step receives the user name as editText1 and the phone as phoneNum.
        assertEquals("lisi_2024", next.getStringExtra("editText1"));
        assertEquals("13800001111", next.getStringExtra("phoneNum"));
    }

    @Test
    public void smsUtilSendsTheCodeToThePhoneGiven() throws Exception {
        // Called directly, without a screen; the request must reach the server as an sms entry for
        // this phone.
        new SMSUtil().requestSms(RuntimeEnvironment.getApplication(), "13800001111");
        assertTrue(waitFor(() -> server.store.get("customers").has("sms"), 5000));
        JSONObject issued = server.store.get("customers").getJSONObject("sms");
        assertEquals("13800001111", issued.getJSONObject(issued.keys().next()).getString("phone"));
    }

    @Test
    public void registerChecksInOrder() throws Exception {
        Activity register = openRegister();
        CheckBox agree = (CheckBox) register.findViewById(R.id.account_login_register_checkBox1);
        // Everything empty and the box unchecked; each step below fixes only the problem just
        // reported, so the messages prove the order: agreement, captcha, user name, real name,
        // password, confirmation, ID number, phone, length, match, user name format.
        fill(register, "", "", "", "", "", "");
        assertEquals("请点击同意用户协议", submit(register));
        agree.setChecked(true);
        // A captcha with an extra character fails even though the box is now checked.
        type(register, R.id.account_login_register_editText7, captcha(register) + "x");
        assertEquals("验证码有误，请重新输入", submit(register));
        type(register, R.id.account_login_register_editText7, captcha(register));
        assertEquals("用户名不能为空，请重新输入", submit(register));
        // An all-digit user name passes the empty check here and is refused only by the format
        // check at the end.
        type(register, R.id.account_login_register_editText1, "20240101");
        assertEquals("真实姓名不能为空，请重新输入", submit(register));
        type(register, R.id.account_login_register_editText2, "李四");
        assertEquals("密码不能为空，请重新输入", submit(register));
        // Five characters and a different confirmation are left in place: length and match come
        // only after ID number and phone.
        type(register, R.id.account_login_register_editText3, "abc12");
        assertEquals("密码确认不能为空，请重新输入", submit(register));
        type(register, R.id.account_login_register_editText4, "abc13");
        // Differs from ID_NO only in the last digit; it is refused with its own toast as well as
        // the screen's message.
        type(register, R.id.account_login_register_editText5, "110101199003074515");
        assertEquals("身份证号不正确，请重新输入", submit(register));
        assertTrue(ShadowToast.showedToast("身份证无效，不是合法的身份证号码"));
        type(register, R.id.account_login_register_editText5, ID_NO);
        // A number starting with 12 is refused.
        type(register, R.id.account_login_register_editText6, "12800001111");
        assertEquals("手机号不正确，请重新输入", submit(register));
        type(register, R.id.account_login_register_editText6, "13800001111");
        assertEquals("密码请设置在6-12为之间，请重新设置", submit(register));
        type(register, R.id.account_login_register_editText3, "abc123");
        assertEquals("两次密码不一致，请重新设置", submit(register));
        type(register, R.id.account_login_register_editText4, "abc123");
        assertEquals("用户名格式错误，要求为:4-20位数字、字母、下划线，且不能全为数字", submit(register));

        // With every local check passed the server is asked: the seeded name is taken, then the
        // seeded phone, and neither starts the SMS step.
        type(register, R.id.account_login_register_editText1, USER);
        submit(register);
        assertTrue(waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(register, R.id.account_login_register_editText1, "lisi_2024");
        type(register, R.id.account_login_register_editText6, PHONE);
        submit(register);
        assertTrue(waitFor(() -> "手机号已被注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void passwordStrengthImage() throws Exception {
        Activity register = openRegister();
        ImageView strength = (ImageView) register.findViewById(R.id.account_login_psw_imageView);
        // Digits, letters and underscores count as kinds: one kind alone rates security_low, two
        // security_safe, all three security_hight.
        String[][] rated = {{"123456", "security_low"}, {"abcdef", "security_low"}, {"______", "security_low"},
            {"abc123", "security_safe"}, {"abc___", "security_safe"}, {"ab_123", "security_hight"}};
        for (String[] pair : rated) {
            type(register, R.id.account_login_register_editText3, pair[0]);
            // The drawable's source resource id is turned back into its entry name, and the typed
            // text is the failure message.
            assertEquals(pair[0], pair[1], register.getResources()
                    .getResourceEntryName(shadowOf(strength.getDrawable()).getCreatedFromResId()));
        }
        // Thirteen characters are past the 6-12 range: a toast shows, and the image keeps the
        // rating of ab_123 instead of the two-kind rating this text would get.
        type(register, R.id.account_login_register_editText3, "abcdef1234567");
        assertEquals("密码长度应在6-12位", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.security_hight, shadowOf(strength.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wrongSmsCodeSpendsTheCode() throws Exception {
        Activity sms = openForgetSms();
        // An empty code is refused at once, before any code is requested.
        sms.findViewById(R.id.account_login_register_sms_textView).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        String code = requestCode(sms, PHONE);
        // Picks a six-digit code sure to differ from the issued one.
        type(sms, R.id.account_login_register_sms_editText, code.equals("000000") ? "000001" : "000000");
        // Reset so the toast waited for below can only come from this click.
        ShadowToast.reset();
        sms.findViewById(R.id.account_login_register_sms_textView).performClick();
        assertTrue(waitFor(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // After one wrong try the issued code itself is refused and no screen opens.
        type(sms, R.id.account_login_register_sms_editText, code);
        ShadowToast.reset();
        sms.findViewById(R.id.account_login_register_sms_textView).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgetChecksCaptchaNameAndPhone() throws Exception {
        Activity forget = openForget();
        type(forget, R.id.account_login_login_editText11, USER);
        type(forget, R.id.account_login_login_editText22, PHONE);
        // The captcha is checked before user name and phone.
        type(forget, R.id.account_login_login_editText3, captcha(forget) + "x");
        forget.findViewById(R.id.forget_login_login_button).performClick();
        assertEquals("验证码错误,请重新输入!", ShadowToast.getTextOfLatestToast());

        // The captcha in swapped case passes, so case does not count; the next refusal is for the
        // empty user name.
        type(forget, R.id.account_login_login_editText3, swapCase(captcha(forget)));
        type(forget, R.id.account_login_login_editText11, "");
        forget.findViewById(R.id.forget_login_login_button).performClick();
        assertEquals("用户名格式错误，要求为:4-20位数字、字母、下划线，且不能全为数字",
                ShadowToast.getTextOfLatestToast());
        type(forget, R.id.account_login_login_editText11, USER);
        // Ten digits fail the phone format; the eleven-digit 13912345670 passes it but does not
        // match USER on the server.
        type(forget, R.id.account_login_login_editText22, "1391234567");
        forget.findViewById(R.id.forget_login_login_button).performClick();
        assertEquals("手机号不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.account_login_login_editText22, "13912345670");
        forget.findViewById(R.id.forget_login_login_button).performClick();
        assertTrue(waitFor(() -> "用户名或手机号错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Home's 我的资产 tile while logged out opens the login screen. */
    private static Activity openLogin() throws Exception {
        startApp().findViewById(R.id.homepage_imageView2).performClick();
        Activity login = launch(nextStarted(2000));
        waitFor(() -> login.findViewById(R.id.account_login_account_button1) != null, 2000);
        return login;
    }

    private static Activity openRegister() throws Exception {
        openLogin().findViewById(R.id.account_login_account_textView2).performClick();
        // The register link starts this package's AccountLoginRegister activity.
        return launch(started(AccountLoginRegister.class, 2000));
    }

    /** A free user name, the right captcha and the agreement: on to the SMS step. */
    private static Activity passStepOne(Activity register) throws Exception {
        // Valid values for a new user; fill also types the captcha shown.
        fill(register, "lisi_2024", "李四", "abc123", "abc123", ID_NO, "13800001111");
        ((CheckBox) register.findViewById(R.id.account_login_register_checkBox1)).setChecked(true);
        register.findViewById(R.id.account_login_register_button1).performClick();
        // Step one asks the server about name and phone (see registerChecksInOrder), so up to 5 s
        // is allowed.
        return launch(started(AccountRegisterSMS.class, 5000));
    }

    private static Activity openForget() throws Exception {
        openLogin().findViewById(R.id.account_login_account_textView1).performClick();
        return launch(nextStarted(2000));
    }

    /** The seeded user's name and phone, past the captcha, to the SMS step. */
    private static Activity openForgetSms() throws Exception {
        Activity forget = openForget();
        type(forget, R.id.account_login_login_editText11, USER);
        type(forget, R.id.account_login_login_editText22, PHONE);
        type(forget, R.id.account_login_login_editText3, captcha(forget));
        forget.findViewById(R.id.forget_login_login_button).performClick();
        return launch(started(ForgetSMS.class, 5000));
    }

    /** Taps 获取验证码 and reads the code the server "sent" to the phone. */
    private static String requestCode(Activity sms, String phone) throws Exception {
        return requestCode(sms, phone, R.id.account_login_register_sms_textView2);
    }

    /** Taps the button (获取验证码 or 呼叫坐席) and reads the code the server "sent" to the phone. */
    private static String requestCode(Activity sms, String phone, int button) throws Exception {
        // Removing sms first means the entry read below was issued by this click, not by an
        // earlier request.
        server.store.get("customers").remove("sms");
        sms.findViewById(button).performClick();
        View sent = sms.findViewById(R.id.account_login_register_sms_LinearLayout1);
        // The code-sent layout becoming visible marks the reply; only then is the store read.
        assertTrue(waitFor(() -> sent.getVisibility() == View.VISIBLE, 5000));
        JSONObject issued = server.store.get("customers").getJSONObject("sms");
        // Takes the first entry of sms; the removal above leaves only entries from this request.
        JSONObject only = issued.getJSONObject(issued.keys().next());
        // The code must have been issued for the phone the test expects.
        assertEquals(phone, only.getString("phone"));
        return only.getString("code");
    }

    private static Intent started(Class<?> type, long millis) {
        Intent next = nextStarted(millis);
        // Comparing null when nothing started gives a failure naming the expected class instead of
        // a NullPointerException.
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static void fill(Activity register, String user, String name, String pwd, String again,
            String idNo, String phone) {
        type(register, R.id.account_login_register_editText1, user);
        type(register, R.id.account_login_register_editText2, name);
        type(register, R.id.account_login_register_editText3, pwd);
        type(register, R.id.account_login_register_editText4, again);
        type(register, R.id.account_login_register_editText5, idNo);
        type(register, R.id.account_login_register_editText6, phone);
        // The captcha is always typed correctly; tests overwrite field 7 afterwards to make it
        // wrong.
        type(register, R.id.account_login_register_editText7, captcha(register));
    }

    private static String submit(Activity register) {
        register.findViewById(R.id.account_login_register_button1).performClick();
        // Reads the toast right after the click, which suits checks that need no server reply;
        // registerChecksInOrder waits separately for the server-side ones.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The captcha shown on the register or forget screen. */
    private static String captcha(Activity activity) {
        View shown = activity.findViewById(R.id.account_login_register_imageView2);
        // The register screen's captcha view, or the forget screen's when the first is absent;
        // either is read as a TextView whose text is the captcha.
        return ((TextView) (shown != null ? shown : activity.findViewById(R.id.account_login_login__imageView2)))
                .getText().toString();
    }

    /**
     * Swaps the case of letters and keeps other characters, so 'aB3' becomes 'Ab3'.
     */
    private static String swapCase(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return out.toString();
    }

    /**
     * First record with that userName, or null when there is none, in which case the caller's
     * getString fails.
     */
    private static JSONObject customer(String userName) throws Exception {
        JSONArray all = server.store.get("customers").getJSONArray("customers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("userName").equals(userName)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Sets the whole value in one setText, so a text watcher sees it at once;
     * passwordStrengthImage reads the rating right after each call.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
