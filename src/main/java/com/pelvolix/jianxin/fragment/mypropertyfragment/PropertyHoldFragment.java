/*
 * Loads and shows the logged-in customer's held products. onCreateView builds the views, then
 * initDate sends an XML request through getRequestParams and xUtils as an asynchronous POST. The
 * callback reads a JSON reply and, when its code is "0", pull-parses the XML in its "data" field
 * into HoleProperty objects in the shared list. It then hands the list to the adapter, stretches
 * the ListView to fit every row, and wires row taps to open HoldLookUpFragment. The dialog, list,
 * adapter and listView fields are set before the request goes out because the callback uses all of
 * them.
 */
package com.pelvolix.jianxin.fragment.mypropertyfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.PropertyHoldAdapter;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.HoleProperty;
import com.pelvolix.jianxin.fragment.myproductfragment.HoldLookUpFragment;
import com.pelvolix.jianxin.utils.CustomProgressDialog;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能描述:点击“持有产品”界面
 */
public class PropertyHoldFragment extends Fragment {
    private CustomProgressDialog dialog;
    private View view;
    private HoleProperty holeProperty;
    private List<HoleProperty> list;
    private ListView listView;
    private PropertyHoldAdapter adapter;
    private TextView textView;
    private boolean num = false;
    private HttpUtils httpUtils;
    /**
     * Written by the response callback, not by the return value of getDataByXutils, since the
     * reply arrives after that method has already returned.
     */
    String xmlString = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.property_hold, null);
        view.setOnTouchListener(new MyTouchListener());
        //显示数据加载的进度条
        dialog = new CustomProgressDialog(getActivity());
        // initView must run before initDate so that list, adapter and listView already exist when
        // the callback fills them.
        initView();
        initDate();
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.property_hold_listView);
        textView = (TextView) view.findViewById(R.id.property_hold_textView);
        list = new ArrayList<HoleProperty>();
        // The adapter starts with no data; the callback gives it the parsed list through newlist.
        adapter = new PropertyHoldAdapter(null, getActivity());
    }

    private void initDate() {
        // Appending "" turns the StringBuffer into the String body that GetRequestParams wraps
        // with the service and method names.
        xmlString = getDataByXutils(getActivity(), "queryHoldProductService", "findProduct", new String(getxmlRequestbBuffer() + ""));

    }

    //拼接请求参数
    private StringBuffer getxmlRequestbBuffer() {
        WebRequestHead webRequestHead = new WebRequestHead();
        StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo("queryHoldProductService");
        // Asks for page 1 with up to 100 products, so one request covers at most 100 holdings.
        xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
        xmlRequestbBuffer.append("<CurrentPage>1</CurrentPage>\n");
        xmlRequestbBuffer.append("<Length>100</Length>\n");
        // The closing body and message tags are written here, after the three body fields.
        xmlRequestbBuffer.append("</body>\n");
        xmlRequestbBuffer.append("</message>\n");
        LogTools.e("--持有产品--》", new String(xmlRequestbBuffer + ""));
        return xmlRequestbBuffer;
    }

    /**
     * Returns xmlString as it stands when send is called, because xUtils sends asynchronously.
     * Parsing, filling the list and hiding the dialog all happen later in onSuccess.
     */
    public String getDataByXutils(final Context context, String interfaceName, String method, String content) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = GetRequestParams.getRequestParams(interfaceName, method, content);


        httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                LogTools.e("=====", "==错误信息打印===" + e.getMessage());
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                // Clears any earlier reply so the field never holds data from a failed request.
                xmlString = null;
                dialog.dismiss();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    //处理得到的结果。
                    if (jsonObject.getString("code").equals("0")) {
                        xmlString = jsonObject.getString("data");
                        if (xmlString != null) {
                            try {
                                // 实例化 一个 xml  pull  解析器

                                XmlPullParser pullParser = Xml.newPullParser();
                                // 添加解析器的资源
                                pullParser.setInput(new StringReader(
                                        xmlString));
                                // 事件类型
                                int eventCode = pullParser.getEventType();
                                // Each Product start tag begins a new HoleProperty, and the child
                                // tags fill it through nextText. Its end tag appends it to the
                                // list. Tags with other names are passed over.
                                while (eventCode != XmlPullParser.END_DOCUMENT) {
                                    switch (eventCode) {
                                        case XmlPullParser.START_TAG:
                                            if ("Product".equals(pullParser
                                                    .getName())) {
                                                holeProperty = new HoleProperty();
                                                break;
                                            } else if ("ProductId".equals(pullParser
                                                    .getName())) {
                                                // nextText reads the element's text and leaves the
                                                // parser on its end tag, so the next call to next
                                                // moves past this field.
                                                holeProperty.setProductId(pullParser
                                                        .nextText());
                                                break;
                                            } else if ("ProductName".equals(pullParser.getName())) {
                                                holeProperty.setOroductName(pullParser.nextText());
                                                break;
                                            } else if ("ContractBh".equals(pullParser.getName())) {
                                                holeProperty.setContractBh(pullParser.nextText());
                                                break;
                                            } else if ("BenMoney".equals(pullParser.getName())) {
                                                holeProperty.setBenMoney(pullParser.nextText());
                                                break;
                                            } else if ("NetValue".equals(pullParser.getName())) {
                                                holeProperty.setNetValue(pullParser.nextText());
                                                break;
                                            } else if ("Flag".equals(pullParser.getName())) {
                                                holeProperty.setFlag(pullParser.nextText());
                                                break;
                                            } else if ("AssingStatus".equals(pullParser.getName())) {
                                                holeProperty.setAssingStatus(pullParser.nextText());
                                                break;
                                            }
                                            break;
                                        case XmlPullParser.END_TAG:
                                            if ("Product".equals(pullParser.getName())) {
                                                list.add(holeProperty);
                                                // Setting the holder to null after each product
                                                // keeps one product's fields from carrying into the
                                                // next.
                                                holeProperty = null;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    eventCode = pullParser.next();
                                }
                                adapter.newlist(list);
                                listView.setAdapter(adapter);
                                // Runs only after setAdapter, since the height helper measures
                                // rows through the adapter taken from the ListView.
                                setListViewHeightBasedOnChildren(listView);

                                ctrlView();
                            } catch (XmlPullParserException e1) {
                                e1.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        Toast.makeText(context, "网络繁忙，请您稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //隐藏加载数据的进度条
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                LogTools.e("=====", "==开始请求数据了==");
                dialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Logs progress as a whole percent: current 512 of total 2048 logs 25.
                LogTools.e("=====", "==请求数据的过程==" + 100 * current / total);

            }
        });


        return xmlString;
    }


    private void ctrlView() {
        if (list.size() != 0 && list != null) {
            // Taps are wired only when the first product has a non-empty ProductId.
            if (!list.get(0).getProductId().equals("")) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The detail text's click listener is attached here, which the adapter
                        // also runs as each row is drawn, so the detail text acts before the row
                        // has been tapped.
                        View view1 = view.findViewById(R.id.item_property_textView3);
                        view1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //点击item里面的“详情”查看我的持有产品交易明细
                                HoldLookUpFragment holdLookUpFragment = new HoldLookUpFragment();
                                // Passes the tapped row's product id and contract number, looked
                                // up by the position captured from onItemClick.
                                holdLookUpFragment.setProductIdOther(list.get(position).getProductId(), list.get(position).getContractBh());

                                LogTools.e("-id---->>", list.get(position).getProductId());
                                // Adds the detail fragment over main_relativeLayout through the
                                // parent fragment's manager, so this fragment stays underneath it.
                                getParentFragment().getFragmentManager().beginTransaction().add(R.id.main_relativeLayout, holdLookUpFragment).commit();
                            }
                        });

                    }
                });
            }

        }
    }

    /**
     * Lets a ListView that sits inside another scrolling layout show every row at once. Each row
     * is measured with no size limit and padded by 40. The height then also covers the dividers
     * between rows. With three 100-pixel rows and a 2-pixel divider, the height is 3 × (100 + 40)
     * + 2 × 2 = 424.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // The cast requires the list to hold a PropertyHoldAdapter; the null check covers a list
        // that has no adapter yet.
        PropertyHoldAdapter listAdapter = (PropertyHoldAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified measure specs, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + 40;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);

    }

}
