/*
 * End-to-end tests of the 我的产品 tasks through MainActivity under Robolectric, against the
 * replacement server's "wealth" store. They cover menu navigation, the bookable list and its rows,
 * product introductions, booking, custom requests, purchases and the transfer flow, plus what
 * happens when a reply fails or arrives after its page has closed. Tests change the store before
 * opening a page, because pages load their data from the server when opened. top() names the page
 * on top, and every step waits on it. withoutService takes a service out of the server's private
 * map by reflection for one job and always puts it back, to fake a server failure.
 */
package com.pelvolix.jianxin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.fragment.myproductfragment.BuyProductFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.MadeFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderLookUpFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderOrderFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderProductFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.Transfer_FirstFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.Transfer_SecondFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyHoldNewFragment;
import com.pelvolix.jianxin.order.MadeSuccessActivity;
import com.pelvolix.jianxin.order.OrderSuccessActivity;
import com.pelvolix.jianxin.order.TransferSuccessActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer;

/** The tasks of 我的产品, from the log-in on, against the replacement server. */
public class ProductTest extends AppTestBase {

    @Test
    public void productsMenuOpensItsFourPages() throws Exception {
        // The four menu rows are tapped one after another without going back. findViewById still
        // finds the menu's rows while another page is on top.
        MainActivity main = openProducts();
        main.findViewById(R.id.product_main_relativeLayout1).performClick();
        assertTrue(waitFor(() -> top(main) instanceof BuyProductFragment, 2000));
        main.findViewById(R.id.product_main_relativeLayout2).performClick();
        assertTrue(waitFor(() -> top(main) instanceof OrderProductFragment, 2000));
        main.findViewById(R.id.product_main_relativeLayout3).performClick();
        assertTrue(waitFor(() -> top(main) instanceof PropertyHoldNewFragment, 2000));
        main.findViewById(R.id.product_main_relativeLayout4).performClick();
        assertTrue(waitFor(() -> top(main) instanceof MadeFragment, 2000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageOpenedOverMyProductsAfterHomeDrawsOpaque() throws Exception {
        MainActivity main = openProducts();
        openBookable(main);
        View page = top(main).getView();
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            assertEquals(255, Color.alpha(pixel));
        }
    }

    @Test
    public void bookableProductsAndAnIntroduction() throws Exception {
        // Only P004 and P006 are reopened, so the list count is 2, with P004 first.
        closeAllProducts();
        product("P004").put("bookEndDate", day(10));
        product("P006").put("bookEndDate", day(20));
        MainActivity main = openProducts();
        ListView list = openBookable(main);
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 0);
        // The row shows the store's end date unchanged, in the same yyyy-MM-dd form that day(10)
        // builds.
        assertEquals(Arrays.asList("稳盈4号集合资金信托计划", "投资金额：", "3000.0万元", "预期年收益：", "8.2%",
                "项目期限：", "24个月", "分期期限：", "6个月", "预约截止日：", day(10), "产品介绍", "我要预约"),
                texts(row));

        // textView6 opens the introduction page. The wait also needs the title filled, because it
        // arrives with the server's reply.
        row.findViewById(R.id.product_order_item_textView6).performClick();
        assertTrue(waitFor(() -> top(main) instanceof OrderLookUpFragment
                && ((TextView) main.findViewById(R.id.product_order_lookup_textView)).length() > 0, 5000));
        assertEquals("稳盈4号集合资金信托计划",
                ((TextView) main.findViewById(R.id.product_order_lookup_textView)).getText().toString());
        WebView intro = (WebView) main.findViewById(R.id.product_order_lookup_textView1);
        // The introduction is loaded into the WebView as HTML data through loadDataWithBaseURL,
        // which the shadow records.
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("省级交通基础设施项目"));
        main.findViewById(R.id.product_order_lookup_textView2).performClick();
        assertTrue(waitFor(() -> top(main) instanceof OrderProductFragment, 2000));

        // The list is closed and reopened after every product is closed. The new fetch sees the
        // change, hides the list and shows the no-product message.
        main.findViewById(R.id.product_order_imageView1).performClick();
        closeAllProducts();
        ListView none = openBookable(main);
        assertEquals(View.GONE, none.getVisibility());
        TextView noProduct = (TextView) main.findViewById(R.id.product_order_textView_no);
        assertEquals(View.VISIBLE, noProduct.getVisibility());
        assertEquals("暂无可预约产品", noProduct.getText().toString());
    }

