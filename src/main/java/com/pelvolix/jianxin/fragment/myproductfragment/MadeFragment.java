/*
 * Shows a product-customization form, checks its input on submit, and posts it as an XML request
 * over HTTP, opening a result screen when the server reports success. A slide-or-tap switch
 * (choiceMyOn and choiceMyOff) either copies name, ID number and phone from the CustTd profile
 * into hidden edit texts or clears them for typing, so later steps can read the edit texts in both
 * modes. On submit, onClick calls getProductType to gather checkbox labels into two shared buffers
 * and validates the fields in a fixed order. initData then builds the XML with
 * getxmlRequestbBuffer and hands it to getDataByXutils. The response is JSON whose data field
 * holds XML with an IsSuccess element, and "0000" there passes ten form values to
 * MadeSuccessActivity.
 */
package com.pelvolix.jianxin.fragment.myproductfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.order.DateActivity;
import com.pelvolix.jianxin.order.MadeSuccessActivity;
import com.pelvolix.jianxin.utils.CardTest;
import com.pelvolix.jianxin.utils.GetRequestParams;
import com.pelvolix.jianxin.utils.LogTools;
import com.pelvolix.jianxin.utils.MyLinearLayout;
import com.pelvolix.jianxin.utils.MyLinearLayout.setOnSlideListener;
import com.pelvolix.jianxin.utils.MyTouchListener;
import com.pelvolix.jianxin.utils.TextPhoneNumber;
import com.pelvolix.jianxin.utils.XutilsData;
import com.pelvolix.jianxin.webdata.WebRequestHead;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 产品定制页面
 */
