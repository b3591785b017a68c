/*
 * Calls the app's pure rule helpers directly and checks two splash and home behaviours end to end,
 * each test starting from the state AppTestBase resets.
 */
package com.pelvolix.jianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dranobex.util.EncoderUtil;
import com.pelvolix.jianxin.activity.HomeActivity;
import com.pelvolix.jianxin.activity.LoadingActivity;
import com.pelvolix.jianxin.dataClass.LoginState;
import com.pelvolix.jianxin.utils.CardTest;
import com.pelvolix.jianxin.utils.IsLetterDigit;
import com.pelvolix.jianxin.utils.TextPhoneNumber;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

public class RulesTest extends AppTestBase {

    @Test
    public void cardTestAcceptsValidIdsAndNamesEachFault() {
        // The first 17 digits weigh to 142, 142 % 11 = 10, and CHECK_CODES.charAt(10) is '2',
        // matching the last digit.
        assertEquals("成功", CardTest.IDCardValidate("320102198501010012"));
        // Passes only because the last character is upper-cased before it is compared with 'X'.
        assertEquals("成功", CardTest.IDCardValidate("11010519491231002x"));
        // The 15-digit form becomes 32010219850101001 internally and has no check character to
        // verify.
        assertEquals("成功", CardTest.IDCardValidate("320102850101001"));
        // Same first 17 digits as the first case, so the expected check character is '2', not X.
        assertEquals("身份证无效，不是合法的身份证号码", CardTest.IDCardValidate("32010219850101001X"));
        // A 30th of February fails the strict date parse.
        assertEquals("身份证生日无效。", CardTest.IDCardValidate("320102198502300012"));
        // Built from next year, so the birthday always lies in the future.
        assertEquals("身份证生日不在有效范围。", CardTest.IDCardValidate("320102" + (LocalDate.now().getYear() + 1)
                + "01010012"));
        // 99 is missing from the area list while every earlier check passes.
        assertEquals("身份证地区编码错误。", CardTest.IDCardValidate("990102198501010012"));
        // The X in the 17th position fails the all-digit check before any later check runs.
        assertEquals("身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。",
                CardTest.IDCardValidate("3201021985010100X2"));
        // Seventeen characters fail the first check.
        assertEquals("身份证号码长度应该为15位或18位。", CardTest.IDCardValidate("32010219850101001"));
    }

    @Test
    public void isLetterDigitTellsCharacterKinds() {
        assertTrue(IsLetterDigit.isDigit("abc1"));
        assertFalse(IsLetterDigit.isDigit("abc"));
        assertTrue(IsLetterDigit.isLetter("12a"));
        assertFalse(IsLetterDigit.isLetter("123"));
        // Underscore is neither letter nor digit, so isRegex reports it while isOnly below accepts
        // it.
        assertTrue(IsLetterDigit.isRegex("ab_1"));
        assertFalse(IsLetterDigit.isRegex("ab1"));
        assertTrue(IsLetterDigit.isOnlyNum("0123"));
        assertFalse(IsLetterDigit.isOnlyNum("12a"));
        assertFalse(IsLetterDigit.isOnlyNum(""));
        assertFalse(IsLetterDigit.isOnly("zhang_wei01"));
        assertTrue(IsLetterDigit.isOnly("zhang-wei"));
        // Chinese characters fall outside [a-zA-Z0-9_], so isOnly is true.
        assertTrue(IsLetterDigit.isOnly("张伟"));
    }

    @Test
    public void textPhoneNumberChecksMobileNumbersAndChineseNames() {
        assertTrue(TextPhoneNumber.checkCellphone("13912345678"));
        assertTrue(TextPhoneNumber.checkCellphone("19912345678"));
        // The second digit 2 lies outside 3-9.
        assertFalse(TextPhoneNumber.checkCellphone("12912345678"));
        assertFalse(TextPhoneNumber.checkCellphone("1391234567"));
        assertFalse(TextPhoneNumber.checkCellphone("139123456789"));
        assertFalse(TextPhoneNumber.checkCellphone("1391234567a"));
        assertTrue(TextPhoneNumber.checkNameChese("张伟"));
        assertFalse(TextPhoneNumber.checkNameChese("张伟a"));
        assertFalse(TextPhoneNumber.checkNameChese(""));
    }

    @Test
    public void webRequestHeadDatesAndHead() throws Exception {
        assertEquals("2024年02月01日", WebRequestHead.getNextDay("2024-01-31", "1"));
        // The parse ignores the trailing time, and the leap year gives the 29th.
        assertEquals("2024年02月29日", WebRequestHead.getNextDay("2024-02-28 10:00:00", "1"));
        // Fifteen minutes carry past midnight into the next year.
        assertEquals("2025年01月01日00时05分", WebRequestHead.getPreTime("2024-12-31 23:50:00", "15"));
        assertEquals(LocalDate.now().plusYears(1).toString(), WebRequestHead.getStringDateYear(1));
        assertEquals(LocalDate.now().toString(), WebRequestHead.getDateShort());
        assertTrue(WebRequestHead.getDateLong().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        String head = WebRequestHead.getHandInfo("queryAssetsService").toString();
        assertTrue(head.matches("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>\n<message>\n<head>\n"
                + "<ServiceName>queryAssetsService</ServiceName>\n"
                + "<RequestTime>\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}</RequestTime>\n</head>\n<body>\n"));
        // Equal lengths show that each call builds a fresh buffer instead of growing a shared one.
        assertEquals(head.length(), WebRequestHead.getHandInfo("queryAssetsService").length());
    }

    @Test
    public void loadingClearsUserXmlOnlyWhenItsSaveTimeIsOver30DaysOld() throws Exception {
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user.xml",
                Context.MODE_PRIVATE);
        String saved = daysAgo(29);
        // At 29 days old the splash keeps both entries.
        user.edit().putString("saveTime", saved).putString("name", USER).commit();
        launchSplash();
        assertEquals(USER, user.getString("name", ""));
        assertEquals(saved, user.getString("saveTime", ""));

        // At 31 days old both name and saveTime are removed.
        user.edit().putString("saveTime", daysAgo(31)).commit();
        launchSplash();
        assertFalse(user.contains("name"));
        assertFalse(user.contains("saveTime"));

        // A third launch, with no saveTime left, writes a new one.
        launchSplash();
        assertTrue(user.contains("saveTime"));
    }

    @Test
    public void encoderUtilRoundTrip() {
        for (String text : new String[] {"abc123", "张伟 13912345678"}) {
            String encoded = EncoderUtil.encString(text);
            // The encoded text must differ from the input and decode back to it exactly, Chinese
            // characters and spaces included.
            assertNotEquals(text, encoded);
            assertEquals(text, EncoderUtil.desString(encoded));
        }
    }

    @Test
    public void homeAutoLoginWithTheServerDownToastsNetworkFailure() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("user.xml", Context.MODE_PRIVATE).edit()
                .putString("name", USER).putString("pwd", PASSWORD).commit();
        // With the server down, the automatic login from the saved name and password fails: a
        // toast, still logged out, and no news title.
        server.down = true;
        HomeActivity home = startApp();
        waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginState.getLoginState().getLs());
        assertEquals("", ((TextView) home.findViewById(R.id.home_textView1)).getText().toString());
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
    }

    /** The splash runs its checks, then moves on by itself (to the guide on a first launch). */
    private static void launchSplash() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // nextStarted also removes the started Intent, so the next launchSplash cannot be
        // satisfied by this one.
        assertNotNull(nextStarted(8000));
    }
}