    @Test
    public void bookAnOrder() throws Exception {
        closeAllProducts();
        product("P004").put("bookEndDate", day(10));
        MainActivity main = openProducts();
        OrderOrderFragment booking = openBooking(main, 0);
        assertEquals("稳盈4号集合资金信托计划", text(main, R.id.product_order_order_textView1));
        // The booking form starts filled with the logged-in customer's name, phone and ID.
        assertEquals("张伟", text(main, R.id.product_order_myself_name_textView));
        assertEquals("13912345678", text(main, R.id.product_order_myself_phone_textView));
        assertEquals("110105198503071230", text(main, R.id.product_order_myself_idno_textView));

        // "off" shows an empty name field. "on" hides it again and refills it with the customer's
        // name, so the booking goes out under that name.
        main.findViewById(R.id.product_order_myself_off_TextView).performClick();
        TextView name = (TextView) main.findViewById(R.id.product_order_order_editText1);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("", name.getText().toString());
        main.findViewById(R.id.product_order_myself_on_TextView).performClick();
        assertEquals(View.GONE, name.getVisibility());
        assertEquals("张伟", name.getText().toString());

        ((TextView) main.findViewById(R.id.product_order_order_editText3)).setText("100");
        ((TextView) main.findViewById(R.id.product_order_order_editText4)).setText("王磊");
        assertTrue(waitFor(() -> booking.getDate() != null, 3000));
        main.findViewById(R.id.product_order_order_button1).performClick();
        // nextStarted returns the next activity intent started, waiting up to the given
        // milliseconds.
        Intent next = nextStarted(5000);
        assertEquals(OrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        List<String> shown = texts(launch(next));
        assertTrue(shown.toString(), shown.contains("请您在" + longDay(1) + "14时00分前打款，打款账户为中国工商银行 6222 0210 0100 4567 892"));

        JSONArray orders = server.store.get("wealth").getJSONArray("orders");
        // The new order is appended, so it is the last entry.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("100001", order.getString("custId"));
        assertEquals("P004", order.getString("productId"));
        assertEquals("张伟", order.getString("registerName"));
        // The typed amount is stored scaled by 1,000,000: "100" becomes 100000000. The custom
        // request below stores "50" as 50000000 the same way.
        assertEquals(100000000L, order.getLong("orderNum"));
        assertEquals("王磊", order.getString("manager"));
        assertEquals("1", order.getString("orderStatus"));
    }

    @Test
    public void customProductRequest() throws Exception {
        MainActivity main = openProducts();
        main.findViewById(R.id.product_main_relativeLayout4).performClick();
        assertTrue(waitFor(() -> top(main) instanceof MadeFragment, 2000));
        main.findViewById(R.id.product_made_myself_on_TextView).performClick();
        ((TextView) main.findViewById(R.id.product_made_editText4)).setText("50");
        ((TextView) main.findViewById(R.id.product_made_editText5)).setText("8");
        ((TextView) main.findViewById(R.id.product_made_editText6)).setText("zhangwei@example.com");
        ((Spinner) main.findViewById(R.id.product_made_spinner1)).setSelection(1);
        ((CheckBox) main.findViewById(R.id.product_made_checkBox1)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.product_made_checkBox3)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.product_made_checkBox13)).setChecked(true);

