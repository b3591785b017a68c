/*
 * A product-transfer screen that loads one holding and the server's current date, then works out a
 * transfer price and the buyer's annualised yield from the seller's rate typed by the user.
 * onCreateView binds the views and sends two asynchronous requests: one for the server date and
 * one for the holding's XML details. Both replies land in shared fields: date, syDate, EndDate,
 * RgMoney, Day, chiyou_days and shen_days. Each reply recomputes the day counts, and getPrice only
 * fills the result views once both day counts exist. The Next button passes the computed values on
 * to Transfer_SecondFragment.
 */
package com.pelvolix.jianxin.fragment.myproductfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.ParseMoney;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 产品转让第一界面
 */
public class Transfer_FirstFragment extends Fragment implements View.OnClickListener{
	private View view;
	private ImageView imageView;
	private TextView nextView;
	private TextView offView;
	private EditText editText;
	private TextView editText1;
	private TextView editText2;
	private TextView editText3;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	/**
	 * Server date text in "yyyy-MM-dd HH:mm:ss" form, filled by the getDateUrl callback and shown
	 * in editText2; the date parses in getDate and getChiyou depend on it.
	 */
	private String date;
	/**
	 * Whole days from StartDate to the server date, kept as text; it stays null until getDate
	 * parses both dates.
	 */
	private String chiyou_days;
	/**
	 * Whole days from the server date to EndDate, kept as text; it stays null until getChiyou
	 * parses all its dates.
	 */
	private String shen_days;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private String zhuanrang;
	private String shourang;
	/**
	 * Transfer price as unrounded text; onClick treats null as "no rate entered yet".
	 */
	private String price;
	private String syDate;//收益起算日期
	private String TGA = "计算数据";
	/**
	 * Passed unchanged to Transfer_SecondFragment.
	 */
	private int back_what;
	private String ProductName;
	private String ValidPeriod;//产品期限
	private String StartDate;//产品起息日期
	private String GainRate;//年化收益率
	/**
	 * After parsing, this holds the server amount divided by 100, and every price formula uses
	 * that form.
	 */
	private String RgMoney;//认购金额
	private String Day;//年化天数
	private String EndDate;//产品到期日期
	private String SyMoney;//累计已获收益
	private String ProductId;//产品代号
	private String ContractBh;//合同编号
	private String PreMoney;//合同本金
	private String ProductCode;//产品代码
	/**
	 * Raw XML from the holding query; it is null after a failed request.
	 */
	String xmlString= null;
	 /**
	  * 设置返回目标
	  * @param back_what
	  */
	public void setBack_What(int back_what) {
		this.back_what = back_what;
	}
	/**
	 * 设置数据
	 */
	public void setID(String ProductId, String ContractBh, String ProductCode) {
		this.ProductId = ProductId;
		this.ContractBh = ContractBh;
		this.ProductCode = ProductCode;
	}
	
	
     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
	    view = inflater.inflate(R.layout.product_transfer, null);
	    view.setOnTouchListener(new MyTouchListener());//阻断下方touch
	    // Views must be bound before ctrlView and initData touch them; initView also sends the
	    // date request.
	    initView();
	    ctrlView();
	    initData();
		return view;
    }
	
	private void initView() {
		imageView = (ImageView) view.findViewById(R.id.product_transfer_imageView1);
		nextView = (TextView) view.findViewById(R.id.product_transfer_next_textView);
		offView = (TextView) view.findViewById(R.id.product_transfer_next_textView1);
		editText = (EditText) view.findViewById(R.id.product_transfer_editView);
		editText1 = (TextView) view.findViewById(R.id.product_transfer_editView1);
		editText2 = (TextView) view.findViewById(R.id.product_transfer_editView2);
		editText3 = (TextView) view.findViewById(R.id.product_transfer_editView3);
		textView1 = (TextView) view.findViewById(R.id.product_transfer_TextView1);
		textView2 = (TextView) view.findViewById(R.id.product_transfer_TextView2);
		textView3 = (TextView) view.findViewById(R.id.product_transfer_TextView3);
		textView4 = (TextView) view.findViewById(R.id.product_transfer_TextView4);
		textView5 = (TextView) view.findViewById(R.id.product_transfer_TextView5);
		date = getDateUrl();
	}
	
	private void ctrlView() {
		imageView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		offView.setOnClickListener(this);

	}
	private void initData() {
		initItemDate();
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				getPrice();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	public void getChiyou() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(syDate + " 00:00:00");
			// editText2 holds the server date with its time, so it parses with the full pattern,
			// whereas syDate and EndDate are day-only and get " 00:00:00" appended.
			Date d2 = df.parse(editText2.getText().toString());
			Date d3 = df.parse(EndDate + " 00:00:00");
			long diff = d2.getTime() - d1.getTime();
			long diffs = d3.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			// Integer division truncates toward zero, so 1.5 days of difference gives 1; any parse
			// failure leaves shen_days as it was.
			long diff_s = diffs / (1000 * 60 * 60 *24);
			// 剩余天数：当前日期到到期日
			shen_days = diff_s + "";
		} catch (Exception e) {

		}
		
	}
	/**
	 * 求出价格
	 * 转让单位价格=本金＋本金*转让方年化收益率*持有天数/年化天数
	 */
	public void getPrice() {
		// Runs on every edit, and again once the server date has come. An empty field, or day counts
		// not yet worked out from the holding query and the server date, leave textView5 and editText3
		// unchanged.
		if (!editText.getText().toString().equals("") && chiyou_days != null && shen_days != null) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			LogTools.e("date", editText2.getText().toString()+"---"+syDate);
			try {
				// This block only logs the day count; nothing it computes feeds the price.
				Date d1 = df.parse(editText2.getText().toString());
				Date d2 = df.parse(syDate + " 00:00:00");
				LogTools.e("date", date+"---"+syDate);
				long diff = d1.getTime() - d2.getTime();
				long days = diff / (1000 * 60 * 60 * 24);
				LogTools.e(TGA, ">>>>>>>"+days+"天");
			} catch (Exception e) {

			}
			LogTools.e(TGA, "转让方年化收益率:"+editText.getText().toString()+"\n本金:"+RgMoney+"\n年化收益天数:"+Day+"\n合同利率:"+GainRate+"\n持有天数"+chiyou_days+"天");
			double price1;
			try {
				// The rate is typed as a percentage, so 6 becomes 0.06.
				price1 = (Double.parseDouble(editText.getText().toString())/100);
			} catch (NumberFormatException e) {
				// 输入到一半（如"."）还不是数字，等下一次输入
				return;
			}
			double price2 = price1 * Double.parseDouble(RgMoney);
			// Example: a rate of 6 on RgMoney 10000 gives price2 600; with chiyou_days 90 and Day
			// 360, price3 is 150 and price is "10150.0", shown as 10150.00.
			double price3 = Double.parseDouble(chiyou_days)*price2/Double.parseDouble(Day);
			price = Double.parseDouble(RgMoney) + price3+"";
			BigDecimal bd = new BigDecimal(price);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			textView5.setText(bd + "");
			LogTools.e(TGA, price);
			//	方式1：收益率=((本金*合同利率*产品期限/12-累计已获收益+本金-转让单位价格)/本金)*年化收益天数/（剩余天数+1）*100%
			shourang = (((Double.parseDouble(RgMoney)*Double.parseDouble(GainRate)*Double.parseDouble(ValidPeriod))/12-Double.parseDouble(SyMoney)+Double.parseDouble(RgMoney)-Double.parseDouble(price))/Double.parseDouble(RgMoney))*Double.parseDouble(Day)/(Double.parseDouble(shen_days) + 1)*100+"";
			LogTools.e(TGA, "转让方利率--》》本金:"+RgMoney+" \n合同利率: "+GainRate+"\n产品期限:"+ValidPeriod);
			LogTools.e(TGA, "转让方利率--》》累计已获收益:"+SyMoney+" \n受让方价格 :"+price+"\n年化收益天数:"+Day +	  "剩余天数" + shen_days + "\n受让方利率:"+shourang);
			BigDecimal bd1 = new BigDecimal(shourang);
			bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
			editText3.setText(bd1+"");
		}
		
	}
	
	public void getDate() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Both counts start at 0, so a failed parse shows "0/0天", or keeps the first count if only
		// the later steps fail.
		long days = 0;
		long days_s = 0;
		try {
			Date d1 = df.parse(EndDate + " 00:00:00");
			Date d2 = df.parse(StartDate + " 00:00:00");
			Date d3 = df.parse(date );
			long diff = d3.getTime() - d2.getTime();
			// chiyou_days counts from StartDate rather than syDate; getPrice uses it as the
			// holding days.
			days = diff / (1000 * 60 * 60 * 24);
			chiyou_days = days + "";
			long diff_s = d1.getTime() - d2.getTime();
			// days_s is the full term from StartDate to EndDate, shown after the slash, so 90 held
			// days of 360 display as "90/360天".
			days_s = diff_s / (1000 * 60 * 60 *24);
			LogTools.e("---->>>----",">>>>>>>"+ days_s+"天");
		} catch (Exception e) {

		}
		editText1.setText(days + "/" + days_s + "天");
	}
	
	public void getShourang() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(date);
			// syDate is anchored at noon here, unlike the midnight used elsewhere, and the count
			// is only printed.
			Date d2 = df.parse(syDate + " 12:00:00");
			long diff = d1.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			System.out.println(days + "天");
		} catch (Exception e) {

		}
		
	}
	public String getDateUrl() {
		HttpUtils httpUtils = new HttpUtils();
		// The send is asynchronous, so the callback runs after this method has returned.
		httpUtils.send(HttpRequest.HttpMethod.GET,
				XutilsData.URL_DATE,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());
					}
					
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							// Only code "0" is accepted; any other code leaves date and the views
							// unchanged without a message.
							if (jsonObject.getString("code").equals("0")) {
								date = jsonObject.getString("data");
								editText2.setText(date);
								// 服务器日期晚于持有详情到达时，按此日期重算持有天数和剩余天数
								getChiyou();
								// getChiyou runs before getPrice because getPrice needs shen_days;
								// getDate supplies chiyou_days.
								getDate();
								getPrice();
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
						LogTools.e("=====", "==请求数据的过程==" + 100*current/total);
					}
				});
		// This returns whatever date held when the request was sent, not the reply; initView
		// therefore gets the earlier value, and the reply overwrites the field later.
		return date;
		
	}
	/**
	 * 请求该用户持有的详细信息
	 */
	private void initItemDate() {
		// The assignment gets the current xmlString rather than the reply; the callback sets the
		// field itself when the reply arrives.
		xmlString = getDataByXutils(getActivity(), "queryHoldProductInfoService", "findHoldProductInfo", new String(getxmlRequestbBufferItem()));
	}
	
	private StringBuffer getxmlRequestbBufferItem() {
		WebRequestHead webRequestHead = new WebRequestHead();
		// The header buffer is assumed to leave <message> and <body> open, since this method
		// closes both.
		StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo("queryHoldProductInfoService");
		xmlRequestbBuffer.append("<CustId>"+CustTd.CUST_ID+"</CustId>\n");
		xmlRequestbBuffer.append("<ProductId>"+ProductId+"</ProductId>\n");
		xmlRequestbBuffer.append("<ContractBh>"+ContractBh+"</ContractBh>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		LogTools.e("--持有产品--》", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}
	
	/**
	 * 结果的数据
	 * @param context
	 * @param interfaceName
	 * @param method
	 * @param content
	 * @return
	 */
	public String getDataByXutils(final Context context,String interfaceName,String method,String content) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(interfaceName, method, content);
		// Every holding field and the views textView1 to textView4 are filled from this reply, so
		// price work before it arrives finds those fields null.
		httpUtils.send(HttpRequest.HttpMethod.POST, 
				XutilsData.URL,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						// This clears the XML, but the parsed fields keep their earlier values.
						xmlString=null;
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString!=null) {
									try {
										XmlPullParser parser = Xml.newPullParser();
										StringReader msg = new StringReader(xmlString+"");
										parser.setInput(msg);
										// 开始解析XML数据
										int eventType = parser.getEventType();
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
												case XmlPullParser.START_TAG:
												// The wrapping Product element is skipped; each
												// known child tag is read with nextText, which also
												// moves the parser to that tag's end.
												if (!("Product".equals(parser.getName()))) {
													if ("ProductName".equals(parser.getName())) {
														ProductName = parser.nextText();
														textView1.setText(ProductName);
													} else if ("ValidPeriod".equals(parser.getName())) {
														ValidPeriod = parser.nextText();
														textView2.setText(ValidPeriod);
													}else if ("StartDate".equals(parser.getName())) {
														StartDate = parser.nextText();
													}else if ("EndDate".equals(parser.getName())) {
														EndDate = parser.nextText();
													}else if ("GainRate".equals(parser.getName())) {
														GainRate = parser.nextText();
														if (GainRate!=null&&!GainRate.equals("")) {
															// GainRate stays a fraction, such as 0.08, for the
															// formulas; only the display is scaled to 8.0.
															textView3.setText(Double.parseDouble(GainRate)*100+"");
														}
													}else if ("RgMoney".equals(parser.getName())) {
														RgMoney = parser.nextText();
														if (RgMoney!=null&&!RgMoney.equals("")) {
															textView4.setText(ParseMoney.parseMoney(Double.parseDouble(RgMoney)/100+""));
															// The display and the stored value both use the
															// divided amount, so later formulas never see the
															// raw figure.
															RgMoney = Double.parseDouble(RgMoney)/100+"";
														}
													}else if ("Day".equals(parser.getName())) {
														Day = parser.nextText();
														if (Day==null||Day.equals("")) {
															// A missing or empty Day falls back to a 360-day
															// year, so getPrice never divides by an empty value
															// from here.
															Day = "360";
														}
													}else if ("SyDate".equals(parser.getName())) {
														syDate = parser.nextText();
													}else if ("SyMoney".equals(parser.getName())) {
														SyMoney = parser.nextText();
														if (SyMoney==null||SyMoney.equals("")) {
															SyMoney = "0";
														}
														// SyMoney is scaled by 100 like RgMoney, so both
														// terms in the buyer-yield formula use the same
														// unit.
														SyMoney = Double.parseDouble(SyMoney)/100+"";
													}else if ("PreMoney".equals(parser.getName())) {
														PreMoney = parser.nextText();
													}
												}
												break;
												case XmlPullParser.END_TAG:
												if ("Product".equals(parser.getName())) {
													//表明解析完一个Product元素
												}
												break;
											}
											eventType = parser.next();
										}					
										// This sends a second date request, so the date reply
										// handler runs again and recomputes with the parsed
										// holding values.
										getDateUrl();
										// This uses whatever date editText2 holds now; if the date
										// reply has not come, the parse fails and shen_days stays
										// unset.
										getChiyou();
									} catch (XmlPullParserException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs even when the code is not "0" or the JSON fails, so the day
						// display refreshes with whatever fields are set.
						getDate();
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
						LogTools.e("=====", "==请求数据的过程==" + 100*current/total);
					}
				});
		return xmlString;
		
	}
	@Override
	public void onClick(View v) {
		fragmentManager = getFragmentManager();
		// A fresh transaction starts on every click, but only the Next branch commits it; the
		// close branches start and commit their own.
		fragmentTransaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.product_transfer_imageView1:
			///删除该fragment
			fragmentManager.beginTransaction().remove(this).commit();
			break;
			
		case R.id.product_transfer_next_textView:
			// 还没有算出转让价格（未填转让方年化收益率）时不进入下一步
			if (price == null) {
				Toast.makeText(getActivity(), "请输入转让方年化收益率", Toast.LENGTH_SHORT).show();
				break;
			}
			Transfer_SecondFragment transfer_SecondFragment = new Transfer_SecondFragment();
			//传递当前的fragment
			transfer_SecondFragment.setBack_What(back_what);
			// The argument order must match Transfer_SecondFragment.setData; editText1 passes the
			// held/total days text as displayed.
			transfer_SecondFragment.setData(ProductName,StartDate,EndDate,date,editText1.getText().toString(),shourang,price,ProductId,ContractBh,PreMoney,GainRate,syDate,editText.getText().toString(),RgMoney,ProductCode);
			// The second screen is added on top of this one rather than replacing it, so this
			// fragment stays underneath.
			fragmentTransaction.add(R.id.main_relativeLayout, transfer_SecondFragment).commit();
			break;
		case R.id.product_transfer_next_textView1:
			///删除该fragment
			fragmentManager.beginTransaction().remove(this).commit();
			break;

		default:
			break;
		}
		
	}
	
}