public class MadeFragment extends Fragment implements OnClickListener {
	/**
	 * Root view inflated in onCreateView; initView and ctrlView look up every widget through it,
	 * so they must run after it is set.
	 */
	private View view;
	private Spinner spinner1;
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4,
			checkBox5, checkBox6, checkBox7, checkBox8, checkBox9,
			checkBox10, checkBox11, checkBox12,checkBox13,checkBox14;
	/**
	 * Text of the spinner's current item, written by its listener; it is later sent as PiDuetime
	 * and passed as the fifth value to the result screen.
	 */
	private String str;
	/**
	 * Comma-terminated labels of the checked boxes 1 to 12, rebuilt by getProductType on each
	 * submit and read when the XML and the result array are built.
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	/**
	 * Comma-terminated labels of the checked boxes 13 and 14; submit is refused while this is
	 * empty, so at least one of those two boxes must be checked.
	 */
	private StringBuffer stringAvoidRisk = new StringBuffer();
	// 个人同理信息
	private TextView myself_name, myself_on, myself_off, myself_phone,
			myself_idno,daTextView;
	private EditText editText1, editText2, editText3, editText4, editText5,
			editText6;
	private ImageView dateImageView;
	private MyLinearLayout myselfLinearLayout;
	private boolean mScrolling = true;
	float x1, x2, y1, y2;
	/**
	 * Set only after a successful response: from the edit texts when the switch is off, and from
	 * the profile labels when it is on.
	 */
	private String name,phone;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root parameters are not resolved against the
		// container.
		view = inflater.inflate(R.layout.product_made, null);
		view.setOnTouchListener(new MyTouchListener());
		// initView must come first, because ctrlView attaches listeners to myselfLinearLayout,
		// myself_on and myself_off, which initView looks up.
		initView();// 初始化组件
		ctrlView();// 控制组件
		return view;
	}

	private void initView() {
		editText1 = (EditText) view.findViewById(R.id.product_made_editText1);
		editText2 = (EditText) view.findViewById(R.id.product_made_editText2);
		editText3 = (EditText) view.findViewById(R.id.product_made_editText3);
		editText4 = (EditText) view.findViewById(R.id.product_made_editText4);
		editText5 = (EditText) view.findViewById(R.id.product_made_editText5);
		editText6 = (EditText) view.findViewById(R.id.product_made_editText6);

		spinner1 = (Spinner) view.findViewById(R.id.product_made_spinner1);
		daTextView = (TextView) view.findViewById(R.id.property_dingzhi_date_text1);//机构固定时间控件
		// Default date; onActivityResult may replace it, and both the XML PiDate and the result
		// screen read whatever this label shows when they are built.
		daTextView.setText(WebRequestHead.getDateShort());
		dateImageView = (ImageView) view
				.findViewById(R.id.property_dingzhi_date_image1);//日期选择按钮
		dateImageView.setOnClickListener(this);
		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the item as text; the request reads this field rather than asking the
				// spinner again.
				str = (String) spinner1.getSelectedItem();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Checkbox state is read in bulk by getProductType at submit time; boxes 1 to 12 share
		// this listener, and boxes 13 and 14 share occ2.
		OnCheckedChangeListener occl = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		};

		OnCheckedChangeListener occ2 = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		};

		checkBox1 = (CheckBox) view.findViewById(R.id.product_made_checkBox1);
		checkBox1.setOnCheckedChangeListener(occl);
		checkBox2 = (CheckBox) view.findViewById(R.id.product_made_checkBox2);
		checkBox2.setOnCheckedChangeListener(occl);
		checkBox3 = (CheckBox) view.findViewById(R.id.product_made_checkBox3);
		checkBox3.setOnCheckedChangeListener(occl);
		checkBox4 = (CheckBox) view.findViewById(R.id.product_made_checkBox4);
		checkBox4.setOnCheckedChangeListener(occl);
		checkBox5 = (CheckBox) view.findViewById(R.id.product_made_checkBox5);
		checkBox5.setOnCheckedChangeListener(occl);
		checkBox6 = (CheckBox) view.findViewById(R.id.product_made_checkBox6);
		checkBox6.setOnCheckedChangeListener(occl);
		checkBox7 = (CheckBox) view.findViewById(R.id.product_made_checkBox7);
		checkBox7.setOnCheckedChangeListener(occl);
		checkBox8 = (CheckBox) view.findViewById(R.id.product_made_checkBox8);
		checkBox8.setOnCheckedChangeListener(occl);
		checkBox9 = (CheckBox) view.findViewById(R.id.product_made_checkBox9);
		checkBox9.setOnCheckedChangeListener(occl);
		checkBox10 = (CheckBox) view.findViewById(R.id.product_made_checkBox10);
		checkBox10.setOnCheckedChangeListener(occl);
		checkBox11 = (CheckBox) view.findViewById(R.id.product_made_checkBox11);
		checkBox11.setOnCheckedChangeListener(occl);
		checkBox12 = (CheckBox) view.findViewById(R.id.product_made_checkBox12);
		checkBox12.setOnCheckedChangeListener(occl);
		checkBox13 = (CheckBox) view.findViewById(R.id.product_made_checkBox13);
		checkBox13.setOnCheckedChangeListener(occ2);
		
		checkBox14 = (CheckBox) view.findViewById(R.id.product_made_checkBox14);
		checkBox14.setOnCheckedChangeListener(occ2);

		myselfLinearLayout = (MyLinearLayout) view
				.findViewById(R.id.product_made_myself_LinearLayout);
		myself_on = (TextView) this.view.findViewById(R.id.product_made_myself_on_TextView);
		myself_off = (TextView) this.view.findViewById(R.id.product_made_myself_off_TextView);
		myself_name = (TextView) this.view.findViewById(R.id.product_made_myself_name_textView);
		myself_phone = (TextView) this.view.findViewById(R.id.product_made_myself_phone_textView);
		myself_idno = (TextView) this.view.findViewById(R.id.product_made_myself_idno_textView);
	}

	public void getProductType() {
		// Both buffers are cleared first, so pressing submit repeatedly does not pile up labels
		// from earlier attempts.
		stringBuffer.setLength(0);
		stringAvoidRisk.setLength(0);
		// Each checked box adds its label plus a comma in box order; for example, boxes 1 and 3
		// checked with labels A and C give "A,C,", keeping the trailing comma.
		if (checkBox1.isChecked()) {
			stringBuffer.append(checkBox1.getText().toString() + ",");
		}
		if (checkBox2.isChecked()) {
			stringBuffer.append(checkBox2.getText().toString() + ",");
		}
		if (checkBox3.isChecked()) {
			stringBuffer.append(checkBox3.getText().toString() + ",");
		}
		if (checkBox4.isChecked()) {
			stringBuffer.append(checkBox4.getText().toString() + ",");
		}
		if (checkBox5.isChecked()) {
			stringBuffer.append(checkBox5.getText().toString() + ",");
		}
		if (checkBox6.isChecked()) {
			stringBuffer.append(checkBox6.getText().toString() + ",");
		}
		if (checkBox7.isChecked()) {
			stringBuffer.append(checkBox7.getText().toString() + ",");
		}
		if (checkBox8.isChecked()) {
			stringBuffer.append(checkBox8.getText().toString() + ",");
		}
		if (checkBox9.isChecked()) {
			stringBuffer.append(checkBox9.getText().toString() + ",");
		}
		if (checkBox10.isChecked()) {
			stringBuffer.append(checkBox10.getText().toString() + ",");
		}
		if (checkBox11.isChecked()) {
			stringBuffer.append(checkBox11.getText().toString() + ",");
		}
		if (checkBox12.isChecked()) {
			stringBuffer.append(checkBox12.getText().toString() + ",");
		}
		//被规避的风险
		if (checkBox13.isChecked()) {
			// Risk labels go to a separate buffer that is sent as AvoidRisk instead of
			// ProductType.
			stringAvoidRisk.append(checkBox13.getText().toString() + ",");
		}
		if (checkBox14.isChecked()) {
			stringAvoidRisk.append(checkBox14.getText().toString() + ",");
		}
	}

	private void ctrlView() {
		// Both the close image and the submit text route to this fragment's onClick, which tells
		// them apart by view id.
		view.findViewById(R.id.product_made_imageView1).setOnClickListener(this);
		view.findViewById(R.id.product_made_textView).setOnClickListener(this);
		//控制开关按钮
		myselfLinearLayout.setmSetOnSlideListener(new setOnSlideListener() {

			@Override
			public void onRightToLeftSlide() {
				// A right-to-left slide switches to the stored profile, the same as tapping
				// myself_on; the opposite slide matches tapping myself_off.
				MadeFragment.this.choiceMyOn();
			}

			@Override
			public void onLeftToRightSlide() {
				MadeFragment.this.choiceMyOff();
			}
		});

		myself_on.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MadeFragment.this.choiceMyOn();
			}
		});

		myself_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MadeFragment.this.choiceMyOff();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.product_made_imageView1) {
			// Closing removes this fragment with a plain transaction commit, without adding to the
			// back stack.
			getFragmentManager().beginTransaction().remove(this).commit();
		} else if (id == R.id.product_made_textView) {
			// Called before validation so the avoided-risk buffer is current when its emptiness is
			// checked below.
			getProductType();
			// Name and phone may be empty while the profile labels are shown, since choiceMyOn
			// fills the hidden edit texts; the ID, amount, yield and email fields and the risk
			// buffer must be filled in both modes.
			if ((editText1.getText().toString() == null&&myself_name.getVisibility()!=View.VISIBLE)
					|| editText2.getText().toString() == null
					|| (editText3.getText().toString() == null&&myself_phone.getVisibility()!=View.VISIBLE)
					|| editText4.getText().toString() == null
					|| editText5.getText().toString() == null
					|| editText6.getText().toString() == null

					|| (editText1.getText().toString().equals("")&&myself_name.getVisibility()!=View.VISIBLE)
					|| editText2.getText().toString().equals("")
					|| (editText3.getText().toString().equals("")&&myself_name.getVisibility()!= View.VISIBLE)
					|| editText4.getText().toString().equals("")
					|| editText5.getText().toString().equals("")
					|| editText6.getText().toString().equals("")
					||stringAvoidRisk==null
					||stringAvoidRisk.length() == 0) {
				Toast.makeText(getActivity(), "所有带*号得不能为空，请确认", Toast.LENGTH_SHORT)
						.show();
			} else if (panduanIdCard(editText2.getText().toString())) {
				// panduanIdCard returns true when the number fails the pattern or the CardTest
				// check, so this branch is the rejection.
				Toast.makeText(getActivity(), "身份证号码不正确，请确认", Toast.LENGTH_SHORT)
						.show();
			} else if (editText3.getText().length() == 11) {
				// Only an 11-character phone reaches this check; any other length falls to the
				// final else, which shows the same phone error.
				if (TextPhoneNumber.checkCellphone(editText3.getText()
						.toString())) {
					if(isEmail(editText6.getText().toString())){
						//判断正则
						if(TextPhoneNumber.checkNameChese(editText1.getText().toString())){
							// The amount is a whole number that must divide by 10: 30 goes on to
							// initData, while 25 gets the toast.
							if(Integer.parseInt(editText4.getText().toString())%10!=0){
								Toast.makeText(getActivity(), "请填写10万的整数倍", Toast.LENGTH_LONG).show();
							}else{
								
								// Reached only after the ID, phone, email, Chinese-name and amount
								// checks have all passed, in that order.
								initData();// 数据提交
							}
						}else{
							Toast.makeText(getActivity(), "真实姓名需为汉字", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(getActivity(), "邮箱格式错误，请确认", Toast.LENGTH_SHORT)
						.show();
					}
					
				} else {
					Toast.makeText(getActivity(), "电话号码不正确，请确认",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getActivity(), "电话号码不正确，请确认",
						Toast.LENGTH_SHORT).show();
			}
		} else  if (id == R.id.property_dingzhi_date_image1) {
			 Intent intent1=new Intent(getActivity(), DateActivity.class);
			 intent1.putExtra("dateName", "选择时间");
			 // Request code 100 is what onActivityResult checks before taking the returned date.
			 startActivityForResult(intent1, 100);//从当前界面跳转到DateActivity并带回数据
		 }
	}

	public void choiceMyOn() {//模拟开关on
		// Copies the profile values into the hidden edit texts as well as the labels, so
		// getxmlRequestbBuffer, which reads only the edit texts, sends the profile name, ID and
		// phone.
		myselfLinearLayout.setBackgroundResource(R.drawable.tab_on);
		myself_name.setVisibility(View.VISIBLE);
		myself_name.setText(CustTd.REAL_NAME);
		editText1.setText(CustTd.REAL_NAME);
		editText1.setVisibility(View.GONE);
		myself_phone.setVisibility(View.VISIBLE);
		myself_phone.setText(CustTd.PHONE_NUM);
		editText3.setText(CustTd.PHONE_NUM);
		editText3.setVisibility(View.GONE);
		myself_idno.setVisibility(View.VISIBLE);
		myself_idno.setText(CustTd.USER_IDNO);
		editText2.setText(CustTd.USER_IDNO);
		editText2.setVisibility(View.GONE);
	}

	public void choiceMyOff() {//模拟开关off
		// Clears the three edit texts so that values copied in by choiceMyOn are not submitted
		// once the user types their own.
		myselfLinearLayout.setBackgroundResource(R.drawable.tab_off);
		myself_name.setVisibility(View.GONE);
		editText1.setVisibility(View.VISIBLE);
		editText1.setText("");
		myself_idno.setVisibility(View.GONE);
		editText2.setVisibility(View.VISIBLE);
		editText2.setText("");

		myself_phone.setVisibility(View.GONE);
		editText3.setVisibility(View.VISIBLE);
		editText3.setText("");
	}
	
	 /**
	  * 从机构固定日期活动跳转回来及数据
	  */
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 String change01 = data.getStringExtra("change01");
		// 100 is the request code passed to DateActivity above, and 101 is the result code that
		// carries a chosen date in change01.
		if(resultCode==101&&requestCode==100){
			
			daTextView.setText(change01);
		}
		// Logs the extra whatever the codes are, so other results also reach the log.
		LogTools.e("----->>>", change01);
	}
	
	
	// 身份证验证
	public boolean panduanIdCard(String idCard) {
		// Starts as failure; only a number that matches the pattern and passes CardTest turns it
		// false.
		boolean res = true;
		// Accepts 15 characters (14 digits, then a digit or x/X) or 18 characters (17 digits, then
		// a digit or x/X); anything else skips CardTest and returns true with no toast of its own.
		Pattern idNumPattern = Pattern
				.compile("(\\d{14}[0-9xX])|(\\d{17}[0-9xX])");
		Matcher idNumMatcher = idNumPattern.matcher(idCard);
		if (idNumMatcher.matches()) {
			String msg = CardTest.IDCardValidate(idCard);
			// A message other than "成功" from CardTest is shown here, and the caller then shows its
			// own ID error as well, so two toasts appear.
			if (!msg.equals("成功")) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			} else {
				System.out.println("您的出生年月日是：");
				// The groups take the 4, 2 and 2 digits after the first six; for an 18-digit
				// number whose 7th to 14th digits are 19900101 it prints 1990年01月01日. This is only
				// printed, not used in the result.
				Pattern birthDatePattern = Pattern
						.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
				Matcher birthDateMather = birthDatePattern.matcher(idCard);
				if (birthDateMather.find()) {
					String year = birthDateMather.group(1);
					String month = birthDateMather.group(2);
					String date = birthDateMather.group(3);
					System.out.println(year + "年" + month + "月" + date + "日");
				}
				res = false;
			}
		} else {
			System.out.println("您输入的并不是身份证号");
		}
		return res;
	}

	/**
	 * Shared between initData and the request callbacks, which overwrite it with the response data
	 * or with null.
	 */
	String xmlString = null;

	private void initData() {//初始化数据
		// The XML buffer is copied into a String before posting; addProductCustomizeService is
		// also the header name passed to getHandInfo in getxmlRequestbBuffer.
		xmlString = getDataByXutils(getActivity(), "addProductCustomizeService",
				"addProductCustomize", new String(getxmlRequestbBuffer()));

	}

	/**
	 * 异步访问网络数据
	 */
	public String getDataByXutils(final Context context, String interfaceName,
			String method, String content) {
		// A new HttpUtils is made per call; send returns before the response arrives, and all
		// result handling happens in the callbacks below.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GetRequestParams.getRequestParams(interfaceName,
				method, content);
		httpUtils.send(HttpMethod.POST, XutilsData.URL, params,
				new RequestCallBack<String>() {
					// 访问不成功时调用
					@Override
					public void onFailure(HttpException error, String msg) {

						// Failure also sets the shared xmlString to null, so no earlier response
						// stays in it.
						LogTools.e("=====", "==错误信息打印===" + error.getMessage());
						Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
						xmlString = null;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);
						// 页面已关闭（已脱离activity）时不再打开结果页
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Only code "0" leads on; in that case the data string holds the XML
							// that is parsed below.
							if (jsonObject.getString("code").equals("0")) {
								xmlString = jsonObject.getString("data");
								if (xmlString != null) {
									try {
										XmlPullParser pullParser = Xml
												.newPullParser();
										pullParser
												.setInput(new StringReader(
														xmlString));
										int eventType = pullParser
												.getEventType();
										String aboutResult;
										// Walks every parser event up to the end of the document,
										// acting on each IsSuccess start tag it meets.
										while (eventType != XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_TAG:
												if ("IsSuccess"
														.equals(pullParser
																.getName())) {
																		
													aboutResult = pullParser
															.nextText();
													// "0000" means the customization was accepted; any
													// other text shows the failure toast.
													if (aboutResult
															.equals("0000")) {
														// A GONE name label means the switch is off, so the
														// typed values are used; otherwise the profile
														// labels supply them.
														if(myself_name.getVisibility()==View.GONE){
															name=editText1.getText().toString();
															phone=editText3.getText().toString();
														}else{
															name=myself_name.getText().toString();
															phone=myself_phone.getText().toString();
														}
														//从机构固定日期正确传输数据
														
														if(daTextView.getText().toString()==null&&daTextView.getText().toString().equals("")){
															daTextView.setText(WebRequestHead.getDateShort());//当没有指定订阅日期时，传当前系统日期
														 }
														// Ten values in a fixed order, read by
														// MadeSuccessActivity under madeSuccess: name, ID,
														// phone, amount with 万 appended (30 becomes 30万),
														// term, date, product types, avoided risks, yield,
														// email.
														String[] strs = {name,
																editText2.getText().toString(),
																
																phone,
																editText4
																		.getText()
																		.toString()
																		+ "万",
																str,
																daTextView.getText().toString(),
																new String(stringBuffer),
																new String(
																		stringAvoidRisk),
																editText5
																		.getText()
																		.toString(),
																editText6
																		.getText()
																		.toString() };
														Intent intent = new Intent(
																getActivity(),
																MadeSuccessActivity.class);
														intent.putExtra(
																"madeSuccess",
																strs);
														startActivity(intent);								
													} else {
														Toast.makeText(
																getActivity(),
																"定制失败，请重新填写",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
												break;
											default:
												break;
											}
											eventType = pullParser.next();
										}
									} catch (XmlPullParserException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									if(daTextView.getText().toString()==null&&daTextView.getText().toString().equals("")){
										daTextView.setText(WebRequestHead.getDateShort());//当没有指定订阅日期时，传当前系统日期
									 }
									// Same ten-value order as above, but name and phone come
									// straight from the edit texts, and the amount has no 万 added.
									String[] strs = { editText1.getText().toString(),
											editText2.getText().toString(),
											editText3.getText().toString(),
											editText4.getText().toString(), str,daTextView.getText().toString(),
											new String(stringBuffer),
											new String(stringAvoidRisk), editText5.getText().toString(),
											editText6.getText().toString() };
									Intent intent = new Intent(getActivity(),MadeSuccessActivity.class);
									intent.putExtra("madeSuccess", strs);
									startActivity(intent);
								}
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
						// Progress as a whole percent: 512 of 2048 bytes logs 25.
						LogTools.e("=====", "==请求数据的过程==" + (current * 100
								/ total));
					}

				});
		// Returns the field as it stands when send returns, before any callback for this request
		// has run.
		return xmlString;
	}

	/**
	 * 拼凑请求xml
	 */
	private StringBuffer getxmlRequestbBuffer() {
		WebRequestHead webRequestHead = new WebRequestHead();
		// Starts from the header buffer for this service, and body elements are appended to it;
		// the closing body and message tags are written at the end, so the opening ones come from
		// this header.
		StringBuffer xmlRequestbBuffer = webRequestHead.getHandInfo("addProductCustomizeService");
		xmlRequestbBuffer.append("<CustId>" + CustTd.CUST_ID + "</CustId>\n");
		xmlRequestbBuffer.append("<Name>" + editText1.getText().toString()
				+ "</Name>\n");
		xmlRequestbBuffer.append("<CardId>" + editText2.getText().toString()
				+ "</CardId>\n");
		xmlRequestbBuffer.append("<MobileNo>" + editText3.getText().toString()
				+ "</MobileNo>\n");
		// The typed amount gets six zeros appended as text, so 30 is sent as 30000000.
		xmlRequestbBuffer.append("<PiAmount>" + editText4.getText().toString()
				+ "000000" + "</PiAmount>\n");
		// Term is the spinner text; if no item has been stored yet, str is null and string
		// concatenation writes "null".
		xmlRequestbBuffer.append("<PiDuetime>" + str + "</PiDuetime>\n");
		if(daTextView.getText().toString()==null&&daTextView.getText().toString().equals("")){
			xmlRequestbBuffer.append("<PiDate>" + WebRequestHead.getDateShort() + "</PiDate>\n");
		 }else{
			 // Sends the label's text as the date, which is today's short date unless DateActivity
			 // returned another.
			 xmlRequestbBuffer.append("<PiDate>" + daTextView.getText().toString() + "</PiDate>\n");
		 }
		
		// Both buffers keep their trailing comma, for example "A,C,".
		xmlRequestbBuffer.append("<ProductType>" + stringBuffer
				+ "</ProductType>\n");
		// The finance body is fixed text, not taken from the form.
		xmlRequestbBuffer.append("<FinanceBody>央企,国企</FinanceBody>\n");
		xmlRequestbBuffer.append("<AvoidRisk>" + stringAvoidRisk
				+ "</AvoidRisk>\n");
		// Only the yield goes through escapeXml, so a value like 5<6 is sent as 5&lt;6.
		xmlRequestbBuffer.append("<YearIncomeRate>"
				+ escapeXml(editText5.getText().toString()) + "</YearIncomeRate>\n");
		xmlRequestbBuffer.append("<OtherRequest></OtherRequest>\n");
		xmlRequestbBuffer
				.append("<Email>" + editText6.getText().toString() + "</Email>\n");
		xmlRequestbBuffer.append("<Length>1</Length>\n");
		xmlRequestbBuffer.append("</body>\n");
		xmlRequestbBuffer.append("</message>\n");
		// Logs the full request before returning it.
		LogTools.e("-->>--", new String(xmlRequestbBuffer));
		return xmlRequestbBuffer;
	}

	// 转义用户输入中的xml特殊字符
	private static String escapeXml(String text) {
		// & must be replaced first. Otherwise the & inside the entities added afterwards would be
		// escaped again, for example "<" would end up as "&amp;lt;". Example: 5<6 becomes 5&lt;6.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	// 验证Email
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
