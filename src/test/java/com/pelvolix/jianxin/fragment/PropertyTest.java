/*
 * Drives the asset section of the app task by task from a real log-in, against a replacement
 * server whose stored wealth JSON holds the holdings, products, orders and transfer records. Tests
 * edit that store before or during a run, then read it back to check what the app sent, such as a
 * changed holding status or a new transfer record. Screens are found by asking the fragment
 * manager what fills the main container or the asset page's inner frame. Started activities are
 * caught as intents and launched by hand to go on. Store amounts are in hundredths of a yuan:
 * 100000000 shows as 1,000,000.00元 or 100.0万元.
 */
package com.pelvolix.jianxin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.PresentOrder;
import com.pelvolix.jianxin.fragment.myproductfragment.HoldLookUpFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderListLookUpFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderLookUpFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderOrderFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.OrderProductFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.Transfer_FirstFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.Transfer_SecondFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.ChangeOrderFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PresentOrderFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyHoldFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyHoldNewFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyHotFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyIncomeFragment;
import com.pelvolix.jianxin.fragment.mypropertyfragment.PropertyTransferFragment;
import com.pelvolix.jianxin.order.OrderCheXiaoActivity;
import com.pelvolix.jianxin.order.OrderCheXiaoYesOrNoActivity;
import com.pelvolix.jianxin.order.OrderSuccessActivity;
import com.pelvolix.jianxin.order.ProductHasTruActivity;
import com.pelvolix.jianxin.order.TransferSuccessActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** 我的资产: each task from the log-in on, against the replacement server. */
public class PropertyTest extends AppTestBase {

    /**
     * The full name of the first holding's product, shown in both its list row and its detail
     * screen.
     */
    private static final String WY1 = "稳盈1号集合资金信托计划";

    @Test
    public void totalAssetsAndTheScreensItOpens() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        // The default holdings of 1,000,000, 2,000,000 and 500,000 are expected to add up to
        // 3,500,000.00元.
        assertTrue(waitFor(() -> "3,500,000.00元".equals(text(main, R.id.property_main_textView2)), 8000));

        // Each row of the asset page, in order, must bring up the screen at the same index in the
        // main container.
        int[] rows = {R.id.property_main_relativeLayout, R.id.property_main_relativeLayout1,
                R.id.property_main_relativeLayout2, R.id.property_main_relativeLayout3};
        Class<?>[] screens = {PropertyHoldNewFragment.class, PresentOrderFragment.class,
                PropertyTransferFragment.class, OrderProductFragment.class};
        for (int i = 0; i < rows.length; i++) {
            Class<?> screen = screens[i];
            main.findViewById(rows[i]).performClick();
            assertTrue(screen.getSimpleName(), waitFor(() -> screen.isInstance(top(main)), 3000));
        }

