/*
 * Pins down the order in which the booking form and the custom-request form check their fields,
 * and what a successful booking's confirmation screen says, by driving the real UI against the
 * test server. Each test first rewrites bookEndDate on the products in the server's "wealth"
 * store, so only the chosen products are bookable and their list rows come in a known order.
 * openProducts, openMade and openBooking navigate from the log-in down to a form. submitBooking
 * and submitMade fill the inputs, tap submit and return the latest toast. bookAndWait submits a
 * booking, keeps the started intent and backs out to the products menu, so one activity can book
 * several rows in turn.
 */
package com.pelvolix.jianxin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.fragment.myproductfragment.MadeFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderOrderFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderProductFragment;
import com.pelvolix.jianxin.order.MadeSuccessActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The rules the booking and the custom request rest on. */
public class ProductRulesTest extends AppTestBase {

    @Test
    public void bookingChecksInTheirOrder() throws Exception {
        // Closing every product first leaves P004 as the only bookable one, so it is row 0 of the
        // list.
        closeAllProducts();
        product("P004", day(10));
        MainActivity main = openProducts();
        openBooking(main, 0);
        // The "off" toggle shows the name, phone and ID inputs empty (ProductTest.bookAnOrder
        // asserts this), so the values typed below are the ones checked.
        main.findViewById(R.id.product_order_myself_off_TextView).performClick();

        // Each step fixes only the field the previous toast named, which proves the order:
        // completeness, phone (ten digits, then eleven digits starting with 12), ID (a one-digit
        // change fails), amount (15 fails, 20 passes as a multiple of 10), and last the name being
        // Chinese characters.
        assertEquals("预约信息填写不完整，请重新确认", submitBooking(main, "", "", "", ""));
        assertEquals("电话填写错误，请重新确认", submitBooking(main, "abc", "1391234567", "123", "15"));
        assertEquals("电话填写错误，请重新确认", submitBooking(main, "abc", "12912345678", "123", "15"));
        assertEquals("身份证号码不正确，请确认", submitBooking(main, "abc", "13912345678", "123", "15"));
        assertEquals("身份证号码不正确，请确认", submitBooking(main, "abc", "13912345678", "110105198503071231", "15"));
        assertEquals("请填写10万的整数倍", submitBooking(main, "abc", "13912345678", "110105198503071230", "15"));
        assertEquals("真实姓名需为汉字", submitBooking(main, "abc", "13912345678", "110105198503071230", "20"));
        // No rejected submission reaches the server, so the orders array still has three entries.
        assertEquals(3, server.store.get("wealth").getJSONArray("orders").length());
    }

    @Test
    public void successScreenShowsQueueOrPayByDeadline() throws Exception {
        // Three products with different end dates are opened, and rows 0, 1 and 2 are booked in
        // turn. Each row's confirmation screen shows a different case.
        closeAllProducts();
        product("P004", day(3));
        product("P005", day(5));
        product("P006", day(2));
        MainActivity main = openProducts();

        // Row 0's confirmation names a fixed 14:00 payment deadline on the day after today.
        assertTrue(book(main, 0, "100").contains("请您在" + longDay(1) + "14时00分前打款，打款账户为中国工商银行 6222 0210 0100 4567 892"));

        // Row 1 is queued: order_success is hidden and the queue message is shown instead.
        Activity queued = launch(bookAndWait(main, 1, "200"));
        assertEquals(View.GONE, queued.findViewById(R.id.order_success).getVisibility());
        assertTrue(texts(queued).contains("预约已提交，正在排队"));

        // The bound is rounded down to the whole minute because the shown deadline has only minute
        // precision. At 10:23:45 the bound is 10:23:00, so a deadline of 11:23 still passes the
        // check below.
        long before = System.currentTimeMillis() / 60000 * 60000;
        String shown = ((TextView) launch(bookAndWait(main, 2, "100")).findViewById(R.id.order_success_time_account))
                .getText().toString();
        long after = System.currentTimeMillis();
        assertTrue(shown, shown.matches("请您在.+前打款，打款账户为中国农业银行 6228 4801 2345 7890 124"));
        // substring(3, …) skips the three characters before the date and stops at 前. The rest is
        // parsed with the same pattern the screen uses.
        long deadline = new SimpleDateFormat("yyyy年MM月dd日HH时mm分").parse(shown.substring(3, shown.indexOf("前"))).getTime();
        // Row 2's deadline must fall one hour after a moment between the two readings taken around
        // the submission.
        assertTrue(shown, deadline >= before + 3600000 && deadline <= after + 3600000);
    }

