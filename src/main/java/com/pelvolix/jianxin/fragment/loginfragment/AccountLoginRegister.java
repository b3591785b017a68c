/*
 * Collects registration details, hands them to the SMS step, and shows an informational popup over
 * the form. The register button copies the fields into a new AccountRegisterSMS through setData
 * and again as Intent extras, with the sixth field sent as phoneNum. A non-null popupWindow means
 * the popup is open: the link toggles it, and every close path goes through closePopupWindow,
 * which clears the reference and restores the window alpha that opening lowered.
 */
package com.pelvolix.jianxin.fragment.loginfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.pelvolix.jianxin.R;

/**
 * 说明：点击账户登录的注册后弹出的页面
 */
public class AccountLoginRegister extends Fragment implements View.OnClickListener {
	private View view;
	private EditText editText1, editText2, editText3, editText4, editText5,
			editText6, editText7;
	private PopupWindow popupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.account_login_register, null);
		initView();
		ctrlView();
		return view;
	}

	private void initView() {
		editText1 = (EditText) view
				.findViewById(R.id.account_login_register_editText1);
		editText2 = (EditText) view
				.findViewById(R.id.account_login_register_editText2);
		editText3 = (EditText) view
				.findViewById(R.id.account_login_register_editText3);
		editText4 = (EditText) view
				.findViewById(R.id.account_login_register_editText4);
		editText5 = (EditText) view
				.findViewById(R.id.account_login_register_editText5);
		editText6 = (EditText) view
				.findViewById(R.id.account_login_register_editText6);
		editText7 = (EditText) view
				.findViewById(R.id.account_login_register_editText7);
	}

	private void ctrlView() {
		view.findViewById(R.id.account_login_register_imageView1)
				.setOnClickListener(this);
		view.findViewById(R.id.account_login_register_button1)
				.setOnClickListener(this);
		view.findViewById(R.id.account_login_register_popwindow_textView)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.account_login_register_imageView1) {
			// The close icon removes this fragment from its manager rather than finishing the
			// activity.
			getFragmentManager().beginTransaction().remove(this).commit();
		} else if (id == R.id.account_login_register_button1) {
			AccountRegisterSMS accountRegisterSMS = new AccountRegisterSMS();
			// setData receives six values in field order; the Intent below carries the same six
			// values under its own keys.
			accountRegisterSMS.setData(editText1.getText().toString(),
					editText2.getText().toString(), editText3.getText()
							.toString(), editText4.getText().toString(),
					editText5.getText().toString(), editText6.getText()
							.toString());
			Intent intent = new Intent(getActivity(), AccountRegisterSMS.class);
			intent.putExtra("editText1", editText1.getText().toString());
			intent.putExtra("editText2", editText2.getText().toString());
			intent.putExtra("editText3", editText3.getText().toString());
			intent.putExtra("editText4", editText4.getText().toString());
			intent.putExtra("editText5", editText5.getText().toString());
			intent.putExtra("phoneNum", editText6.getText().toString());
			startActivity(intent);
		} else if (id == R.id.account_login_register_popwindow_textView) {
			getPopupWindow();
		}
	}

	/**
	 * 弹出popupWindow
	 */
	private void getPopupWindow() {
		// Toggle: a live reference means the popup is open, so a second tap on the link closes it.
		if (popupWindow != null) {
			closePopupWindow();
		} else {
			initPopuptWindow();
			popupWindow.showAtLocation(
					(View) AccountLoginRegister.this.view.findViewById(R.id.account_login_register_popwindow_textView),
					Gravity.BOTTOM, 0, 0);

		}
	}

	/**
	 * 创建POPUPWINDOW
	 */
	@SuppressWarnings("deprecation")
	protected void initPopuptWindow() {

		// 获取自定义布局
		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow_register, null, false);
		// 创建PopupWindow实例,宽度和高度都铺满
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AppBaseTheme);
		// 调暗背景窗口
		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();
		// Opening dims the host window to 0.9 alpha; closePopupWindow sets it back to 1.
		params.alpha = 0.9f;
		getActivity().getWindow().setAttributes(params);
		// 返回键关闭弹窗时同样清掉引用并恢复背景
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// A dismissal by the back key must also clear the reference and restore alpha;
				// otherwise the next tap on the link would close instead of open.
				closePopupWindow();
			}
		});
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸弹窗任意处即关闭
				closePopupWindow();
				// Returning false leaves the touch unconsumed after the popup is closed.
				return false;
			}
		});

		// 关闭按钮
		popupWindow_view.findViewById(R.id.popwindow_register_imageView)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						closePopupWindow();
					}
				});

		// 取消按钮
		popupWindow_view.findViewById(R.id.popwindow_register_button)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						closePopupWindow();
					}
				});
	}

	/**
	 * 关闭PopupWindow方法
	 */
	private void closePopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Clearing the reference lets getPopupWindow build a fresh popup on the next tap.
			popupWindow = null;
			WindowManager.LayoutParams params = getActivity().getWindow()
					.getAttributes();
			params.alpha = 1f;
			getActivity().getWindow().setAttributes(params);
		}
	}

}