        // The holdings tab starts with three rows, and the hot tab only needs to have some rows,
        // hence the -1.
        list(main, R.id.property_hold_listView, 3);
        main.findViewById(R.id.property_main_textView7).performClick();
        assertTrue(waitFor(() -> tab(main) instanceof PropertyHotFragment, 3000));
        list(main, R.id.property_hot_listView, -1);
        main.findViewById(R.id.property_main_textView6).performClick();
        assertTrue(waitFor(() -> tab(main) instanceof PropertyHoldFragment, 3000));
    }

    @Test
    public void holdingsTabDetailAndPlaceholder() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        ListView list = list(main, R.id.property_hold_listView, 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(WY1, text(first, R.id.item_property_textView1));
        assertEquals("WY01-20250618-0001", text(first, R.id.item_property_textView2));

        // The wait is on the income figure of 85,000.00元, which is 8.5% of the 1,000,000
        // principal, along with the detail screen itself.
        click(list, 0, R.id.item_property_textView3);
        assertTrue(waitFor(() -> top(main) instanceof HoldLookUpFragment
                && "85,000.00元".equals(text(main, R.id.product_hold_lookup_textView1)), 5000));
        assertEquals(WY1, text(main, R.id.product_hold_lookup_textView));
        assertEquals("1,000,000.00元", text(main, R.id.product_hold_lookup_textView3));
        assertEquals("24个月", text(main, R.id.product_hold_lookup_textView4));
        assertEquals("6个月", text(main, R.id.product_hold_lookup_textView6));
        assertEquals("2025-06-18", text(main, R.id.product_hold_lookup_textView7));
        assertEquals("2027-06-18", text(main, R.id.product_hold_lookup_textView8));

        // Empties the stored holdings before tapping the tab again; the list then holds only its
        // placeholder row.
        server.store.get("wealth").put("holdings", new JSONArray());
        main.findViewById(R.id.property_main_textView6).performClick();
        ListView none = list(main, R.id.property_hold_listView, 1);
        assertEquals("暂无持有产品", ((TextView) none.getAdapter().getView(0, null, none)).getText().toString());
    }

    @Test
    public void hotProductsIntroductionAndBookingForm() throws Exception {
        // A deadline thirty days ahead keeps the product bookable, and the row must show that date
        // unchanged.
        String bookEnd = LocalDate.now().plusDays(30).toString();
        product("P004").put("bookEndDate", bookEnd);
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_textView7).performClick();
        ListView list = list(main, R.id.property_hot_listView, -1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("稳盈4号集合资金信托计划", text(row, R.id.textView1));
        // The quota of 3000000000 hundredths is shown in 万 with one decimal, 3000.0万元; the rate is
        // shown without trailing zeros.
        assertEquals("3000.0万元", text(row, R.id.product_order_item_textView1));
        assertEquals("8.2%", text(row, R.id.product_order_item_textView2));
        assertEquals("24个月", text(row, R.id.product_order_item_textView3));
        assertEquals(bookEnd, text(row, R.id.product_order_item_textView5));

        // The introduction button opens the detail screen, and the booking button opens the form
        // filled with the product's name.
        click(list, 0, R.id.property_hot_order_textView2);
        assertTrue(waitFor(() -> top(main) instanceof OrderLookUpFragment
                && "稳盈4号集合资金信托计划".equals(text(main, R.id.product_order_lookup_textView)), 5000));
        click(list, 0, R.id.property_hot_order_textView);
        assertTrue(waitFor(() -> top(main) instanceof OrderOrderFragment, 3000));
        assertEquals("稳盈4号集合资金信托计划", text(main, R.id.product_order_order_textView1));
    }

    @Test
    public void allHoldingsIncomeAndRefusedTransfers() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout).performClick();
        ListView list = list(main, R.id.property_hold_new_listView, 3);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("鑫安2号集合资金信托计划", text(second, R.id.product_order_item_textView));
        assertEquals("18个月", text(second, R.id.product_order_item_textView1));
        // Holdings show their rate with two decimals, unlike the hot list's 8.2%.
        assertEquals("7.80%", text(second, R.id.product_order_item_textView2));
        assertEquals("XA02-20250920-0002", text(second, R.id.product_order_item_textView3));
        assertEquals("2,000,000.00元", text(second, R.id.product_order_item_textView4));

        // The first holding's income button opens a list of two entries; the paid entry shows its
        // date cut to the day and its amount in yuan.
        click(list, 0, R.id.item_property_hold_new_textView2);
        assertTrue(waitFor(() -> top(main) instanceof PropertyIncomeFragment, 3000));
        ListView income = list(main, R.id.property_hold_income_listView, 2);
        assertEquals(WY1, text(main, R.id.property_hold_income_textView));
        View paid = income.getAdapter().getView(0, null, income);
        assertEquals("2025-12-18", text(paid, R.id.item_property_hold_income_textView1));
        assertEquals("42,500.00元", text(paid, R.id.item_hold_income4));

        // The second holding is under maintenance and the third is already transferred, so both
        // transfer taps open the refusal activity with its reason instead of the transfer form.
        click(list, 1, R.id.item_property_hold_new_textView3);
        assertEquals("抱歉，产品正在维护中，不能转让！", refusal());
        click(list, 2, R.id.item_property_hold_new_textView3);
        assertEquals("抱歉，该产品已经转让，不能再转让！", refusal());
    }

    @Test
    public void transferAHolding() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout).performClick();
        click(list(main, R.id.property_hold_new_listView, 3), 0, R.id.item_property_hold_new_textView3);
        // Waits until the server time is filled in and the held-days text shows a non-zero count
        // out of the 730-day term.
        assertTrue(waitFor(() -> top(main) instanceof Transfer_FirstFragment
                && !text(main, R.id.product_transfer_editView2).isEmpty()
                && text(main, R.id.product_transfer_editView1).endsWith("/730天")
                && !text(main, R.id.product_transfer_editView1).startsWith("0/"), 5000));
        LocalDateTime serverDate = LocalDateTime.parse(text(main, R.id.product_transfer_editView2),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // held runs from the start day's midnight to the server time, and left runs from the
        // server time to the end day's midnight, both in whole days.
        long held = days(LocalDate.parse("2025-06-18").atStartOfDay(), serverDate);
        long left = days(serverDate, LocalDate.parse("2027-06-18").atStartOfDay());
        assertEquals(held + "/730天", text(main, R.id.product_transfer_editView1));

        ((TextView) main.findViewById(R.id.product_transfer_editView)).setText("5");
        // The default data uses a 360-day year: with 5% and held = 360, the price is 1,000,000 +
        // 50,000 = 1,050,000.
        double price = 1000000 + 1000000 * 0.05 * held / 360;
        // The total coupon of 170,000, less the 85,000 already paid, plus the principal minus the
        // price, over the principal, annualised by 360/(left+1): at the price above with left =
        // 359 that is 35,000/1,000,000 × 100 = 3.50.
        double yield = (1000000 * 0.085 * 24 / 12 - 85000 + 1000000 - price) / 1000000 * 360 / (left + 1) * 100;
        assertEquals(cents(price), text(main, R.id.product_transfer_TextView5));
        assertEquals(cents(yield), text(main, R.id.product_transfer_editView3));

        // The second screen sums the paid income, lists the two entries, and repeats the price and
        // yield with their units.
        main.findViewById(R.id.product_transfer_next_textView).performClick();
        assertTrue(waitFor(() -> top(main) instanceof Transfer_SecondFragment
                && "85,000.00元".equals(text(main, R.id.product_transfer_next_textView_sum)), 5000));
        assertEquals(2, ((ListView) main.findViewById(R.id.product_transfer_next_listView)).getAdapter().getCount());
        assertEquals(cents(price) + "元", text(main, R.id.product_transfer_next_textView13));
        assertEquals(cents(yield) + "%", text(main, R.id.product_transfer_next_textView12));

        // Confirming starts the success activity; its button returns to MainActivity with num set
        // to 1.
        main.findViewById(R.id.product_transfer_next_next_textView).performClick();
        Intent success = nextStarted(5000);
        assertEquals(TransferSuccessActivity.class.getName(), success.getComponent().getClassName());
        launch(success).findViewById(R.id.activity_zhuanrang_success_textView1).performClick();
        Intent back = nextStarted(2000);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("num", 0));

        // Afterwards the store must mark the holding with assingStatus 1 and end with a new
        // transfer record for its contract.
        JSONObject wealth = server.store.get("wealth");
        assertEquals("1", wealth.getJSONArray("holdings").getJSONObject(0).getString("assingStatus"));
        JSONArray assigns = wealth.getJSONArray("assigns");
        JSONObject assign = assigns.getJSONObject(assigns.length() - 1);
        assertEquals("WY01-20250618-0001", assign.getString("ContractBh"));
        // The record's price is in hundredths with no decimals: 1,050,000.00 becomes 105000000.
        assertEquals(new BigDecimal(price * 100 + "").setScale(0, BigDecimal.ROUND_HALF_UP).toString(),
                assign.getString("Price"));
    }

    @Test
    public void transferredAssetsAndTheirEmptyText() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout2).performClick();
        // Only the third holding is transferred in the default data, so the transfer list has one
        // row.
        ListView list = list(main, R.id.property_tranfer_listView, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("恒通3号集合资金信托计划", text(row, R.id.product_hole_new_item_textView));
        assertEquals("12个月", text(row, R.id.product_hole_new_item_textView1));
        assertEquals("7.20%", text(row, R.id.product_hole_new_item_textView2));
        assertEquals("500,000.00元", text(row, R.id.product_hole_new_item_textView4));

        // Leaves the screen first, then sets that holding's status to 0, so reopening the screen
        // finds no transfers.
        main.findViewById(R.id.property_transfer_imageView1).performClick();
        assertTrue(waitFor(() -> !(top(main) instanceof PropertyTransferFragment), 3000));
        server.store.get("wealth").getJSONArray("holdings").getJSONObject(2).put("assingStatus", "0");
        main.findViewById(R.id.property_main_relativeLayout2).performClick();
        // With nothing transferred, the empty text shows and the list is hidden.
        assertTrue(waitFor(() -> main.findViewById(R.id.property_tranfer_textView_no).getVisibility() == View.VISIBLE,
                5000));
        assertEquals("暂无转让记录", text(main, R.id.property_tranfer_textView_no));
        assertEquals(View.GONE, main.findViewById(R.id.property_tranfer_listView).getVisibility());
    }

    @Test
    public void bookingsDetailAndCancelling() throws Exception {
        product("P004").put("bookEndDate", LocalDate.now().plusDays(30).toString());
        // Reads the product's remaining quota before cancelling; the cancel must give the booked
        // 100000000 back to it.
        long quota = product("P004").getLong("productMoney");
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout1).performClick();
        // There are three bookings in the default data; the first is a successful booking of the
        // product just made bookable.
        ListView list = list(main, R.id.property_present_order_listView, 3);
        View booked = list.getAdapter().getView(0, null, list);
        assertEquals("稳盈4号集合资金信托计划", text(booked, R.id.item_property_order_textView1));
        assertEquals("100.0万元", text(booked, R.id.item_property_order_textView3));
        assertEquals("2026-12-10", text(booked, R.id.item_property_order_textView6));
        assertEquals("预约成功", text(booked, R.id.item_property_order_textView_zhuangtai));

        // The detail screen repeats the status and shows the amount in full yuan; its back button
        // returns to the bookings list.
        click(list, 0, R.id.item_property_order_textView8);
        assertTrue(waitFor(() -> top(main) instanceof OrderListLookUpFragment
                && "预约成功".equals(text(main, R.id.product_order_list_lookup_textView5)), 5000));
        assertEquals("1,000,000.00元", text(main, R.id.product_order_list_lookup_textView6));
        main.findViewById(R.id.product_order_list_lookup_textView10).performClick();
        assertTrue(waitFor(() -> top(main) instanceof PresentOrderFragment, 3000));

        // Cancelling goes through a confirmation activity showing the amount, then a result
        // activity whose button returns to MainActivity with num set to 1.
        click(list, 0, R.id.item_property_order_textView9);
        Intent ask = nextStarted(2000);
        assertEquals(OrderCheXiaoYesOrNoActivity.class.getName(), ask.getComponent().getClassName());
        Activity choice = launch(ask);
        assertEquals("100.0万元", text(choice, R.id.activity_chexiao_choice_textView3));
        choice.findViewById(R.id.activity_chexiao_choice_textView_yes).performClick();
        Intent done = nextStarted(5000);
        assertEquals(OrderCheXiaoActivity.class.getName(), done.getComponent().getClassName());
        launch(done).findViewById(R.id.activity_che_xiao_textView1).performClick();
        Intent back = nextStarted(2000);
        assertEquals(1, back.getIntExtra("num", 0));

        // The relaunched main screen lists two bookings, neither for the cancelled product.
        MainActivity again = (MainActivity) launch(back);
        again.findViewById(R.id.property_main_relativeLayout1).performClick();
        ListView left = list(again, R.id.property_present_order_listView, 2);
        for (int i = 0; i < 2; i++) {
            assertFalse("稳盈4号集合资金信托计划".equals(
                    text(left.getAdapter().getView(i, null, left), R.id.item_property_order_textView1)));
        }
        assertEquals(quota + 100000000L, product("P004").getLong("productMoney"));
    }

    @Test
    public void rowDetailsOpenWithoutTappingTheRowFirst() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        ListView holdings = list(main, R.id.property_hold_listView, 3);
        // Taps only the button and skips the row tap that click performs, so the buttons must work
        // on a freshly built row.
        holdings.getAdapter().getView(0, null, holdings).findViewById(R.id.item_property_textView3).performClick();
        assertTrue(waitFor(() -> WY1.equals(text(main, R.id.product_hold_lookup_textView)), 5000));

        main.findViewById(R.id.property_main_relativeLayout2).performClick();
        ListView transfers = list(main, R.id.property_tranfer_listView, 1);
        transfers.getAdapter().getView(0, null, transfers)
                .findViewById(R.id.item_property_hold_zhuanrang_textView4).performClick();
        assertTrue(waitFor(() -> top(main) instanceof HoldLookUpFragment
                && "恒通3号集合资金信托计划".equals(text(top(main).getView(), R.id.product_hold_lookup_textView)), 5000));
    }

    @Test
    public void aFailedDetailStillShowsTheOtherProducts() throws Exception {
        // the server fails on the details of 恒通3号 alone
        server.store.get("wealth").getJSONArray("holdings").getJSONObject(2).remove("income");
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout).performClick();
        ListView all = list(main, R.id.property_hold_new_listView, 3);
        // The first row still shows its period, while the failed third row keeps its contract
        // number and leaves its period blank.
        assertEquals("24个月", text(all.getAdapter().getView(0, null, all), R.id.product_order_item_textView1));
        View failed = all.getAdapter().getView(2, null, all);
        assertEquals("HT03-20260315-0003", text(failed, R.id.product_order_item_textView3));
        assertEquals("", text(failed, R.id.product_order_item_textView1));

        main.findViewById(R.id.property_main_relativeLayout2).performClick();
        ListView transfers = list(main, R.id.property_tranfer_listView, 1);
        // The transfer list still shows the failed product by name.
        assertEquals("恒通3号集合资金信托计划",
                text(transfers.getAdapter().getView(0, null, transfers), R.id.product_hole_new_item_textView));
    }

    @Test
    public void leavingThePageBeforeItsTotalComesIsNoCrash() throws Exception {
        MainActivity main = logIn(USER, PASSWORD);
        // With the server down, the total never arrives. Switching tabs at once and waiting 1.5 s
        // checks that the request pending past the page's removal neither crashes nor replaces the
        // new tab.
        server.down = true;
        main.findViewById(R.id.main_textView2).performClick();
        // Runs each switch at once, so the second tap happens after the asset page has already
        // been swapped in.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.main_textView4).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> false, 1500);
        assertTrue(top(main) instanceof CityParticipationFragment);
    }

    @Test
    public void changingABookingKeepsItsAmountAndARefusalIsNoSuccess() throws Exception {
        JSONObject booked = server.store.get("wealth").getJSONArray("orders").getJSONObject(0);
        // An amount that is not a whole number of 万, 1,005,000 yuan, must show in the form as
        // 100.5 and be sent back unchanged.
        booked.put("orderNum", 100500000L);
        MainActivity main = logIn(USER, PASSWORD);
        View form = change(main, "3001", "100500000");
        assertEquals("100.5", text(form, R.id.product_order_order_editText3));
        ((TextView) form.findViewById(R.id.product_order_order_editText1)).setText("张伟明");
        form.findViewById(R.id.product_order_order_button1).performClick();
        Intent done = nextStarted(5000);
        assertNotNull(done);
        assertEquals(OrderSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The store must hold the new name and the unchanged amount.
        assertEquals("张伟明", booked.getString("registerName"));
        assertEquals(100500000L, booked.getLong("orderNum"));

        // a booking cancelled meanwhile: the server refuses the change
        change(main, "3999", "100000000").findViewById(R.id.product_order_order_button1).performClick();
        // A refused change must start no success activity within 3 s.
        assertNull(nextStarted(3000));
    }

    /** Opens the change form of a booking over the main screen: its view. */
    private static View change(MainActivity main, String orderId, String orderNum) {
        PresentOrder order = new PresentOrder();
        // The order id is the only field that differs between the accepted and the refused change
        // in the test above.
        order.setOrderId(orderId);
        order.setProductName("稳盈4号集合资金信托计划");
        order.setRegisterName("张伟");
        order.setLinkPhone("13912345678");
        order.setOrderNum(orderNum);
        order.setManager("王磊");
        ChangeOrderFragment form = new ChangeOrderFragment();
        form.setData(order);
        // Runs the transaction at once, so the form's view exists by the time it is returned.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_relativeLayout, form).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        return form.getView();
    }

    private static JSONObject product(String productId) throws Exception {
        // Returns the stored product object itself, or null when no id matches, so a put on the
        // result changes what the server holds.
        JSONArray products = server.store.get("wealth").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("productId").equals(productId)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    /** The screen added last over the main tab. */
    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_relativeLayout);
    }

    /** The 持有产品 / 热卖产品 tab shown in 我的资产. */
    private static Fragment tab(MainActivity main) {
        // Throws NullPointerException when no fragment has that tag, meaning the asset page was
        // never shown.
        return main.getSupportFragmentManager().findFragmentByTag("MyPropertyFragment")
                .getChildFragmentManager().findFragmentById(R.id.property_main_frameLayout);
    }

    /** The list once its reply has filled it with that many rows (any number when -1). */
    private static ListView list(Activity activity, int id, int rows) {
        // Fails the test if the count is not reached within 8 s.
        assertTrue(waitFor(() -> {
            View view = activity.findViewById(id);
            return view instanceof ListView && ((ListView) view).getAdapter() != null
                    && (rows < 0 ? ((ListView) view).getAdapter().getCount() > 0
                            : ((ListView) view).getAdapter().getCount() == rows);
        }, 8000));
        return (ListView) activity.findViewById(id);
    }

    /** Taps a row, then the button of that row, as the list wires its buttons on the row's tap. */
    private static void click(ListView list, int position, int button) {
        // A null convert view builds the row fresh; the buttons wired on that row are the ones
        // tapped.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        row.findViewById(button).performClick();
        // The condition never holds, so this only lets 100 ms pass for the taps to take effect.
        waitFor(() -> false, 100);
    }

    /** The reason ProductHasTruActivity gives for a refused transfer. */
    private static String refusal() throws Exception {
        // Fails if no activity starts within 2 s, or if the one started is not the refusal screen.
        Intent intent = nextStarted(2000);
        assertNotNull(intent);
        assertEquals(ProductHasTruActivity.class.getName(), intent.getComponent().getClassName());
        return text(launch(intent), R.id.product_has_zhuanrang);
    }

    private static long days(LocalDateTime from, LocalDateTime to) {
        // Whole days, truncated: 1 day and 23 hours counts as 1.
        return Duration.between(from, to).toDays();
    }

    private static String cents(double value) {
        // The double's decimal text keeps 1.005 as 1.005, which HALF_UP rounds to 1.01.
        return new BigDecimal(value + "").setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