        main.findViewById(R.id.property_dingzhi_date_image1).performClick();
        // The date page is started for a result. Robolectric does not return the result by itself,
        // so receiveResult below hands the finished page's code and intent back to main.
        Intent dateRequest = nextStarted(2000);
        Activity dates = launch(dateRequest);
        ((DatePicker) dates.findViewById(R.id.datePicker)).updateDate(2027, 0, 20);
        dates.findViewById(R.id.data_chaxun_textView).performClick();
        assertTrue(dates.isFinishing());
        shadowOf(main).receiveResult(dateRequest, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        assertEquals("2027-01-20", text(main, R.id.property_dingzhi_date_text1));

        main.findViewById(R.id.product_made_textView).performClick();
        Intent next = nextStarted(5000);
        assertEquals(MadeSuccessActivity.class.getName(), next.getComponent().getClassName());
        Activity success = launch(next);
        // The success screen shows the amount as "50万", while the store holds 50000000.
        assertEquals(Arrays.asList("张伟", "110105198503071230", "13912345678", "50万", "2年", "房地产类,工商企业类,",
                "高风险,", "8", "zhangwei@example.com"), Arrays.asList(
                text(success, R.id.made_success_activity_textView1), text(success, R.id.made_success_activity_textView2),
                text(success, R.id.made_success_activity_textView3), text(success, R.id.made_success_activity_textView4),
                text(success, R.id.made_success_activity_textView5), text(success, R.id.made_success_activity_textView6),
                text(success, R.id.made_success_activity_textView7), text(success, R.id.made_success_activity_textView8),
                text(success, R.id.made_success_activity_textView9)));

        JSONObject asked = server.store.get("wealth").getJSONArray("customizes").getJSONObject(0);
        assertEquals("100001", asked.getString("CustId"));
        assertEquals("张伟", asked.getString("Name"));
        assertEquals("50000000", asked.getString("PiAmount"));
        assertEquals("2年", asked.getString("PiDuetime"));
        assertEquals("2027-01-20", asked.getString("PiDate"));
        assertEquals("房地产类,工商企业类,", asked.getString("ProductType"));
        assertEquals("高风险,", asked.getString("AvoidRisk"));
    }

    @Test
    public void purchasesOpenAndGoBack() throws Exception {
        MainActivity main = openProducts();
        main.findViewById(R.id.product_main_relativeLayout1).performClick();
        assertTrue(waitFor(() -> top(main) instanceof BuyProductFragment, 2000));
        assertTrue(texts(main).contains("我的购买"));
        main.findViewById(R.id.product_buy_imageView1).performClick();
        assertTrue(waitFor(() -> top(main) instanceof MyProductFragment, 2000));
        // A null lookup proves the purchases page was removed, not just covered.
        assertEquals(null, main.findViewById(R.id.product_buy_imageView1));
    }

    @Test
    public void rowButtonsAnswerUntappedAndOnRecycledRows() throws Exception {
        closeAllProducts();
        product("P004").put("bookEndDate", day(10));
        // P005's name is emptied so that a recycled row which keeps its old content would show a
        // wrong, empty title.
        product("P005").put("bookEndDate", day(15)).put("productName", "");
        product("P006").put("bookEndDate", day(20));
        MainActivity main = openProducts();
        ListView list = openBookable(main);
        // Row 0 is built into the view made for row 1, and its button is tapped with no item click
        // first. The title and the booking must follow position 0.
        View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("稳盈4号集合资金信托计划", text(row, R.id.textView1));
        row.findViewById(R.id.product_order_item_textView7).performClick();
        assertTrue(waitFor(() -> top(main) instanceof OrderOrderFragment, 2000));
        main.findViewById(R.id.product_order_order_imageView1).performClick();
        assertTrue(waitFor(() -> top(main) instanceof OrderProductFragment, 2000));

        // The same view is reused for position 2 (P006), and its introduction button must open
        // P006, not an earlier row's product.
        list.getAdapter().getView(2, row, list).findViewById(R.id.product_order_item_textView6).performClick();
        assertTrue(waitFor(() -> top(main) instanceof OrderLookUpFragment
                && !text(main, R.id.product_order_lookup_textView).isEmpty(), 5000));
        assertEquals("恒通6号集合资金信托计划", text(main, R.id.product_order_lookup_textView));
    }