    @Test
    public void customRequestChecksInTheirOrder() throws Exception {
        MainActivity main = openMade();
        // With the text fields filled but no risk box ticked, the "all starred fields" message
        // still appears. Ticking checkBox13 is what clears it, so at least one of those boxes is
        // required.
        assertEquals("所有带*号得不能为空，请确认", submitMade(main, "", "", "", "", "", ""));
        assertEquals("所有带*号得不能为空，请确认", submitMade(main, "abc", "123", "123", "15", "8", "bad"));
        check(main, R.id.product_made_checkBox13, true);
        // After that, the checks come in this order: ID, phone (123 and a number starting with 12
        // fail), email, Chinese name, and last the amount. Unlike the booking form, the name is
        // checked before the amount.
        assertEquals("身份证号码不正确，请确认", submitMade(main, "abc", "123", "123", "15", "8", "bad"));
        assertEquals("电话号码不正确，请确认", submitMade(main, "abc", "110105198503071230", "123", "15", "8", "bad"));
        assertEquals("电话号码不正确，请确认", submitMade(main, "abc", "110105198503071230", "12912345678", "15", "8", "bad"));
        assertEquals("邮箱格式错误，请确认", submitMade(main, "abc", "110105198503071230", "13912345678", "15", "8", "bad"));
        assertEquals("真实姓名需为汉字",
                submitMade(main, "abc", "110105198503071230", "13912345678", "15", "8", "li@example.com"));
        assertEquals("请填写10万的整数倍",
                submitMade(main, "李四", "110105198503071230", "13912345678", "15", "8", "li@example.com"));
        // Every submission was rejected, so no custom request is stored.
        assertEquals(0, server.store.get("wealth").getJSONArray("customizes").length());
    }

    @Test
    public void productTypesJoinedAnewOnEachRequest() throws Exception {
        MainActivity main = openMade();
        check(main, R.id.product_made_checkBox1, true);
        check(main, R.id.product_made_checkBox2, true);
        check(main, R.id.product_made_checkBox13, true);
        check(main, R.id.product_made_checkBox14, true);
        submitMade(main, "李四", "110105198503071230", "13912345678", "30", "8", "li@example.com");
        // The test waits for the success screen between the two submissions, so the first request
        // is stored before the second, and index 0 is the first.
        assertEquals(MadeSuccessActivity.class.getName(), nextStarted(5000).getComponent().getClassName());
        check(main, R.id.product_made_checkBox1, false);
        check(main, R.id.product_made_checkBox12, true);
        check(main, R.id.product_made_checkBox13, false);
        submitMade(main, "李四", "110105198503071230", "13912345678", "30", "8", "li@example.com");
        assertEquals(MadeSuccessActivity.class.getName(), nextStarted(5000).getComponent().getClassName());

        JSONArray asked = server.store.get("wealth").getJSONArray("customizes");
        assertEquals("房地产类,政信类,", asked.getJSONObject(0).getString("ProductType"));
        assertEquals("高风险,中高风险,", asked.getJSONObject(0).getString("AvoidRisk"));
        assertEquals("政信类,其他,", asked.getJSONObject(1).getString("ProductType"));
        assertEquals("中高风险,", asked.getJSONObject(1).getString("AvoidRisk"));
    }

