package com.pelvolix.jianxin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.jianxin.AppTestBase;
import com.pelvolix.jianxin.MainActivity;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.PropertyHoldAdapter;
import com.pelvolix.jianxin.dataClass.HoleProperty;
import com.pelvolix.jianxin.fragment.myproductfragment.Transfer_SecondFragment;
import com.pelvolix.jianxin.utils.ParseMoney;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

/** The rules 我的资产 rests on: money format, transfer arithmetic, booking states, empty lists. */
public class PropertyRulesTest extends AppTestBase {

    @Test
    public void parseMoneyGroupsThousandsWithTwoDecimals() {
        assertEquals("0.00", ParseMoney.parseMoney("0.0"));
        assertEquals("0.50", ParseMoney.parseMoney("0.5"));
        assertEquals("999.00", ParseMoney.parseMoney("999"));
        assertEquals("1,234,567.89", ParseMoney.parseMoney("1234567.891"));
        assertEquals("35,000,000.00", ParseMoney.parseMoney(3.5E7 + ""));
        assertEquals("0", ParseMoney.parseMoney(""));
    }

    @Test
    public void transferPriceAndYieldFollowTheTypedRate() throws Exception {
        JSONObject wealth = server.store.get("wealth");
        wealth.getJSONArray("holdings").getJSONObject(0).put("income", new JSONArray());
        wealth.getJSONArray("products").getJSONObject(0).put("yearDays", 365);
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout).performClick();
        click(list(main, R.id.property_hold_new_listView, 3), 0, R.id.item_property_hold_new_textView3);
        assertTrue(waitFor(() -> !text(main, R.id.product_transfer_editView2).isEmpty()
                && text(main, R.id.product_transfer_editView1).matches("[1-9]\\d*/730天"), 5000));
        LocalDateTime serverDate = LocalDateTime.parse(text(main, R.id.product_transfer_editView2),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        long held = Duration.between(LocalDate.parse("2025-06-18").atStartOfDay(), serverDate).toDays();
        long left = Duration.between(serverDate, LocalDate.parse("2027-06-18").atStartOfDay()).toDays();
        TextView rate = (TextView) main.findViewById(R.id.product_transfer_editView);

        rate.setText("0");
        assertEquals("1000000.00", text(main, R.id.product_transfer_TextView5));
        assertEquals(cents((1000000 * 0.085 * 24 / 12) / 1000000 * 365 / (left + 1) * 100),
                text(main, R.id.product_transfer_editView3));

        rate.setText("6.5");
        double price = 1000000 + 1000000 * 0.065 * held / 365;
        String yield = cents((1000000 * 0.085 * 24 / 12 + 1000000 - price) / 1000000 * 365 / (left + 1) * 100);
        assertEquals(cents(price), text(main, R.id.product_transfer_TextView5));
        assertEquals(yield, text(main, R.id.product_transfer_editView3));
        rate.setText("");
        assertEquals(cents(price), text(main, R.id.product_transfer_TextView5));
        assertEquals(yield, text(main, R.id.product_transfer_editView3));

        main.findViewById(R.id.product_transfer_next_textView).performClick();
        assertTrue(waitFor(() -> top(main) instanceof Transfer_SecondFragment
                && "0.00元".equals(text(main, R.id.product_transfer_next_textView_sum)), 5000));
        assertEquals(0, ((ListView) main.findViewById(R.id.product_transfer_next_listView)).getAdapter().getCount());
    }

    @Test
    public void bookingStatusTextsAndWhichCanBeCancelled() throws Exception {
        JSONArray orders = new JSONArray();
        for (int status = 0; status <= 5; status++) {
            orders.put(order("P004", status));
        }
        orders.put(order("P003", 1));
        JSONObject wealth = server.store.get("wealth");
        wealth.put("orders", orders);
        wealth.getJSONArray("products").getJSONObject(3).put("bookEndDate", LocalDate.now().plusDays(30).toString());
        MainActivity main = logIn(USER, PASSWORD);
        main.findViewById(R.id.property_main_relativeLayout1).performClick();
        ListView list = list(main, R.id.property_present_order_listView, 7);

        String[] texts = {"排队中", "预约成功", "付款成功", "付款延期", "预约失败", "已失效", ""};
        boolean[] cancellable = {true, true, false, true, false, false, false};
        for (int i = 0; i < texts.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(texts[i], text(row, R.id.item_property_order_textView_zhuangtai));
            assertEquals("row " + i, cancellable[i],
                    row.findViewById(R.id.item_property_order_textView9).getVisibility() == View.VISIBLE);
            assertEquals("row " + i, !cancellable[i],
                    row.findViewById(R.id.item_property_order_textView9_bad).getVisibility() == View.VISIBLE);
        }
        click(list, 6, R.id.item_property_order_textView9);
        assertNull(nextStarted(300));
    }

    @Test
    public void emptyListsShowTheirPlaceholders() throws Exception {
        JSONObject wealth = server.store.get("wealth");
        wealth.put("holdings", new JSONArray());
        wealth.put("orders", new JSONArray());
        JSONArray products = wealth.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            products.getJSONObject(i).put("bookEndDate", "2020-01-01");
        }
        MainActivity main = logIn(USER, PASSWORD);
        assertTrue(waitFor(() -> "0.00元".equals(text(main, R.id.property_main_textView2)), 8000));

        list(main, R.id.property_hold_listView, 1);
        main.findViewById(R.id.property_main_textView7).performClick();
        assertEquals("暂无可预约产品", onlyRow(list(main, R.id.property_hot_listView, 1)));
        main.findViewById(R.id.property_main_relativeLayout).performClick();
        assertEquals("暂无持仓资产", onlyRow(list(main, R.id.property_hold_new_listView, 1)));
        main.findViewById(R.id.property_main_relativeLayout1).performClick();
        assertEquals("暂无预约记录", onlyRow(list(main, R.id.property_present_order_listView, 1)));

        // a parser may hand the empty name over as a string of its own, not the literal ""
        HoleProperty none = new HoleProperty();
        none.setOroductName(new String(""));
        ListView holdings = new ListView(main);
        holdings.setAdapter(new PropertyHoldAdapter(Collections.singletonList(none), main));
        assertEquals("暂无持有产品", onlyRow(holdings));
    }

    private static JSONObject order(String productId, int status) throws Exception {
        return new JSONObject().put("orderId", "40" + productId + status).put("custId", "100001")
                .put("productId", productId).put("registerName", "张伟").put("linkPhone", "13912345678")
                .put("orderNum", 100000000L).put("manager", "王磊").put("orderDate", "2026-12-01 09:00:00")
                .put("orderStatus", String.valueOf(status));
    }

    private static android.support.v4.app.Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_relativeLayout);
    }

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
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    private static void click(ListView list, int position, int button) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        row.findViewById(button).performClick();
        waitFor(() -> false, 100);
    }

    private static String cents(double value) {
        return new BigDecimal(value + "").setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