    @Test
    public void theIntroductionClosesItsDialogWhenTheServerFails() throws Exception {
        closeAllProducts();
        product("P004").put("bookEndDate", day(10));
        MainActivity main = openProducts();
        ListView list = openBookable(main);
        withoutService("queryCanOrderProductByIdService", () -> {
            // The test counts dialogs shown so far and waits for a new one that is already closed
            // again. The loading dialog must close even when the service is unknown.
            int shown = ShadowDialog.getShownDialogs().size();
            row(list, 0).findViewById(R.id.product_order_item_textView6).performClick();
            assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().size() > shown
                    && !ShadowDialog.getLatestDialog().isShowing(), 3000));
        });
        withoutService("queryHoldProductInfoService", () -> {
            int shown = ShadowDialog.getShownDialogs().size();
            // The introduction for a held product, set through setProductIdOther, is added
            // straight into the main container and uses a different service.
            OrderLookUpFragment held = new OrderLookUpFragment();
            held.setProductIdOther("P001", "WY01-20250618-0001");
            main.getSupportFragmentManager().beginTransaction().add(R.id.main_relativeLayout, held).commit();
            assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().size() > shown
                    && !ShadowDialog.getLatestDialog().isShowing(), 3000));
        });
    }

    @Test
    public void aPageClosedBeforeItsReplyOpensNothing() throws Exception {
        closeAllProducts();
        product("P004").put("bookEndDate", day(10));
        MainActivity main = openProducts();
        OrderOrderFragment booking = openBooking(main, 0);
        ((TextView) main.findViewById(R.id.product_order_order_editText3)).setText("100");
        assertTrue(waitFor(() -> booking.getDate() != null, 3000));
        // Backing out at once after submitting means no success screen opens within 1.5 s. The
        // request itself still reaches the server, which now holds four orders.
        main.findViewById(R.id.product_order_order_button1).performClick();
        main.findViewById(R.id.product_order_order_imageView1).performClick();
        assertNull(nextStarted(1500));
        assertEquals(4, server.store.get("wealth").getJSONArray("orders").length());

        main.findViewById(R.id.product_order_imageView1).performClick();
        main.findViewById(R.id.product_main_relativeLayout4).performClick();
        assertTrue(waitFor(() -> top(main) instanceof MadeFragment, 2000));
        main.findViewById(R.id.product_made_myself_on_TextView).performClick();
        ((TextView) main.findViewById(R.id.product_made_editText4)).setText("50");
        ((TextView) main.findViewById(R.id.product_made_editText5)).setText("8");
        ((TextView) main.findViewById(R.id.product_made_editText6)).setText("zhangwei@example.com");
        ((CheckBox) main.findViewById(R.id.product_made_checkBox13)).setChecked(true);
        // The same holds for the custom request: its page is closed before the reply, nothing is
        // started, and one request is stored.
        main.findViewById(R.id.product_made_textView).performClick();
        main.findViewById(R.id.product_made_imageView1).performClick();
        assertNull(nextStarted(1500));
        assertEquals(1, server.store.get("wealth").getJSONArray("customizes").length());
    }

    @Test
    public void aTransferRateWaitsForTheHoldingAndForANumber() throws Exception {
        MainActivity main = openTransfer();
        // Tapping next with no rate gives the "please enter the rate" toast.
        main.findViewById(R.id.product_transfer_next_textView).performClick();
        assertEquals("请输入转让方年化收益率", ShadowToast.getTextOfLatestToast());
        TextView rate = (TextView) main.findViewById(R.id.product_transfer_editView);
        rate.setText("5");
        // The price and the term shown as "<positive number>/730天" appear only after the holding
        // arrives, even though the rate was typed first.
        assertTrue(waitFor(() -> !text(main, R.id.product_transfer_TextView5).isEmpty()
                && text(main, R.id.product_transfer_editView1).matches("[1-9]\\d*/730天"), 5000));
        assertTrue(top(main) instanceof Transfer_FirstFragment);
        String price = text(main, R.id.product_transfer_TextView5);
        // A lone "." is not a number, so the last price stays. Typing the same rate again gives
        // the same price.
        rate.setText(".");
        assertEquals(price, text(main, R.id.product_transfer_TextView5));
        rate.setText("5");
        assertEquals(price, text(main, R.id.product_transfer_TextView5));
    }

    @Test
    public void aFailedSecondTransferShowsNoSuccess() throws Exception {
        MainActivity main = openTransfer();
        assertTrue(waitFor(() -> text(main, R.id.product_transfer_editView1).matches("[1-9]\\d*/730天"), 5000));
        ((TextView) main.findViewById(R.id.product_transfer_editView)).setText("5");
        main.findViewById(R.id.product_transfer_next_textView).performClick();
        assertTrue(waitFor(() -> top(main) instanceof Transfer_SecondFragment, 3000));
        main.findViewById(R.id.product_transfer_next_next_textView).performClick();
        // The first submission succeeds and starts the success screen.
        assertEquals(TransferSuccessActivity.class.getName(), nextStarted(5000).getComponent().getClassName());

        // With addAssignInfoService gone, tapping shows the network-failure toast and starts
        // nothing.
        withoutService("addAssignInfoService", () -> {
            main.findViewById(R.id.product_transfer_next_next_textView).performClick();
            assertNull(nextStarted(1500));
            assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        });
        // Tapping submit and then back at once: waitFor(() -> false, 1500) just lets any late
        // reply arrive. The page must still be the first transfer page.
        main.findViewById(R.id.product_transfer_next_next_textView).performClick();
        main.findViewById(R.id.product_transfer_next_back_textView).performClick();
        waitFor(() -> false, 1500);
        assertTrue(top(main) instanceof Transfer_FirstFragment);
    }

    /** Logs in and taps 转让 on the first holding of 我的资产: the transfer page, before any reply. */
    private static MainActivity openTransfer() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout).performClick();
        // instanceof also covers a null result while the holdings page is not yet inflated. The
        // adapter is set only once the holdings arrive.
        assertTrue(waitFor(() -> main.findViewById(R.id.property_hold_new_listView) instanceof ListView
                && ((ListView) main.findViewById(R.id.property_hold_new_listView)).getAdapter() != null, 8000));
        ListView list = (ListView) main.findViewById(R.id.property_hold_new_listView);
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        row.findViewById(R.id.item_property_hold_new_textView3).performClick();
        // executePendingTransactions puts the transfer page on top now, before any server reply,
        // as the method's description says.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** Runs the job while the server knows no such service: it answers code "1" (未知服务). */
    @SuppressWarnings("unchecked")
    private static void withoutService(String name, Runnable job) throws Exception {
        // services is private in ReplacementServer, so it is reached by reflection. Its map is
        // then changed in place on the shared server.
        Field field = ReplacementServer.class.getDeclaredField("services");
        field.setAccessible(true);
        Map<String, ReplacementServer.Service> services = (Map<String, ReplacementServer.Service>) field.get(server);
        ReplacementServer.Service service = services.remove(name);
        try {
            job.run();
        } finally {
            // Putting the service back in finally keeps it available to later tests, even when the
            // job's assertions fail.
            services.put(name, service);
        }
    }

    /** Logs in and opens the 我的产品 tab. */
    private static MainActivity openProducts() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.main_textView3).performClick();
        assertTrue(waitFor(() -> top(main) instanceof MyProductFragment, 2000));
        return main;
    }

    /** The products menu's 产品预约 row: the list once the server answered. */
    private static ListView openBookable(MainActivity main) {
        main.findViewById(R.id.product_main_relativeLayout2).performClick();
        // Waits for the adapter as well as the page, since the list is filled only from the
        // server's reply.
        assertTrue(waitFor(() -> top(main) instanceof OrderProductFragment
                && ((ListView) main.findViewById(R.id.product_order_listView1)).getAdapter() != null, 5000));
        return (ListView) main.findViewById(R.id.product_order_listView1);
    }

    /** A row of the list, tapped as the user does. */
    private static View row(ListView list, int position) {
        // A row built with no view to reuse, then clicked as a list item.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }

    /** The 我要预约 of a bookable product's row. */
    private static OrderOrderFragment openBooking(MainActivity main, int position) {
        // Opens the list, clicks the row, then taps its 我要预约.
        row(openBookable(main), position).findViewById(R.id.product_order_item_textView7).performClick();
        assertTrue(waitFor(() -> top(main) instanceof OrderOrderFragment, 2000));
        return (OrderOrderFragment) top(main);
    }

    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_relativeLayout);
    }

    /**
     * Returns the store's own object, so callers can chain put calls onto it. An unknown id throws
     * IllegalArgumentException instead of passing silently.
     */
    private static JSONObject product(String id) throws Exception {
        JSONArray products = server.store.get("wealth").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("productId").equals(id)) {
                return products.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException(id);
    }

    private static void closeAllProducts() throws Exception {
        JSONArray products = server.store.get("wealth").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            // Yesterday as the end date makes every product unbookable.
            products.getJSONObject(i).put("bookEndDate", day(-1));
        }
    }

    /** Today plus days, yyyy-MM-dd. */
    private static String day(int days) {
        // Calendar.add carries days over into the next month or year.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static String longDay(int days) {
        // The same date in the confirmation screen's format, with year, month and day characters.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
    }
}