    private static MainActivity openProducts() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.main_textView3).performClick();
        // The products tab shows MyProductFragment in main_relativeLayout once main_textView3 is
        // tapped.
        assertTrue(waitFor(() -> top(main) instanceof MyProductFragment, 2000));
        return main;
    }

    private static MainActivity openMade() throws Exception {
        MainActivity main = openProducts();
        main.findViewById(R.id.product_main_relativeLayout4).performClick();
        assertTrue(waitFor(() -> top(main) instanceof MadeFragment, 2000));
        return main;
    }

    /** The 我要预约 of the list's row at position, from the products menu. */
    private static OrderOrderFragment openBooking(MainActivity main, int position) {
        // The wait needs both the fragment and a non-null adapter, because the list is filled only
        // after the server answers.
        main.findViewById(R.id.product_main_relativeLayout2).performClick();
        assertTrue(waitFor(() -> top(main) instanceof OrderProductFragment
                && ((ListView) main.findViewById(R.id.product_order_listView1)).getAdapter() != null, 5000));
        ListView list = (ListView) main.findViewById(R.id.product_order_listView1);
        // A row built with no view to reuse is clicked as a list item first, as the user would,
        // before its 我要预约 view is tapped.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        row.findViewById(R.id.product_order_item_textView7).performClick();
        assertTrue(waitFor(() -> top(main) instanceof OrderOrderFragment, 2000));
        return (OrderOrderFragment) top(main);
    }

    /** Books the row's product for the customer himself; the intent of the success screen. */
    private static Intent bookAndWait(MainActivity main, int position, String money) {
        // No "off" tap here, so the booking keeps the prefilled details of the logged-in customer
        // and only the amount is typed.
        OrderOrderFragment booking = openBooking(main, position);
        ((TextView) main.findViewById(R.id.product_order_order_editText3)).setText(money);
        // Submitting is held back until the fragment's getDate returns non-null.
        assertTrue(waitFor(() -> booking.getDate() != null, 3000));
        main.findViewById(R.id.product_order_order_button1).performClick();
        // The intent is taken before backing out. The two back taps leave the booking page and
        // then the list, so the next call starts from the products menu.
        Intent next = nextStarted(5000);
        main.findViewById(R.id.product_order_order_imageView1).performClick();
        main.findViewById(R.id.product_order_imageView1).performClick();
        // This wait is not asserted, so a slow return does not fail here. The next openBooking's
        // own waits catch it instead.
        waitFor(() -> top(main) instanceof MyProductFragment, 2000);
        return next;
    }

    private static String book(MainActivity main, int position, String money) throws Exception {
        return ((TextView) launch(bookAndWait(main, position, money)).findViewById(R.id.order_success_time_account))
                .getText().toString();
    }

    private static String submitBooking(MainActivity main, String name, String phone, String idNo, String money) {
        ((TextView) main.findViewById(R.id.product_order_order_editText1)).setText(name);
        ((TextView) main.findViewById(R.id.product_order_order_editText2)).setText(phone);
        ((TextView) main.findViewById(R.id.product_order_order_editText_idno)).setText(idNo);
        ((TextView) main.findViewById(R.id.product_order_order_editText3)).setText(money);
        main.findViewById(R.id.product_order_order_button1).performClick();
        // Returns the text of the newest toast shown, so each call reads the message its own tap
        // produced.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String submitMade(MainActivity main, String name, String idNo, String phone, String money,
            String rate, String email) {
        // fields and values are parallel arrays, in the parameter order: name, ID, phone, amount,
        // rate, email.
        int[] fields = {R.id.product_made_editText1, R.id.product_made_editText2, R.id.product_made_editText3,
                R.id.product_made_editText4, R.id.product_made_editText5, R.id.product_made_editText6};
        String[] values = {name, idNo, phone, money, rate, email};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) main.findViewById(fields[i])).setText(values[i]);
        }
        main.findViewById(R.id.product_made_textView).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void check(MainActivity main, int id, boolean checked) {
        ((CheckBox) main.findViewById(id)).setChecked(checked);
    }

    private static Fragment top(MainActivity main) {
        // The fragment now shown in the main container is the page the user sees, and every wait
        // tests it.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_relativeLayout);
    }

    /** Opens a product for booking until the given day. */
    private static void product(String id, String bookEndDate) throws Exception {
        // Sets the date on every product with a matching id. An unknown id changes nothing.
        JSONArray products = server.store.get("wealth").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("productId").equals(id)) {
                products.getJSONObject(i).put("bookEndDate", bookEndDate);
            }
        }
    }

    private static void closeAllProducts() throws Exception {
        // Yesterday as the end date makes every product unbookable until product reopens one.
        JSONArray products = server.store.get("wealth").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            products.getJSONObject(i).put("bookEndDate", day(-1));
        }
    }

    private static String day(int days) {
        // The store's date format. For example, day(-1) on 2030-03-01 gives 2030-02-28.
        return new SimpleDateFormat("yyyy-MM-dd").format(plusDays(days));
    }

    private static String longDay(int days) {
        // The date format used on the confirmation screen, matched by the expected texts.
        return new SimpleDateFormat("yyyy年MM月dd日").format(plusDays(days));
    }

    private static Date plusDays(int days) {
        // Calendar.add carries over into the month and year, so January 31 plus one day is
        // February 1.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
