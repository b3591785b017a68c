/*
 * Shows the four guide images in a swipeable pager and reveals the try-now button only on the last
 * page. onCreate reads the advert image name and stay time from the "bitmap" and "time" extras and
 * keeps them in fields until the button is tapped. The tap then opens the advert page, passing the
 * time on, or the home page. It also finishes this screen, so Back never returns to the guide.
 */
package com.pelvolix.jianxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolix.jianxin.R;
import com.pelvolix.jianxin.utils.MyActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 第一次启动的引导页。最后一页的“立即体验”按 LoadingActivity 的规则进入广告页或首页。
 */
public class FirstLunBoActivity extends MyActivity {

	// 引导图片
	private int[] images = { R.drawable.lording1, R.drawable.lording2,
			R.drawable.lording3, R.drawable.lording4 };
	private ViewPager viewPager;
	private View tiyan;// 立即体验
	/**
	 * Null when the launching Intent lacks the extra. Only imageURL decides the route;
	 * countdownnumber is just forwarded.
	 */
	private String imageURL, countdownnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_lun_bo);
		// 广告图片名称与广告停留时间，由 LoadingActivity 传来
		Intent intent = getIntent();
		imageURL = intent.getStringExtra("bitmap");
		countdownnumber = intent.getStringExtra("time");
		// Must run after setContentView, because it looks up views in the inflated layout.
		initView();
	}

	private void initView() {
		tiyan = findViewById(R.id.lijitiyan_imageView1);
		tiyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与 LoadingActivity 相同：有广告图片进广告页，否则进首页
				if (imageURL == null || imageURL.equals("")) {
					Intent intent = new Intent(FirstLunBoActivity.this,
							HomeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(FirstLunBoActivity.this,
							GuangGaoActivity.class);
					intent.putExtra("time", countdownnumber);
					startActivity(intent);
				}
				// Runs on both branches, so the guide leaves the back stack whichever page was
				// opened.
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.main_top_viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(FirstLunBoActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(images[position]);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// ViewPager keeps only nearby pages alive; pages scrolled away are removed here
				// and rebuilt by instantiateItem when needed again.
				container.removeView((View) object);
			}
		});
		// 只有最后一页显示“立即体验”
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With four images only position 3 shows the button. onPageSelected is not fired
				// for the starting page, so the button's state on page 0 comes from the layout.
				tiyan.setVisibility(position == images.length - 1 ? View.VISIBLE
						: View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start and resume are reported here and ended in onPause, so each visit gives one matched
		// pair.
		MobclickAgent.onPageStart("FirstLunBoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FirstLunBoActivity");
		MobclickAgent.onPause(this);
	}
}
