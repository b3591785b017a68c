/*
 * Checks the rules behind the asset screens without walking each task end to end: money
 * formatting, the transfer price and yield derived from a typed rate, which booking states allow
 * cancelling, placeholder rows for empty lists, and that recycled list rows carry no stale text.
 * Tests that need the server edit its stored wealth JSON before logging in, so the screens load
 * the edited data. The adapter tests instead build rows directly and pass one row's view as the
 * convert view of the next. Private helpers wait for a list to reach a row count, tap a row's
 * buttons and round to two places.
 */
package com.pelvolix.jianxin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.PresentOrderNewAdapter;
import com.pelvolix.jianxin.adapterClass.PropertyHoldAdapter;
import com.pelvolix.jianxin.adapterClass.PropertyHoldIncomeAdapter;
import com.pelvolix.jianxin.adapterClass.PropertyHoldIncomeZhuanRangAdapter;
import com.pelvolix.jianxin.adapterClass.PropertyHoldNewAdapter;
import com.pelvolix.jianxin.adapterClass.PropertyHoldZhuanRangAdapter;
import com.pelvolix.jianxin.adapterClass.PropertyOrderAdapter;
import com.pelvolix.jianxin.dataClass.HoleProperty;
import com.pelvolix.jianxin.dataClass.NewHoldProperty;
import com.pelvolix.jianxin.dataClass.OrderProduct;
import com.pelvolix.jianxin.dataClass.PresentOrder;
import com.pelvolix.jianxin.dataClass.PropertyHoldIncome;
import com.pelvolix.jianxin.fragment.myproductfragment.Transfer_SecondFragment;
import com.pelvolix.jianxin.utils.ParseMoney;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules 我的资产 rests on: money format, transfer arithmetic, booking states, empty lists. */
public class PropertyRulesTest extends AppTestBase {

    @Test
    public void parseMoneyGroupsThousandsWithTwoDecimals() {
        // Expected formatting always has two decimals and comma groups of three, with the third
        // decimal rounded away (…891 gives .89); an empty input gives a bare 0, not 0.00.
        assertEquals("0.00", ParseMoney.parseMoney("0.0"));
        assertEquals("0.50", ParseMoney.parseMoney("0.5"));
        assertEquals("999.00", ParseMoney.parseMoney("999"));
        assertEquals("1,234,567.89", ParseMoney.parseMoney("1234567.891"));
        // Concatenating 3.5E7 with "" yields the text "3.5E7", so exponent notation must be
        // accepted too.
        assertEquals("35,000,000.00", ParseMoney.parseMoney(3.5E7 + ""));
        assertEquals("0", ParseMoney.parseMoney(""));
    }

