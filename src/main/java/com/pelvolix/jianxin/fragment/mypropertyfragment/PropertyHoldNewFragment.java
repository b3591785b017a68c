/*
 * Shows the customer's held products in a list built from two rounds of XML-over-HTTP requests.
 * When the view is created, a summary request posts the customer id. Its JSON reply carries an XML
 * document under "data", and each Product element in it is parsed into a NewHoldProperty in list.
 * Each item then gets its own detail request, which fills more fields on that same object, and the
 * shared counter itemNum decides when every reply is in and the list can be bound to the ListView.
 * Item clicks give each row's buttons handlers that open income, transfer or look-up fragments,
 * and the back image removes this fragment.
 */
package com.pelvolix.jianxin.fragment.mypropertyfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.adapterClass.PropertyHoldNewAdapter;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.NewHoldProperty;
import com.pelvolix.jianxin.fragment.myproductfragment.HoldLookUpFragment;
import com.pelvolix.jianxin.fragment.myproductfragment.Transfer_FirstFragment;
import com.pelvolix.jianxin.order.ProductHasTruActivity;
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
 * Acts as its own click listener only for the back image; row buttons get anonymous listeners in
 * listCtrl.
 */
public class PropertyHoldNewFragment extends Fragment implements View.OnClickListener{
    private View view ;
    private CustomProgressDialog dialog ;
    private ListView listView ;
    /**
     * Filled in document order by the summary parse and then handed whole to the adapter; detail
     * replies change its items in place rather than adding new ones.
     */
    private List<NewHoldProperty>list ;
    private PropertyHoldNewAdapter adapter ;
    /**
     * Parse cursor for the summary reply: set on each <Product> start tag and cleared once that
     * item has been added on its end tag.
     */
    private NewHoldProperty newHoldProperty ;
    /**
     * Number of detail replies received so far, failures included; reset to 0 in initData and
     * compared with list.size() in itemReplied.
     */
    private int itemNum;
    /**
     * Holds the last "data" string taken from a reply, or null after a failure; the callbacks of
     * both request methods write it.
     */
    String xmlString = null ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        view = inflater.inflate(R.layout.property_hold_new, null);
        view.setOnTouchListener(new MyTouchListener());
        // One dialog serves both request rounds: the summary request shows it, and it is dismissed
        // either by a detail reply or by the summary's own handling of an empty list.
        dialog = new CustomProgressDialog(getActivity());
        // initView runs before initData because the callbacks started by initData use adapter and
        // listView.
        initView();
        initData();
        ctrlView();
        return view;
    }
    private void initView() {
        listView = (ListView) view.findViewById(R.id.property_hold_new_listView);
        // The adapter starts with no data; newlist gives it the list once every detail reply has
        // been counted.
        adapter = new PropertyHoldNewAdapter(null, getActivity());
    }
    private void initData() {
        // Each time the view is created, the list and counter start fresh, so replies are counted
        // only against the items of this request.
        list = new ArrayList<NewHoldProperty>();
        itemNum = 0;
        // The request is sent asynchronously, so the value assigned here is whatever xmlString
        // held when send returned; the list itself is built later, in the callback.
        xmlString = getDataByXutils(getActivity(),"queryHoldProductService", "findProduct", new String(getxmlRequestbBuffer()));      
    }
    private StringBuffer getxmlRequestbBuffer() {
        StringBuffer xmlRequestbBuffer = WebRequestHead
                .getHandInfo("queryHoldProductService");
        // The request XML is built by plain string concatenation, and the customer id comes from
        // the static CustTd.CUST_ID.
        xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
        // The same paging values, 10 and 100, are sent with every summary request.
        xmlRequestbBuffer.append("<CurrentPage>" + 10 + "</CurrentPage>\n");
        xmlRequestbBuffer.append("<Length>" + 100 + "</Length>\n");
        // Closes the body and message elements that the appended fields sit inside.
        xmlRequestbBuffer.append("</body>\n");
        xmlRequestbBuffer.append("</message>\n");
        LogTools.e("-->>--", new String(xmlRequestbBuffer));
        return xmlRequestbBuffer;
    }
    
    /**
     * Sends one detail request and passes the item itself along, so the reply writes into the
     * object already held in list.
     */
    private void initItemDate(String ProductId,String ContractBh,NewHoldProperty newHoldProperty){
        xmlString = getDataItemByXutils(getActivity(),"queryHoldProductInfoService", "findHoldProductInfo", new String(getxmlRequestbBufferItem(ProductId,ContractBh)),newHoldProperty);
    }
    
    private StringBuffer getxmlRequestbBufferItem(String ProductId,String ContractBh) {
        StringBuffer xmlRequestbBuffer = WebRequestHead
                .getHandInfo("queryHoldProductInfoService");
        xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
        // ProductId and ContractBh are the values the summary parse stored on this item.
        xmlRequestbBuffer.append("<ProductId>" + ProductId + "</ProductId>\n");
        xmlRequestbBuffer.append("<ContractBh>" + ContractBh + "</ContractBh>\n");
        xmlRequestbBuffer.append("</body>\n");
        xmlRequestbBuffer.append("</message>\n");
        return xmlRequestbBuffer;
    }
    
    /**
     * One more item detail has come, whatever it holds. Every detail request runs at the same time,
     * so replies can arrive in any order. Only the reply that brings itemNum up to list.size() sets
     * the adapter. For example, with 3 products the list appears on the third reply.
     */
    private void itemReplied() {
        itemNum ++ ;
        LogTools.e("---===--", itemNum+"=========="+list.size());
        if(list.size() == itemNum){
            adapter.newlist(list);
            listView.setAdapter(adapter);
        }
        listCtrl();
    }

    /**
     * Posts a detail request for one product and copies the parsed fields into newProperty. When
     * the count of replies, failed ones too, reaches the list size, it hands the list to the
     * ListView and wires item clicks.
     */
    public String getDataItemByXutils(final Context context,
            String interfaceName, String method, String content,final NewHoldProperty newProperty) {
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = GetRequestParams.getRequestParams(
                interfaceName, method, content);
        LogTools.e("=====", interfaceName+"---"+method+"---"+content);
        // send returns at once and the callbacks below run later, so the String returned at the
        // end does not wait for this reply.
        httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogTools.e("=====", "==错误信息打印==="+arg0.getMessage());
                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                        xmlString = null ;
                        // a failed detail counts too, so the others still show; its fields stay blank
                        itemReplied();
                        // Whichever detail reply arrives first, success or failure, closes the
                        // dialog; later replies find it already closed.
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogTools.e("=====", "==请求到的结果是==="+arg0.result);
                        JSONObject obj;
                        // 创建json对象
                        try {
                            obj = new JSONObject(arg0.result);
                            // Only a "code" of "0" counts as success; any other code shows a busy
                            // message and leaves newProperty unchanged, though the reply is still
                            // counted below.
                            if(obj.getString("code").equals("0")){
                                  xmlString = obj.getString("data");
                                if (xmlString != null) {
                                    try {
                                        // Only start tags are acted on; nextText reads an
                                        // element's text and moves the parser to that element's
                                        // end tag.
                                        XmlPullParser parser = Xml.newPullParser();
                                        parser.setInput(new StringReader(xmlString));
                                        int eventType = parser.getEventType();
                                        while (eventType != XmlPullParser.END_DOCUMENT) {
                                            switch (eventType) {
                                            case XmlPullParser.START_DOCUMENT: {
                                                
                                            }
                                                break;
                                            case XmlPullParser.START_TAG: {
                                                if ("Product".equals(parser.getName())) {
                                                    // the item already exists, nothing to create
                                                } else if ("ValidPeriod".equals(parser.getName())) {
                                                    newProperty.setValidPeriod(parser.nextText());
                                                } else if ("GainRate".equals(parser.getName())) {
                                                    newProperty.setGainRate(parser.nextText());
                                                } else if ("ProductCode".equals(parser.getName())) {
                                                    newProperty.setProductCode(parser.nextText());
                                                }
                                            }
                                                break;
                                            default:
                                                break;
                                            }
                                            // 干完一些事情之后就让它“滑向”下一个解析节点
                                            eventType = parser.next();
                                        }
                                    } catch (XmlPullParserException e) {
                                        // A parse error stops reading, but fields set before it
                                        // stay on the item and the reply is still counted.
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                } 
                            }else {
                                Toast.makeText(context, "网络繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The reply is counted after parsing, so by the time the last reply
                        // arrives its fields are already on the item when the list is shown.
                        itemReplied();
                        // The dialog shown by the summary request is closed by whichever detail
                        // reply comes first.
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogTools.e("=====", "==开始请求数据了==");
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Logs progress as a whole percent; for example, current 512 of total 2048
                        // logs 25.
                        LogTools.e("=====", "==请求数据的过程==" + ((current * 100) / total));
                    }

                });
        return xmlString;
    }
    /**
     * Posts the summary request and shows the dialog when it starts. On success it parses every
     * Product element into list and then starts one detail request per item.
     */
    public String getDataByXutils(final Context context , String interfaceName, String method, String content) {
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = GetRequestParams.getRequestParams(
				interfaceName, method, content);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogTools.e("=====", "==错误信息打印==="+arg0.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						xmlString = null ;
						// After a failure no detail requests start, so the dialog is closed here
						// and the list stays empty.
						if(dialog.isShowing()){
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogTools.e("=====", "==请求到的结果是==="+arg0.result);
						JSONObject obj;
						// 创建json对象
						try {
							obj = new JSONObject(arg0.result);
							// Success is code "0" only; any other code shows a busy message, and
							// neither items nor detail requests are created.
							if(obj.getString("code").equals("0")){
                                xmlString = obj.getString("data");
								if (xmlString != null) {
									try {
										// Element names not matched below are passed over, and the
										// loop keeps stepping through their content until the end
										// of the document.
										XmlPullParser parser = Xml.newPullParser();
										parser.setInput(new StringReader(xmlString));
										int eventType = parser.getEventType();
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_DOCUMENT: {
												
											}
												break;
											case XmlPullParser.START_TAG: {
												// "<Product>" starts a new item
												if ("Product".equals(parser.getName())) {
        											                newHoldProperty = new NewHoldProperty();
												} else if ("ProductId".equals(parser.getName())) {
        											                // Each field tag writes into the item opened by the
        											                // most recent <Product> start tag.
        											                newHoldProperty.setProductId(parser.nextText());
												} else if ("ProductName".equals(parser.getName())) {
        											                newHoldProperty.setOroductName(parser.nextText());
												} else if ("ContractBh".equals(parser.getName())) {
        											                newHoldProperty.setContractBh(parser.nextText());
												} else if ("BenMoney".equals(parser.getName())) {
        											                newHoldProperty.setBenMoney(parser.nextText());
												}else if ("NetValue".equals(parser.getName())) {
        											                newHoldProperty.setNetValue(parser.nextText());
												}else if ("Flag".equals(parser.getName())) {
        											                newHoldProperty.setFlag(parser.nextText());
												}else if ("AssingStatus".equals(parser.getName())) {
        											                newHoldProperty.setAssingStatus(parser.nextText());
												}
											}
												break;
											case XmlPullParser.END_TAG: {
												if ("Product".equals(parser.getName())) {
													// "</Product>" finishes the item
													list.add(newHoldProperty);
													newHoldProperty = null;
												}
											}
												break;
											default:
												break;
											}
											// 干完一些事情之后就让它“滑向”下一个解析节点
											eventType = parser.next();
										}
 
									} catch (XmlPullParserException e) {
										// If parsing fails partway, the items completed before the
										// error stay in list and still get detail requests.
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}

								} 
								// Every item's request is sent before any reply comes back. Items
								// keep their summary order in list whatever order the replies
								// arrive in, because each reply fills the object passed with its
								// request.
								for(int i = 0 ; i < list.size() ; i ++){
									initItemDate(list.get(i).getProductId(), list.get(i).getContractBh(), list.get(i));
								}
							}else {
								Toast.makeText(context, "网络繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// with no detail request started, no detail reply will close the dialog
						if(list.size() == 0 && dialog.isShowing()){
							dialog.dismiss();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						LogTools.e("=====", "==开始请求数据了==");
						// The dialog is shown only when the summary request starts; the detail
						// requests never show it.
						dialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogTools.e("=====", "==请求数据的过程==" + ((current * 100) / total));
					}

				});
		return xmlString;
	}
    private void ctrlView() {
        // Only the back image is wired here; the rows get their listeners in listCtrl after detail
        // replies arrive.
        view.findViewById(R.id.property_hold_new_imageView1).setOnClickListener(this);
    }
    /**
     * Called after every detail reply, so each call installs a new item click listener that
     * replaces the previous one.
     */
    private void listCtrl(){
        // No listener is set for an empty list.
        if(list==null||list.size()==0){
            
        }else{
            // The first item's ProductId decides for the whole list: if it is an empty string, no
            // row gets a click listener.
            if(list.get(0).getProductId().equals("")){
                
            }else{
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, final int position,
                            long arg3) {
                        // The row's three buttons get their handlers here, which the adapter also
                        // runs as each row is drawn, so they work before the row is tapped.
                        view.findViewById(R.id.item_property_hold_new_textView2).setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View arg0) {
                                // Each button reads list at the tapped position only when it is
                                // clicked, so it sees that item's fields as they are at that
                                // moment.
                                PropertyIncomeFragment propertyIncomeFragment = new PropertyIncomeFragment();
                                propertyIncomeFragment.setData(list.get(position).getProductId(), list.get(position).getContractBh());
                                FragmentManager manager = getFragmentManager();
                                // add is used rather than replace, so this fragment stays in
                                // main_relativeLayout underneath the new one.
                                manager.beginTransaction()
                                        .add(R.id.main_relativeLayout, propertyIncomeFragment)
                                        .commit();
                            }
                        });
                        view.findViewById(R.id.item_property_hold_new_textView3).setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View arg0) {
                                // Transfer goes ahead only when Flag is "1" and AssingStatus is
                                // "0". For example, Flag "1" with AssingStatus "2" shows the
                                // already-transferred message, while Flag "0" shows the
                                // under-maintenance message whatever the status.
                                if(!list.get(position).getFlag().equals("1")){
                                    Intent intent = new Intent(getActivity() , ProductHasTruActivity.class);
                                    intent.putExtra("title", "抱歉，产品正在维护中，不能转让！");
                                    startActivity(intent);
                                }else if(!list.get(position).getAssingStatus().equals("0")){
                                    //是否可转让
                                    Intent intent = new Intent(getActivity() , ProductHasTruActivity.class);
                                    intent.putExtra("title", "抱歉，该产品已经转让，不能再转让！");
                                    startActivity(intent);
                                }else {
                                    Transfer_FirstFragment transfer_FirstFragment = new Transfer_FirstFragment();
                                    transfer_FirstFragment.setBack_What(1);
                                    // ProductCode is set only by the detail reply, so an item
                                    // whose detail request failed passes whatever value that field
                                    // holds by default.
                                    transfer_FirstFragment.setID(list.get(position).getProductId(),list.get(position).getContractBh(), list.get(position).getProductCode());
                                    FragmentManager manager = getFragmentManager();
                                    manager.beginTransaction()
                                            .add(R.id.main_relativeLayout, transfer_FirstFragment)
                                            .commit();
                                }
                            }
                        });
                        view.findViewById(R.id.item_property_hold_new_textView4).setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View arg0) {
                                HoldLookUpFragment holdLookUpFragment = new HoldLookUpFragment();
                                // The look-up fragment receives the same ProductId and ContractBh
                                // pair as the income fragment.
                                holdLookUpFragment.setProductIdOther(list.get(position).getProductId(), list.get(position).getContractBh());
                                FragmentManager manager = getFragmentManager();
                                manager.beginTransaction()
                                        .add(R.id.main_relativeLayout, holdLookUpFragment)
                                        .commit();
                            }
                        });
                    }
                });
            }
        }
    }
    @Override
    public void onClick(View arg0) {
        // Only the back image is handled; any other id falls through to default.
        switch (arg0.getId()) {
        case R.id.property_hold_new_imageView1:
            FragmentManager manager = getFragmentManager();
            // Removes this fragment, and its view with it, from the activity.
            manager.beginTransaction()
                    .remove(this).commit();
            break;

        default:
            break;
        }
    }
}
