package stubserver;

import static stubserver.ReplacementServer.tag;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Replacement server: assets, holdings, products, bookings and transfers. */
class WealthServices {

    private static final String[] PRODUCT_TAGS = {"ProductId", "ProductName", "ContractBh", "BenMoney",
            "NetValue", "Flag", "AssingStatus"};
    private static final String[] ORDER_PRODUCT_TAGS = {"ProductId", "ProductName", "ProductMoney", "ExpRate",
            "PeriodUnit", "BenPeriod", "BookEndDate", "AccumulationCardNo"};
    private static final String[] ORDER_TAGS = {"OrderId", "ProductName", "RegisterName", "OrderNum", "Manager",
            "LinkPhone", "OrderDate", "ProStatus", "OrderStatus"};

    static void register(final ReplacementServer server) {
        // 总资产：该客户各持仓本金（分）之和
        server.service("queryAssetsService", request -> {
            long assets = 0;
            for (JSONObject holding : holdings(server, request.tag("CustId"))) {
                assets += holding.getLong("benMoney");
            }
            return tag("RtnCode", "0000") + tag("Assets", assets);
        });
        // 持有产品，分页；一条也没有时给一个空的 Product，界面据此显示占位行
        server.service("queryHoldProductService", request -> {
            StringBuilder body = new StringBuilder(tag("RtnCode", "0000"));
            List<JSONObject> page = page(holdings(server, request.tag("CustId")), request);
            for (JSONObject holding : page) {
                JSONObject product = product(server, holding.getString("productId"));
                body.append("<Product>\n")
                        .append(tag("ProductId", product.getString("productId")))
                        .append(tag("ProductName", product.getString("productName")))
                        .append(tag("ContractBh", holding.getString("contractBh")))
                        .append(tag("BenMoney", holding.getLong("benMoney")))
                        .append(tag("NetValue", netValue(product)))
                        .append(tag("Flag", product.getString("flag")))
                        .append(tag("AssingStatus", holding.getString("assingStatus")))
                        .append("</Product>\n");
            }
            if (page.isEmpty()) {
                body.append(empty("Product", PRODUCT_TAGS));
            }
            return body.toString();
        });
        // 持有产品详情：累计收益为已分配收益之和，收益起算日为最近一次分配日（未分配过则为起息日）
        server.service("queryHoldProductInfoService", request -> {
            JSONObject holding = holding(server, request.tag("CustId"), request.tag("ProductId"),
                    request.tag("ContractBh"));
            if (holding == null) {
                return tag("RtnCode", "0001") + tag("RtnMsg", "未找到该持有产品");
            }
            JSONObject product = product(server, holding.getString("productId"));
            JSONArray income = holding.getJSONArray("income");
            long syMoney = 0;
            String syDate = holding.getString("startDate");
            for (int i = 0; i < income.length(); i++) {
                syMoney += income.getJSONObject(i).getLong("syMoney");
                syDate = income.getJSONObject(i).getString("syDate").split(" ")[0];
            }
            return tag("RtnCode", "0000")
                    + tag("ProductName", product.getString("productName"))
                    + tag("ProductCode", product.getString("productCode"))
                    + tag("ContractBh", holding.getString("contractBh"))
                    + tag("SyMoney", syMoney)
                    + tag("PreMoney", holding.getLong("benMoney"))
                    + tag("RgMoney", holding.getLong("rgMoney"))
                    + tag("ValidPeriod", product.getInt("periodUnit"))
                    + tag("IntrustType", product.getString("intrustType"))
                    + tag("BenPeriod", product.getInt("benPeriod"))
                    + tag("StartDate", holding.getString("startDate"))
                    + tag("EndDate", holding.getString("endDate"))
                    + tag("GainRate", holding.getString("gainRate"))
                    + tag("Day", product.getInt("yearDays"))
                    + tag("SyDate", syDate);
        });
        // 可预约产品：预约截止日不早于今天的，分页；没有时给一个空的 Product
        server.service("queryCanOrderProductService", request -> {
            JSONArray products = server.store.get("wealth").getJSONArray("products");
            List<JSONObject> open = new ArrayList<JSONObject>();
            for (int i = 0; i < products.length(); i++) {
                if (products.getJSONObject(i).getString("bookEndDate").compareTo(today()) >= 0) {
                    open.add(products.getJSONObject(i));
                }
            }
            StringBuilder body = new StringBuilder(tag("RtnCode", "0000"));
            List<JSONObject> page = page(open, request);
            for (JSONObject product : page) {
                body.append("<Product>\n")
                        .append(tag("ProductId", product.getString("productId")))
                        .append(tag("ProductName", product.getString("productName")))
                        .append(tag("ProductMoney", product.getLong("productMoney")))
                        .append(tag("ExpRate", product.getString("expRate")))
                        .append(tag("PeriodUnit", product.getInt("periodUnit")))
                        .append(tag("BenPeriod", product.getInt("benPeriod")))
                        .append(tag("BookEndDate", product.getString("bookEndDate")))
                        .append(tag("AccumulationCardNo", product.getString("accumulationCardNo")))
                        .append("</Product>\n");
            }
            if (page.isEmpty()) {
                body.append(empty("Product", ORDER_PRODUCT_TAGS));
            }
            return body.toString();
        });
        server.service("queryCanOrderProductByIdService", request -> {
            JSONObject product = product(server, request.tag("ProductId"));
            if (product == null) {
                return tag("RtnCode", "0001") + tag("RtnMsg", "产品不存在");
            }
            return tag("RtnCode", "0000") + tag("ProductName", product.getString("productName"))
                    + tag("Description", product.getString("description"));
        });
        // 预约：金额超出产品剩余额度时排队（0），否则预约成功（1）并占用额度
        server.service("addOrderService", request -> {
            JSONObject wealth = server.store.get("wealth");
            JSONObject product = product(server, request.tag("ProductId"));
            if (product == null) {
                return tag("IsSuccess", "0001") + tag("RtnMsg", "产品不存在");
            }
            long orderId = wealth.getLong("nextOrderId");
            wealth.put("nextOrderId", orderId + 1);
            JSONObject order = new JSONObject()
                    .put("orderId", String.valueOf(orderId))
                    .put("custId", request.tag("CustId"))
                    .put("productId", product.getString("productId"))
                    .put("registerName", request.tag("CustName"))
                    .put("linkPhone", request.tag("MobileNo"))
                    .put("cardId", request.tag("CardId"))
                    .put("orderNum", Long.parseLong(request.tag("Amount")))
                    .put("manager", request.tag("Manager"))
                    .put("orderDate", request.tag("BookTime"))
                    .put("channel", request.tag("Channel"))
                    .put("remark", request.tag("Remark"));
            place(product, order);
            wealth.getJSONArray("orders").put(order);
            return tag("IsSuccess", "0000")
                    + tag("RtnMsg", "1".equals(order.getString("orderStatus")) ? "预约成功" : "额度不足，已为您排队")
                    + tag("OrderStatus", order.getString("orderStatus"));
        });
        // 我的预约；产品仍在预约期内时 ProStatus 为 1；没有时给一个空的 Order
        server.service("queryOrderService", request -> {
            JSONArray orders = server.store.get("wealth").getJSONArray("orders");
            StringBuilder body = new StringBuilder(tag("RtnCode", "0000"));
            boolean none = true;
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.getString("custId").equals(request.tag("CustId"))) {
                    JSONObject product = product(server, order.getString("productId"));
                    body.append("<Order>\n")
                            .append(tag("OrderId", order.getString("orderId")))
                            .append(tag("ProductName", product.getString("productName")))
                            .append(tag("RegisterName", order.getString("registerName")))
                            .append(tag("OrderNum", order.getLong("orderNum")))
                            .append(tag("Manager", order.getString("manager")))
                            .append(tag("LinkPhone", order.getString("linkPhone")))
                            .append(tag("OrderDate", order.getString("orderDate")))
                            .append(tag("ProStatus",
                                    product.getString("bookEndDate").compareTo(today()) >= 0 ? "1" : "0"))
                            .append(tag("OrderStatus", order.getString("orderStatus")))
                            .append("</Order>\n");
                    none = false;
                }
            }
            if (none) {
                body.append(empty("Order", ORDER_TAGS));
            }
            return body.toString();
        });
        server.service("queryOrderByIdService", request -> {
            int index = order(server, request.tag("OrderId"));
            if (index < 0) {
                return tag("RtnCode", "0001") + tag("RtnMsg", "预约不存在");
            }
            JSONObject order = server.store.get("wealth").getJSONArray("orders").getJSONObject(index);
            return tag("RtnCode", "0000")
                    + tag("ProductName", product(server, order.getString("productId")).getString("productName"))
                    + tag("RegisterName", order.getString("registerName"))
                    + tag("OrderNum", order.getLong("orderNum"))
                    + tag("LinkPhone", order.getString("linkPhone"))
                    + tag("Manager", order.getString("manager"))
                    + tag("OrderStatus", order.getString("orderStatus"));
        });
        // 撤销预约：删去该预约，预约成功的退回所占额度
        server.service("deleteOrderService", request -> {
            int index = order(server, request.tag("OrderId"));
            if (index < 0) {
                return tag("IsSuccess", "0001") + tag("RtnMsg", "预约不存在");
            }
            JSONArray orders = server.store.get("wealth").getJSONArray("orders");
            release(product(server, orders.getJSONObject(index).getString("productId")), orders.getJSONObject(index));
            orders.remove(index);
            return tag("IsSuccess", "0000") + tag("RtnMsg", "预约已撤销");
        });
        // 修改预约：排队中或预约成功的按新金额重新占用额度
        server.service("updateOrderByIdService", request -> {
            int index = order(server, request.tag("OrderId"));
            if (index < 0) {
                return tag("IsSuccess", "0001") + tag("RtnMsg", "预约不存在");
            }
            JSONObject order = server.store.get("wealth").getJSONArray("orders").getJSONObject(index);
            JSONObject product = product(server, order.getString("productId"));
            String status = order.getString("orderStatus");
            release(product, order);
            order.put("registerName", request.tag("RegisterName"))
                    .put("linkPhone", request.tag("LinkPhone"))
                    .put("orderNum", Long.parseLong(request.tag("OrderNum")))
                    .put("manager", request.tag("Manager"))
                    .put("orderDate", request.tag("BookTime"));
            if ("0".equals(status) || "1".equals(status)) {
                place(product, order);
            }
            return tag("IsSuccess", "0000") + tag("RtnMsg", "预约已修改")
                    + tag("OrderStatus", order.getString("orderStatus"));
        });
        // 收益分配，分页；没有分配记录时不给 Income
        server.service("queryIncomeDistributionService", request -> {
            JSONObject holding = holding(server, request.tag("CustId"), request.tag("ProductId"),
                    request.tag("ContractBh"));
            if (holding == null) {
                return tag("RtnCode", "0001") + tag("RtnMsg", "未找到该持有产品");
            }
            JSONArray income = holding.getJSONArray("income");
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (int i = 0; i < income.length(); i++) {
                all.add(income.getJSONObject(i));
            }
            StringBuilder body = new StringBuilder(tag("RtnCode", "0000"))
                    .append(tag("ProductName", product(server, holding.getString("productId")).getString("productName")));
            for (JSONObject item : page(all, request)) {
                body.append("<Income>\n")
                        .append(tag("SyDate", item.getString("syDate")))
                        .append(tag("SyAmount", item.getLong("syAmount")))
                        .append(tag("ProvLevelName", item.getString("provLevelName")))
                        .append(tag("SyTypeName", item.getString("syTypeName")))
                        .append(tag("SyMoney", item.getLong("syMoney")))
                        .append("</Income>\n");
            }
            return body.toString();
        });
        // 转让：按合同编号找到持仓，产品维护中或已转让的不受理，否则记下转让申请并标为已转让
        server.service("addAssignInfoService", request -> {
            JSONObject wealth = server.store.get("wealth");
            JSONArray holdings = wealth.getJSONArray("holdings");
            JSONObject holding = null;
            for (int i = 0; i < holdings.length(); i++) {
                if (holdings.getJSONObject(i).getString("contractBh").equals(request.tag("ContractBh"))) {
                    holding = holdings.getJSONObject(i);
                }
            }
            if (holding == null) {
                return tag("IsSuccess", "0001") + tag("RtnMsg", "未找到该合同");
            }
            if (!"1".equals(product(server, holding.getString("productId")).getString("flag"))) {
                return tag("IsSuccess", "0001") + tag("RtnMsg", "产品正在维护中，不能转让");
            }
            if (!"0".equals(holding.getString("assingStatus"))) {
                return tag("IsSuccess", "0001") + tag("RtnMsg", "该产品已经转让，不能再转让");
            }
            holding.put("assingStatus", "1");
            wealth.getJSONArray("assigns").put(record(request));
            return tag("IsSuccess", "0000") + tag("RtnMsg", "转让申请已提交");
        });
        // 净值：起止日期内的净值，新的在前，分页
        server.service("queryNetValueService", request -> {
            JSONObject product = product(server, request.tag("ProductId"));
            if (product == null) {
                return tag("RtnCode", "0001") + tag("RtnMsg", "产品不存在");
            }
            String start = request.tag("StartDate").split(" ")[0];
            String end = request.tag("EndDate").split(" ")[0];
            JSONArray values = product.getJSONArray("netValues");
            List<JSONObject> within = new ArrayList<JSONObject>();
            for (int i = 0; i < values.length(); i++) {
                String date = values.getJSONObject(i).getString("date");
                if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                    within.add(values.getJSONObject(i));
                }
            }
            Collections.sort(within, (a, b) -> b.optString("date").compareTo(a.optString("date")));
            StringBuilder body = new StringBuilder(tag("RtnCode", "0000"))
                    .append(tag("ProductName", product.getString("productName")));
            for (JSONObject value : page(within, request)) {
                body.append("<NetValue>\n")
                        .append(tag("NetValueDate", value.getString("date")))
                        .append(tag("NetValueNum", value.getString("value")))
                        .append("</NetValue>\n");
            }
            return body.toString();
        });
        // 产品定制：记下所填内容
        server.service("addProductCustomizeService", request -> {
            server.store.get("wealth").getJSONArray("customizes")
                    .put(record(request).put("Created", ReplacementServer.now()));
            return tag("IsSuccess", "0000") + tag("RtnMsg", "定制需求已提交");
        });
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }


    /** Every body tag of the request, as sent. */
    private static JSONObject record(ReplacementServer.Request request) throws Exception {
        JSONObject record = new JSONObject();
        for (String name : request.tags.keySet()) {
            record.put(name, request.tag(name));
        }
        return record;
    }

    /** An element whose child tags are all empty: how the app's lists learn there is nothing. */
    private static String empty(String element, String[] names) {
        StringBuilder body = new StringBuilder("<" + element + ">\n");
        for (String name : names) {
            body.append(tag(name, ""));
        }
        return body.append("</").append(element).append(">\n").toString();
    }

    /** Page CurrentPage of Length items; a page past the last gives the last, one below 1 the first. */
    private static List<JSONObject> page(List<JSONObject> all, ReplacementServer.Request request) {
        int length = Integer.parseInt(request.tag("Length"));
        int pages = (all.size() + length - 1) / length;
        int page = Math.max(1, Math.min(Integer.parseInt(request.tag("CurrentPage")), pages));
        return all.subList((page - 1) * length, Math.min(page * length, all.size()));
    }

    private static JSONObject product(ReplacementServer server, String productId) throws Exception {
        JSONArray products = server.store.get("wealth").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("productId").equals(productId)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    /** The product's latest net value up to today, or "" when it has none yet. */
    private static String netValue(JSONObject product) throws Exception {
        JSONArray values = product.getJSONArray("netValues");
        String date = "";
        String value = "";
        for (int i = 0; i < values.length(); i++) {
            String d = values.getJSONObject(i).getString("date");
            if (d.compareTo(date) > 0 && d.compareTo(today()) <= 0) {
                date = d;
                value = values.getJSONObject(i).getString("value");
            }
        }
        return value;
    }

    private static List<JSONObject> holdings(ReplacementServer server, String custId) throws Exception {
        JSONArray holdings = server.store.get("wealth").getJSONArray("holdings");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < holdings.length(); i++) {
            if (holdings.getJSONObject(i).getString("custId").equals(custId)) {
                list.add(holdings.getJSONObject(i));
            }
        }
        return list;
    }

    private static JSONObject holding(ReplacementServer server, String custId, String productId, String contractBh)
            throws Exception {
        for (JSONObject holding : holdings(server, custId)) {
            if (holding.getString("productId").equals(productId)
                    && holding.getString("contractBh").equals(contractBh)) {
                return holding;
            }
        }
        return null;
    }

    /** The index of the booking in the store, or -1. */
    private static int order(ReplacementServer server, String orderId) throws Exception {
        JSONArray orders = server.store.get("wealth").getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("orderId").equals(orderId)) {
                return i;
            }
        }
        return -1;
    }

    /** Booked (1) taking the amount from the product's remaining quota when it fits, else queued (0). */
    private static void place(JSONObject product, JSONObject order) throws Exception {
        long amount = order.getLong("orderNum");
        if (amount > product.getLong("productMoney")) {
            order.put("orderStatus", "0");
        } else {
            order.put("orderStatus", "1");
            product.put("productMoney", product.getLong("productMoney") - amount);
        }
    }

    /** A booked order gives its amount back to the product's quota. */
    private static void release(JSONObject product, JSONObject order) throws Exception {
        if ("1".equals(order.getString("orderStatus"))) {
            product.put("productMoney", product.getLong("productMoney") + order.getLong("orderNum"));
        }
    }
}
