/*
 * Shows the user's vouchers in two tabs, each a VoucherFragment told which voucherType to list.
 * The tags array drives the tab count, tab titles and fragment types. Both the title-bar back and
 * the system back go through back(). When the activity was opened with isFromBuyVoucher "1",
 * back() calls AppStackUtils.KillOtherActivity with MainActivity instead of finish(). The right
 * title text opens MyVoucherOutDateActivity.
 */
package com.norlano.GasApp.activity.voucher;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.fragment.VoucherFragment;
import com.norlano.GasApp.utils.AppStackUtils;
import com.norlano.GasApp.view.TitleBarView;
import com.example.boshenggasstationapp.R;

/**
 * 我的团购券界面
 */
public class MyVoucherActivity extends BaseActivity {
	@Bind(R.id.selfTitleBar)
	TitleBarView selfTitleBar;//标题栏
	@Bind(R.id.myvoucher_tab)
	TabLayout tabLayout;
	@Bind(R.id.myvoucher_vp)
	ViewPager mViewPager;
	/**
	 * Replaced in onCreate by the Intent extra, which may be null. back() uses "1".equals, so null
	 * falls through to finish().
	 */
	public String isFromBuyVoucher="0";
	private String[] tags={"待使用","已完成"};
	private MyVoucherAdapter conAdapter;
	private Fragment mfragment;
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvoucher);
		ButterKnife.bind(this);
		isFromBuyVoucher=getIntent().getStringExtra("isFromBuyVoucher");
		setTitleBar();
		initNewsTab();
	}


	public void initNewsTab(){
		tabLayout.addTab(tabLayout.newTab().setText(tags[0]));
		tabLayout.addTab(tabLayout.newTab().setText(tags[1]));

		// 创建ViewPager适配器
		conAdapter = new MyVoucherAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(conAdapter);
		mViewPager.setOffscreenPageLimit(4);
		// This later call wins, keeping every tab's fragment alive: with two tags, the limit is 2.
		mViewPager.setOffscreenPageLimit(tags.length);
		// 设置ViewPager和TabLayout关联
		tabLayout.setupWithViewPager(mViewPager);
		// 设置ViewPager和TabLayout适配器关联
		tabLayout.setTabsFromPagerAdapter(conAdapter);
	}

	//填充标题
    public void setTitleBar() {
		selfTitleBar.doLeftBack(view->back());
		selfTitleBar.setLeftTvText("我的团购券");
		selfTitleBar.setRightTvText("已过期");
		selfTitleBar.doRightTvClick(v->openActivity(MyVoucherOutDateActivity.class));
	}
       
    public void back(){
		// "1" is the only value that triggers KillOtherActivity; any other value finishes
		// normally.
		if("1".equals(isFromBuyVoucher)){
			AppStackUtils.getInstance().KillOtherActivity(MainActivity.class);
		}else{
		    finish();
		}
    }
    
    @Override
    public void onBackPressed() {
    	back();
    }

	class MyVoucherAdapter extends FragmentPagerAdapter {
			
		public MyVoucherAdapter(FragmentManager fm) {
			super(fm);
		}
			@Override
			public int getCount() {
				return tags.length;
			}
			@Override
			public CharSequence getPageTitle(int position) {
				// Titles come from tags, so the titles match the tabs added in initNewsTab.
				return tags[position%tags.length];
			}

			@Override
			public Fragment getItem(int position) {
				mfragment = VoucherFragment.newInstance();
				mBundle = new Bundle();
				// Position 0 (the first tag) gets voucherType 1; any other position gets 3.
				if(position%tags.length==0){
					mBundle.putInt("voucherType",1);
				}else{
					mBundle.putInt("voucherType",3);
				}

				mfragment.setArguments(mBundle);
				return mfragment;
			}

	}

}