    @Test
    public void transferPriceAndYieldFollowTheTypedRate() throws Exception {
        JSONObject wealth = server.store.get("wealth");
        // Emptying the first holding's income list means no paid income is subtracted in the yield
        // below, and the second transfer screen later sums to zero.
        wealth.getJSONArray("holdings").getJSONObject(0).put("income", new JSONArray());
        // A 365-day year here, where the default product data uses the 360 seen in PropertyTest's
        // formulas.
        wealth.getJSONArray("products").getJSONObject(0).put("yearDays", 365);
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout).performClick();
        click(list(main, R.id.property_hold_new_listView, 3), 0, R.id.item_property_hold_new_textView3);
        // Waits for the server time and for a held-days text of at least one day out of the
        // 730-day term; the regex's leading [1-9] rejects a count of zero.
        assertTrue(waitFor(() -> !text(main, R.id.product_transfer_editView2).isEmpty()
                && text(main, R.id.product_transfer_editView1).matches("[1-9]\\d*/730天"), 5000));
        LocalDateTime serverDate = LocalDateTime.parse(text(main, R.id.product_transfer_editView2),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // toDays truncates, so held counts whole days from the start day's midnight up to the
        // server time, and left counts whole days from the server time up to the end day's
        // midnight.
        long held = Duration.between(LocalDate.parse("2025-06-18").atStartOfDay(), serverDate).toDays();
        long left = Duration.between(serverDate, LocalDate.parse("2027-06-18").atStartOfDay()).toDays();
        TextView rate = (TextView) main.findViewById(R.id.product_transfer_editView);

        // A zero rate leaves the price at the principal, 1,000,000.00. The yield is then the total
        // coupon (1,000,000 × 8.5% × 24/12 = 170,000) over the principal, annualised by
        // 365/(left+1) as a percent: with left = 364 that is 0.17 × 365/365 × 100 = 17.00.
        rate.setText("0");
        assertEquals("1000000.00", text(main, R.id.product_transfer_TextView5));
        assertEquals(cents((1000000 * 0.085 * 24 / 12) / 1000000 * 365 / (left + 1) * 100),
                text(main, R.id.product_transfer_editView3));

        rate.setText("6.5");
        // The price adds interest at the typed rate for the days held: with 6.5% and held = 365 it
        // is 1,000,000 + 65,000 = 1,065,000. The yield then subtracts that premium over the
        // principal from the coupon before annualising.
        double price = 1000000 + 1000000 * 0.065 * held / 365;
        String yield = cents((1000000 * 0.085 * 24 / 12 + 1000000 - price) / 1000000 * 365 / (left + 1) * 100);
        assertEquals(cents(price), text(main, R.id.product_transfer_TextView5));
        assertEquals(yield, text(main, R.id.product_transfer_editView3));
        // Clearing the rate must leave the last computed price and yield in place, not reset them
        // to the zero-rate values.
        rate.setText("");
        assertEquals(cents(price), text(main, R.id.product_transfer_TextView5));
        assertEquals(yield, text(main, R.id.product_transfer_editView3));

        main.findViewById(R.id.product_transfer_next_textView).performClick();
        // With the income emptied, the second screen sums to 0.00元 and its income list has no
        // rows.
        assertTrue(waitFor(() -> top(main) instanceof Transfer_SecondFragment
                && "0.00元".equals(text(main, R.id.product_transfer_next_textView_sum)), 5000));
        assertEquals(0, ((ListView) main.findViewById(R.id.product_transfer_next_listView)).getAdapter().getCount());
    }

    @Test
    public void bookingStatusTextsAndWhichCanBeCancelled() throws Exception {
        // One booking of the same product for each order status from 0 to 5, then a seventh with
        // status 1 for another product; the rows are expected on screen in this order.
        JSONArray orders = new JSONArray();
        for (int status = 0; status <= 5; status++) {
            orders.put(order("P004", status));
        }
        orders.put(order("P003", 1));
        JSONObject wealth = server.store.get("wealth");
        wealth.put("orders", orders);
        // Moves the fourth stored product's booking deadline thirty days ahead, so its booking
        // window is open while cancellability is checked.
        wealth.getJSONArray("products").getJSONObject(3).put("bookEndDate", LocalDate.now().plusDays(30).toString());
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout1).performClick();
        ListView list = list(main, R.id.property_present_order_listView, 7);

        // Statuses 0, 1 and 3 show the live cancel button, and the others show
        // item_property_order_textView9_bad instead. The seventh row, for the other product, shows
        // no status text and cannot be cancelled.
        String[] texts = {"排队中", "预约成功", "付款成功", "付款延期", "预约失败", "已失效", ""};
        boolean[] cancellable = {true, true, false, true, false, false, false};
        for (int i = 0; i < texts.length; i++) {
            // A null convert view makes each row be built fresh, so no row's state leaks into the
            // next.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(texts[i], text(row, R.id.item_property_order_textView_zhuangtai));
            assertEquals("row " + i, cancellable[i],
                    row.findViewById(R.id.item_property_order_textView9).getVisibility() == View.VISIBLE);
            assertEquals("row " + i, !cancellable[i],
                    row.findViewById(R.id.item_property_order_textView9_bad).getVisibility() == View.VISIBLE);
        }
        // Tapping the cancel button of the non-cancellable last row must start no activity within
        // 300 ms.
        click(list, 6, R.id.item_property_order_textView9);
        assertNull(nextStarted(300));
    }

    @Test
    public void emptyListsShowTheirPlaceholders() throws Exception {
        JSONObject wealth = server.store.get("wealth");
        // Empty holdings and orders, plus booking deadlines that are all past, leave every list
        // with nothing to show.
        wealth.put("holdings", new JSONArray());
        wealth.put("orders", new JSONArray());
        JSONArray products = wealth.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            products.getJSONObject(i).put("bookEndDate", "2020-01-01");
        }
        MainActivity main = logIn(USER, PASSWORD);
        // With no holdings the asset page total is 0.00元.
        assertTrue(waitFor(() -> "0.00元".equals(text(main, R.id.property_main_textView2)), 8000));

        // The holdings tab holds a single row: its placeholder.
        list(main, R.id.property_hold_listView, 1);
        main.findViewById(R.id.property_main_textView7).performClick();
        assertEquals("暂无可预约产品", onlyRow(list(main, R.id.property_hot_listView, 1)));
        main.findViewById(R.id.property_main_relativeLayout).performClick();
        assertEquals("暂无持仓资产", onlyRow(list(main, R.id.property_hold_new_listView, 1)));
        main.findViewById(R.id.property_main_relativeLayout1).performClick();
        assertEquals("暂无预约记录", onlyRow(list(main, R.id.property_present_order_listView, 1)));

        // a parser may hand the empty name over as a string of its own, not the literal ""
        HoleProperty none = new HoleProperty();
        // new String("") equals "" but is a different object, so the adapter must detect the empty
        // name by its content to show 暂无持有产品.
        none.setOroductName(new String(""));
        ListView holdings = new ListView(main);
        holdings.setAdapter(new PropertyHoldAdapter(Collections.singletonList(none), main));
        assertEquals("暂无持有产品", onlyRow(holdings));
    }

    @Test
    public void recycledRowsKeepNoPlaceholderNorAnotherRowsText() {
        // A bare activity is enough here, because the adapters only need a context and a parent,
        // not the server or a log-in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(activity);
        NewHoldProperty none = new NewHoldProperty();
        none.setOroductName("");
        none.setValidPeriod("");
        NewHoldProperty held = new NewHoldProperty();
        held.setOroductName("稳盈1号");
        held.setValidPeriod("24");
        held.setGainRate("0.085");
        held.setContractBh("WY01");
        held.setBenMoney("100000000");
        // Each adapter below gets an empty-named item, then a real one. The view built for the
        // empty item is passed as the convert view for the real one, which must still show the
        // real name, so the placeholder row cannot be reused as it stands.
        BaseAdapter adapter = new PropertyHoldNewAdapter(Arrays.asList(none, held), activity);
        assertEquals("稳盈1号", text(adapter.getView(1, adapter.getView(0, null, parent), parent),
                R.id.product_order_item_textView));
        adapter = new PropertyHoldZhuanRangAdapter(Arrays.asList(none, held), activity);
        assertEquals("稳盈1号", text(adapter.getView(1, adapter.getView(0, null, parent), parent),
                R.id.product_hole_new_item_textView));
        HoleProperty noHolding = new HoleProperty();
        noHolding.setOroductName("");
        HoleProperty holding = new HoleProperty();
        holding.setOroductName("稳盈1号");
        adapter = new PropertyHoldAdapter(Arrays.asList(noHolding, holding), activity);
        assertEquals("稳盈1号", text(adapter.getView(1, adapter.getView(0, null, parent), parent),
                R.id.item_property_textView1));
        OrderProduct noProduct = new OrderProduct();
        noProduct.setProductName("");
        OrderProduct product = new OrderProduct();
        product.setProductName("稳盈4号");
        product.setProductMoney("3000000000");
        product.setPeriodUnit("24");
        adapter = new PropertyOrderAdapter(Arrays.asList(noProduct, product), activity);
        assertEquals("稳盈4号", text(adapter.getView(1, adapter.getView(0, null, parent), parent), R.id.textView1));

        // The third booking has no amount and proStatus 0. Reusing the second row's view for it
        // must blank both the status and the amount, not keep 预约成功 and the second booking's
        // amount.
        adapter = new PresentOrderNewAdapter(Arrays.asList(booking("", "", "1"), booking("稳盈4号", "100000000", "1"),
                booking("恒通3号", "", "0")), activity);
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("预约成功", text(row, R.id.item_property_order_textView_zhuangtai));
        row = adapter.getView(2, row, parent);
        assertEquals("", text(row, R.id.item_property_order_textView_zhuangtai));
        assertEquals("", text(row, R.id.item_property_order_textView3));

        // The second income entry has an empty date and a null amount; its recycled row must show
        // blanks, not the first entry's date and money.
        List<PropertyHoldIncome> incomes = Arrays.asList(income("2025-12-18 10:00:00", "4250000"), income("", null));
        adapter = new PropertyHoldIncomeAdapter(incomes, activity);
        row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals(Arrays.asList("", "", ""), Arrays.asList(text(row, R.id.item_property_hold_income_textView1),
                text(row, R.id.item_hold_income1), text(row, R.id.item_hold_income4)));
        adapter = new PropertyHoldIncomeZhuanRangAdapter(incomes, activity);
        row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals(Arrays.asList("", ""), Arrays.asList(text(row, R.id.item_property_hold_income_zhuangrang_textView1),
                text(row, R.id.item_hold_zhuangrang_income4)));
    }

    /**
     * Only the name, amount and proStatus vary; the date and an orderStatus of 1 are fixed.
     */
    private static PresentOrder booking(String name, String amount, String proStatus) {
        PresentOrder order = new PresentOrder();
        order.setProductName(name);
        order.setOrderNum(amount);
        order.setOrderDate("2026-12-10 10:24:31");
        order.setProStatus(proStatus);
        order.setOrderStatus("1");
        return order;
    }

    /**
     * Puts the same value in both the income amount and the money field.
     */
    private static PropertyHoldIncome income(String date, String money) {
        PropertyHoldIncome income = new PropertyHoldIncome();
        income.setSyDate(date);
        income.setSyAmount(money);
        income.setSyMoney(money);
        return income;
    }

    /**
     * The id joins 40, the product id and the status, so each of the seven orders gets its own id.
     * orderNum is in hundredths of a yuan: 100000000 is 1,000,000 yuan.
     */
    private static JSONObject order(String productId, int status) throws Exception {
        return new JSONObject().put("orderId", "40" + productId + status).put("custId", "100001")
                .put("productId", productId).put("registerName", "张伟").put("linkPhone", "13912345678")
                .put("orderNum", 100000000L).put("manager", "王磊").put("orderDate", "2026-12-01 09:00:00")
                .put("orderStatus", String.valueOf(status));
    }

    /**
     * Whatever fragment now fills the main container, where screens opened from the asset page are
     * placed.
     */
    private static android.support.v4.app.Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_relativeLayout);
    }

    /**
     * Fails the test unless, within 8 s, the view is a ListView whose adapter has exactly that
     * many rows.
     */
    private static ListView list(Activity activity, int id, int rows) {
        assertTrue(waitFor(() -> {
            View view = activity.findViewById(id);
            return view instanceof ListView && ((ListView) view).getAdapter() != null
                    && ((ListView) view).getAdapter().getCount() == rows;
        }, 8000));
        return (ListView) activity.findViewById(id);
    }

    /** The text of a list's single row, a placeholder when the list is empty. */
    private static String onlyRow(ListView list) {
        // The placeholder row is a bare TextView, so this cast fails if the adapter returns a real
        // row instead.
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    /**
     * Taps the row, then its button, then lets 100 ms pass, because the condition never holds.
     */
    private static void click(ListView list, int position, int button) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        row.findViewById(button).performClick();
        waitFor(() -> false, 100);
    }

    private static String cents(double value) {
        // Going through the double's decimal text keeps 1.005 as 1.005, which HALF_UP rounds to
        // 1.01; new BigDecimal(1.005) would hold 1.00499… and give 1.00.
        return new BigDecimal(value + "").setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
