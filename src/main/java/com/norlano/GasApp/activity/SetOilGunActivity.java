/*
 * Runs a one-tap refuelling screen for a scanned station. It loads the station's fuel data for the
 * map id it was started with, and lets the user set a gun number, amount, plate, invoice title and
 * local shop-cart goods. It then sends a consume order, and the server's reply decides which
 * payment screen opens next. The flow is getScanToRefuel, then initView, then a commit tap and its
 * checks, then initPopWindow and GenConsumerOrder. Some replies open a dialog that calls
 * GenConsumerOrder again with other flags. These steps share scanRefuel, the cart list, noilMoney,
 * companyPayCancle and the reused mDialog, builder and intent fields.
 */
package com.norlano.GasApp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.company.BanlancePayActivity;
import com.norlano.GasApp.activity.company.SignCompanyActivity;
import com.norlano.GasApp.api.ConsumeService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.Goods;
import com.norlano.GasApp.bean.ScanRefuel;
import com.norlano.GasApp.bean.SetOilGun;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PopTipsUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.norlano.GasApp.view.key.KeyboardUtil;
import com.norlano.GasApp.view.key.KeyboardUtilOilgun;
import com.norlano.GasApp.xutils.DbUtils;
import com.norlano.GasApp.xutils.db.sqlite.Selector;
import com.norlano.GasApp.xutils.exception.DbException;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键加油
 */
public class SetOilGunActivity extends BaseActivity 
{
	
	@Bind(R.id.selfTitleBar)
	TitleBarView selfTitleBar;
	
	@Bind(R.id.loading_layout)
	LoadingLayout loadLayout;
	
	@Bind(R.id.setoilgun_scrollview)
	ScrollView setoilgun_scrollview;
	
	@Bind(R.id.setoilgun_logo)
	ImageView setoilgun_logo;
	
	@Bind(R.id.setoilgun_name)
	TextView setoilgun_name;
	
	@Bind(R.id.gasstation_ratingbar)
	RatingBar gasstation_ratingbar;
	
	@Bind(R.id.gasstaion_location)
	TextView gasstaion_location;
	
	@Bind(R.id.setoilgun_distance)
	TextView setoilgun_distance;
	
	@Bind(R.id.setoilgun_setcarnum)
	TextView setoilgun_setcarnum;
	
	@Bind(R.id.setoilgun_setgun)
	EditText setoilgun_setgun;
	
	@Bind(R.id.setoilgun_oiltype)
	TextView setoilgun_oiltype;
	
	@Bind(R.id.setoilgun_price)
	EditText setoilgun_price;
	
	@Bind(R.id.setoilgun_set100)
	TextView setoilgun_set100;
	
	@Bind(R.id.setoilgun_set200)
	TextView setoilgun_set200;
	
	@Bind(R.id.setoilgun_set300)
	TextView setoilgun_set300;
	
	@Bind(R.id.setoilgun_rl_setinvoice)
	LinearLayout setoilgun_rl_setinvoice;
	
	@Bind(R.id.vip_setinvoice_tag)
	ImageView vip_setinvoice_tag;
	
	@Bind(R.id.vip_setInvoice)
	TextView vip_setInvoice;
	
	@Bind(R.id.vip_rl_setinvoice_content)
	LinearLayout vip_rl_setinvoice_content;
	
	@Bind(R.id.setoilgun_setInvoice)
	TextView setoilgun_setInvoice;
	
	/**
	 * Null until the first successful scan response; refreshShopCart checks for null, while
	 * initView and GenConsumerOrder read it without a check.
	 */
	private ScanRefuel scanRefuel;
	/**
	 * Custom keyboard for the amount field; the touch handlers keep it and the gun keyboard from
	 * showing together.
	 */
	private KeyboardUtil keyboardUtil;
	private KeyboardUtilOilgun keyboardUtil_oilgun;
	
	@Bind(R.id.setoilgun_rl_buygoods)
	LinearLayout setoilgun_rl_buygoods;						//添加商品
	
	@Bind(R.id.setoilgun_rl_shopcart)
	LinearLayout setoilgun_rl_shopcart;						//购物车
	
	@Bind(R.id.setoilgun_noil_count)
	TextView setoilgun_noil_count;
	
	@Bind(R.id.setoilgun_noil_money)
	TextView setoilgun_noil_money;
	
	String stationId;
	
	/**
	 * Cart goods for this station, loaded from the local database in refreshShopCart. They feed
	 * the cart count, the goods order parameters and the company-pay flag chosen on confirm.
	 */
	List<Goods> list;
	
	/**
	 * Holds whichever dialog was created last, so each dialog's buttons dismiss the dialog that is
	 * current at click time.
	 */
	BaseDialog mDialog;

	Intent intent;
	private String str_mapId;
	
	/**
	 * Kept after create() so the dialog's content view can be looked up to fill texts and attach
	 * listeners.
	 */
	private BaseDialog.Builder builder;
	
	/**
	 * Last order response; it is also stored in Hawk under "bean" before routing.
	 */
	SetOilGun oilGun;
	
	private DbUtils db;
	
	/**
	 * Sum of saleMoney times num over the cart goods, reset on each refresh; for example 5.0 x 2
	 * plus 3.5 x 1 gives 13.5.
	 */
	double noilMoney=0;
	
	/**
	 * Set to 1 when the user answers "否" in the company dialog. The status-2 "直接支付" path sends it
	 * as the company flag when the cart is empty, then sets it back to 0.
	 */
	int companyPayCancle=0;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Set before super.onCreate so the window opens without the system keyboard; both input
		// fields use the custom keyboards instead.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setoilgun);
		ButterKnife.bind(this);
		// Created before the first request, because refreshShopCart queries it once initView or
		// onResume runs with data.
		db=DbUtils.create(this);
		
		str_mapId = getIntent().getStringExtra("mapId");
		// TYPE_NULL keeps the system keyboard off these fields; their text comes from the custom
		// keyboards or from the quick-amount buttons.
		setoilgun_price.setInputType( InputType.TYPE_NULL );
		setoilgun_setgun.setInputType( InputType.TYPE_NULL );
		
		// The tag stores the invoice switch state: "0" is off and "1" is on. The invoice click
		// toggles between the two.
		vip_setinvoice_tag.setTag("0");
		
		keyboardUtil = new KeyboardUtil(this,this.getApplicationContext(), setoilgun_price, setoilgun_scrollview);
		keyboardUtil_oilgun = new KeyboardUtilOilgun(this,this.getApplicationContext(), setoilgun_setgun, setoilgun_scrollview);
		setTitleBar();
		
		// Retry re-runs the whole scan request with the same mapId.
		loadLayout.setOnRetryClickListener(v -> 
		{
			getScanToRefuel();
		});
		
		getScanToRefuel();
		
		// Closes the gun keyboard and the system keyboard, then scrolls to the bottom so the field
		// stays visible above the custom keyboard. Returning false lets the EditText still take
		// focus from the touch.
		setoilgun_price.setOnTouchListener((v, event) ->
		{
			if (keyboardUtil_oilgun.getShown()) 
			{
				keyboardUtil_oilgun.hideKeyboard();
			}
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);													// 输入法关闭
			setoilgun_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			keyboardUtil.showKeyboard();
			return false;
		});
		
		// Mirrors the amount handler: it closes the amount keyboard and shows the gun-number
		// keyboard.
		setoilgun_setgun.setOnTouchListener((v, event) ->
		{
			if (keyboardUtil.getShown()) 
			{
				keyboardUtil.hideKeyboard();
			}
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);	//输入法关闭
			setoilgun_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			keyboardUtil_oilgun.showKeyboard();
			return false;
		});
	}
	
	public void setTitleBar() 
	{
		selfTitleBar.doLeftBack(v -> finish());
		selfTitleBar.setLeftTvText("一键加油");
	}
	
	/**
	 * Back first closes whichever custom keyboard is open; the activity finishes only when neither
	 * is shown.
	 */
	@Override
	public void onBackPressed()
	{
		// 判断键盘时候弹出
		if (keyboardUtil.getShown()) 
		{
			keyboardUtil.hideKeyboard();
		}
		else if(keyboardUtil_oilgun.getShown())
		{
			keyboardUtil_oilgun.hideKeyboard();
		}
		else 
		{
			finish();
		}
	}
	
	/**
	 * All listed views route here. The commit branch validates in order: gun label, then plate,
	 * then a numeric amount, then empty amount or gun. Only when all pass does it open the
	 * confirmation dialog.
	 */
	@OnClick({R.id.setoilgun_linearlayout,R.id.setoilgun_station,R.id.setoilgun_rl_setcarnum,R.id.setoilgun_rl_setinvoice,R.id.setoilgun_rl_buygoods,
		R.id.setoilgun_rl_shopcart,R.id.setoilgun_set100,R.id.setoilgun_set200,	R.id.setoilgun_set300,R.id.setoilgun_commit})
	public void doOnClick(View v) 
	{
		switch (v.getId()) 
		{
		// Tapping the background closes all keyboards and scrolls back to the top.
		case R.id.setoilgun_linearlayout:// 键盘关闭
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);													//输入法关闭
			setoilgun_scrollview.fullScroll(ScrollView.FOCUS_UP);
			keyboardUtil.hideKeyboard();
			keyboardUtil_oilgun.hideKeyboard();
			break;
		// Opens station details with isFromVip "1"; the accountType 1 redirect uses "0".
		case R.id.setoilgun_station:
			intent = new Intent(getApplicationContext(), GasStationDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("stationId", stationId);
			bundle.putString("isFromVip", "1");
			intent.putExtras(bundle);
			openActivity(intent);
			break;
		// The plate and invoice pickers share request code 2; onActivityResult tells them apart by
		// result code 110 or 120.
		case R.id.setoilgun_rl_setcarnum:// 选择车牌
			intent = new Intent(getApplicationContext(), MyCarNumActivity.class);
			intent.putExtra("CarNum",setoilgun_setcarnum.getText().toString());
			intent.putExtra("operrateType", 1);//1选择车牌
			openActivity(intent, 2);
			break;
		case R.id.setoilgun_rl_setinvoice:// 发票
			
			// Turning the switch on pre-fills the stored invoice title and attaches the picker
			// listener. Turning it off only hides the content row.
			if("0".equals(vip_setinvoice_tag.getTag()))
			{
				vip_setinvoice_tag.setTag("1");
				vip_setinvoice_tag.setImageResource(R.drawable.pay_type_select);
				
				vip_rl_setinvoice_content.setVisibility(View.VISIBLE);
				
				if(PublicUtil.isNotEmpty(StaticUser.getStaticUser().getInvoiceTitle()))
				{
					vip_setInvoice.setText(StaticUser.getStaticUser().getInvoiceTitle());
				}
				// Assigned on each switch-on; the new listener replaces the previous one.
				vip_rl_setinvoice_content.setOnClickListener(v1 -> 
				{
					intent=new Intent(this,MyInvoiceActivity.class);
					intent.putExtra("Invoice", "");
					intent.putExtra("operrateType", 1);//1选择发票
					openActivity(intent, 2);
				});
			}
			else
			{
				vip_setinvoice_tag.setTag("0");
				vip_setinvoice_tag.setImageResource(R.drawable.pay_type_unslect);
				
				vip_rl_setinvoice_content.setVisibility(View.GONE);

			}
			break;
		case R.id.setoilgun_rl_buygoods:
			intent=new Intent(getApplicationContext(), BuyGoodsActivity.class);
			intent.putExtra("stationId", stationId);
			openActivity(intent);
			break;
		case R.id.setoilgun_rl_shopcart:
			intent=new Intent(getApplicationContext(), GoodsCartActivity.class);
			intent.putExtra("stationId", stationId);
			openActivity(intent);
			break;
		// The three quick-amount buttons highlight themselves, clear the other two and write the
		// fixed amount into the price field.
		case R.id.setoilgun_set100:
			setoilgun_set100.setBackgroundResource(R.drawable.selmoney_true);
			setoilgun_set200.setBackgroundResource(R.drawable.selmoney_false);
			setoilgun_set300.setBackgroundResource(R.drawable.selmoney_false);
			setoilgun_price.setText("100");
			break;
		case R.id.setoilgun_set200:
			setoilgun_set100.setBackgroundResource(R.drawable.selmoney_false);
			setoilgun_set200.setBackgroundResource(R.drawable.selmoney_true);
			setoilgun_set300.setBackgroundResource(R.drawable.selmoney_false);
			setoilgun_price.setText("200");
			break;
		case R.id.setoilgun_set300:
			setoilgun_set100.setBackgroundResource(R.drawable.selmoney_false);
			setoilgun_set200.setBackgroundResource(R.drawable.selmoney_false);
			setoilgun_set300.setBackgroundResource(R.drawable.selmoney_true);
			setoilgun_price.setText("300");
			break;
		case R.id.setoilgun_commit:// 立即加油
			// This text is set by the gun-number watcher when the typed number matches no gun in
			// the response.
			if("错误油枪号~".equals(setoilgun_oiltype.getText().toString()))
			{
				ToastStr("错误油枪号~");
				break;
			}
			if(setoilgun_setcarnum.getText().toString().trim().equals(""))
			{
				ToastStr("请添加车牌号");
				break;
			}
			// The amount must pass StaticUser.isNumber before initPopWindow calls
			// Double.parseDouble on it.
			if(StaticUser.isNumber(setoilgun_price.getText().toString().trim()))
			{
				if(setoilgun_price.getText().toString().equals(""))
				{
					ToastStr("请输入支付金额");
					break;
				}
				
				if(setoilgun_setgun.getText().toString().equals(""))
				{
					ToastStr("请输入油枪号");
					break;
				}
				else
				{
					initPopWindow(setoilgun_name.getText().toString(), setoilgun_oiltype.getText().toString(), setoilgun_price.getText().toString().trim());
				}
			}
			else
			{
				ToastStr("请正确填写支付金额");
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empty or null picker results are ignored, so the field keeps its earlier text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == 2) 
		{
			if (resultCode == 110) 
			{// 车牌
				String result = data.getExtras().getString("result");
				if (result != null && !"".equals(result)) 
				{
					setoilgun_setcarnum.setText(result);
				}
			}
			if (resultCode == 120) 
			{// 发票抬头
				String resultInvoice = data.getExtras().getString("resultInvoice");
				if (PublicUtil.isNotEmpty(resultInvoice)) 
				{
					vip_setInvoice.setText(resultInvoice);
				} 
			}
		}
	}

	/**
	 * 扫一扫加油
	 */
	public void getScanToRefuel()
	{
		// Sends the stored user id (default "") and mapId. The request is bound to DESTROY so no
		// callback touches views after the activity is destroyed, and ServerResponseFunc unwraps
		// the body into a ScanRefuel.
		BaseApi.getRetrofit(ConsumeService.class).scanToRefuel(Hawk.get("id", ""), str_mapId)
    		.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
    		.compose(RxUtil.normalSchedulers())
    		.map(new ServerResponseFunc<ScanRefuel>())
    		.subscribe(new RxSubscribe<ScanRefuel>(getApplicationContext()) 
    	{
			@Override
			public void onStart() 
			{
				super.onStart();
				// Runs on the first load and on every retry.
				loadLayout.showLoading();
			}
			
			@Override
			public void onSuccess(ScanRefuel refuel) 
			{
				super.onSuccess(refuel);
				if (refuel!=null)
				{
					// accountType 为 1 时转到加油站详情页
					if (1==refuel.getAccountType())
					{
		    			Bundle bundle = new Bundle();
		    			bundle.putString("stationId", refuel.getStationId());
		    			bundle.putString("isFromVip", "0");
						finish();
		    			openActivity(GasStationDetailActivity.class,bundle);
					}
					else 
					{
						loadLayout.showContent();
						// Stored before initView, which reads it throughout.
						scanRefuel=refuel;
						initView();
					}
				} 
				else 
				{
					loadLayout.showState("返回数据为空");
				}
			}
			
			@Override
            public void onFailure(int code, String message) 
			{
				super.onFailure(code, message);
				// The failure message appears in the loading layout, whose retry button calls this
				// method again.
				loadLayout.showState(""+message);
            }
    	});
	}
	
	public void initView()
	{
		/**
		 * 标题通知
		 */
		if (PublicUtil.isNotEmpty(scanRefuel.getNoticeInfo())) 
		{
			selfTitleBar.showTipsPop(this, ""+scanRefuel.getNoticeInfo(), true,0);
		} 
		else if (PublicUtil.isNotEmpty(PopTipsUtils.getTips(2))) 
		{
			selfTitleBar.showTipsPop(this, PopTipsUtils.getTips(2), true,0);
		}
		
		// Kept for the cart query and for the stationId extras passed to other screens.
		stationId=scanRefuel.getStationId();
		
		/***  加载站点Info */
		setoilgun_name.setText(""+scanRefuel.getStationName());
		Glide.with(this).load("https://images.fuelapp.example"+scanRefuel.getStationLogo()).error(R.drawable.stationlogo).into(setoilgun_logo);
		gasstation_ratingbar.setRating(scanRefuel.getScore());
		gasstaion_location.setText(""+scanRefuel.getLocation());
		setoilgun_distance.setText("");
		
		// 获取车牌号
		if(scanRefuel.getUsercarList() != null && scanRefuel.getUsercarList().size() > 0)
		{
			// The plate comes from StaticUser only when the response lists at least one user car;
			// the list's entries are not read here.
			setoilgun_setcarnum.setText(StaticUser.getStaticUser().getCarnum());
		}
		
		// 根据油枪号，获取油枪油类型
		setoilgun_setgun.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Example: typing "3" when a gun has OilGunId "3" shows that gun's mapped oil
				// type, and if several match, the last one wins. No match shows "错误油枪号~", which
				// blocks commit. Empty input ends with a visible but empty label, so the empty-gun
				// check at commit catches it instead.
				String str_oilgun = setoilgun_setgun.getText().toString().trim();
				boolean isFinded=false;
				if (str_oilgun.equals("")) 
				{
					setoilgun_oiltype.setVisibility(View.GONE);
				}
				for (int i = 0; i < scanRefuel.getGunList().size(); i++) 
				{
					if (scanRefuel.getGunList().get(i).getOilGunId().equals(str_oilgun)) 
					{
						setoilgun_oiltype.setVisibility(View.VISIBLE);
						isFinded=true;
						setoilgun_oiltype.setText(PublicUtil.getOilType(scanRefuel.getGunList().get(i).getOilType()));
					}
				}
				if(!isFinded)
				{
					setoilgun_oiltype.setVisibility(View.VISIBLE);
					setoilgun_oiltype.setText("错误油枪号~");
				}
				if (str_oilgun.equals("")) 
				{
					setoilgun_oiltype.setText("");
				}
			}
        });
		
		// 是否可加购非油品
		if(scanRefuel.getHasShopping()!=0)
		{
			setoilgun_rl_buygoods.setVisibility(View.VISIBLE);
     		refreshShopCart();
		}
		
		// The invoice row shows only when isUseInvoice is "1".
		if("1".equals(scanRefuel.getIsUseInvoice()))
		{
			setoilgun_rl_setinvoice.setVisibility(View.VISIBLE);
		}
		else
		{
			setoilgun_rl_setinvoice.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads the cart when returning from the goods screens. Before the scan response
		// arrives, scanRefuel is null and nothing happens.
		refreshShopCart();
	}
	
	/**
	 * 刷新购物车
	 */
	public void refreshShopCart()
	{
		if(scanRefuel!=null)
		{
			// 是否可加购非油品
			if(scanRefuel.getHasShopping()!=0)
			{
				try 
				{
					// Matches rows by this station's id; if a DbException is thrown, list keeps
					// its previous value.
					list=db.findAll(Selector.from(Goods.class).where("stationId", "=", stationId));
				} 
				catch (DbException e) 
				{
					e.printStackTrace();
				}
				if(list!=null && list.size()>0)
				{
					setoilgun_rl_shopcart.setVisibility(View.VISIBLE);
					noilMoney=0;
					for (int i = 0; i < list.size(); i++) 
					{
						noilMoney=noilMoney + list.get(i).getSaleMoney() * list.get(i).getNum();
					}
					// The count is the number of cart rows, not the total quantity.
					setoilgun_noil_count.setText("("+list.size()+")");
					setoilgun_noil_money.setText("￥" + PublicUtil.getTwoPoint(noilMoney));
				}
				else 
				{
					noilMoney=0;
					setoilgun_noil_count.setText("(0)");
					setoilgun_noil_money.setText("￥0.00");
					setoilgun_rl_shopcart.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	/**
	 * 用户生成消费订单
	 * @param userVoucher 0-不使用优惠券；1-使用优惠券
	 * @param useCompany
	 */
	public void GenConsumerOrder(String userVoucher,String useCompany)
	{
		// Turns the displayed oil-type label back into the server's oil-type code.
		String str_oiltype = PublicUtil.getServerOilType(setoilgun_oiltype.getText().toString());
		String gunId = "";
		if (scanRefuel.getGunList() != null && scanRefuel.getGunList().size() > 0) 
		{
			// Finds the internal id of the gun whose OilGunId equals the typed number. It stays ""
			// if none match, and the last match wins.
			for (int i = 0; i < scanRefuel.getGunList().size(); i++) 
			{
				if (setoilgun_setgun.getText().toString().trim().equals(scanRefuel.getGunList().get(i).getOilGunId())) 
				{
					gunId = scanRefuel.getGunList().get(i).getId();
				}
			}
		}
		Map<String, String> param=new HashMap<String, String>();
		param.put("gunId",gunId);
		// Sends the untrimmed amount text, while the extras for later screens use the trimmed
		// text.
		param.put("consumeMoney",setoilgun_price.getText().toString());
		param.put("carnum",setoilgun_setcarnum.getText().toString());
		param.put("payWay","2");
		param.put("paySource","0");
		param.put("userVoucher",userVoucher);
		if(PublicUtil.isNotEmpty(vip_setInvoice.getText().toString()))
		{
			param.put("invoiceTitle", vip_setInvoice.getText().toString());
		}
		param.put("useCompanyPay",useCompany);
		
		// Goods are sent only when the company flag is "1" and the cart is not empty. They go as
		// comma-joined lists in matching order: ids 7 and 9 with nums 2 and 1 give "7,9" and
		// "2,1", and substring drops the trailing comma.
		if("1".equals(useCompany))
		{
			if(list!=null && list.size()>0)
			{
				String gasCommodityIds="";
				String purchaseCounts="";
				
				for (int i = 0; i < list.size(); i++) 
				{
					gasCommodityIds=gasCommodityIds+list.get(i).getId()+",";
					purchaseCounts=purchaseCounts+list.get(i).getNum()+",";
				}
				
				if(PublicUtil.isNotEmpty(gasCommodityIds) && PublicUtil.isNotEmpty(purchaseCounts))
				{
					gasCommodityIds=gasCommodityIds.substring(0, gasCommodityIds.length()-1);
					purchaseCounts=purchaseCounts.substring(0, purchaseCounts.length() - 1);
					param.put("gasCommodityIds",gasCommodityIds);
					param.put("purchaseCounts",purchaseCounts);
				}
			}
		}
		
		BaseApi.getRetrofit(ConsumeService.class).genConsumerOrder(Hawk.get("id", ""), scanRefuel.getStationId(), str_oiltype, param)
		.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
		.compose(RxUtil.normalSchedulers())
		.map(new ServerResponseFunc<SetOilGun>())
		.subscribe(new RxSubscribe<SetOilGun>(getApplicationContext())
		{
			@Override
			public void onStart()
			{
				super.onStart();
				showLoadingDialog("请求数据中");
			}
			@Override
            public void onSuccess(SetOilGun setOilGun) 
			{
				super.onSuccess(setOilGun);
				oilGun=setOilGun;
				if (oilGun!=null) 
				{
					Hawk.put("bean", oilGun);//保存至hawk
					// Routes on the reply's type: "1" is the voucher or status path, "2" opens
					// balance pay, "3" opens SignCompanyActivity and "4" opens the company dialog.
					// Any other type shows a toast.
					if ("1".equals(oilGun.getType()))
					{
						// With userVoucher "0", statuses 1, 3 and 4 open OrderComfirmActivity with
						// the same extras. Status 2 asks whether to pay directly.
						if("0".equals(userVoucher))// 优惠券未使用
						{
							if("1".equals(oilGun.getStatus()))
							{
								intent = new Intent(SetOilGunActivity.this, OrderComfirmActivity.class);
								intent.putExtra("userConsume.id", oilGun.getConsumeId());
								intent.putExtra("origin_price", setoilgun_price.getText().toString().trim());
								intent.putExtra("SetOilGun", oilGun);
								if (list!=null && list.size()>0) 
								{
									intent.putExtra("noilCount", list.size());
								}
								else
								{
									intent.putExtra("noilCount", 0);
								}
								intent.putExtra("noilMoney", noilMoney);
								intent.putExtra("stationId", stationId);
								StaticUser.buyWay="UseMoneyBuy";
								openActivity(intent);
							}
							else if("2".equals(oilGun.getStatus()))
							{
								mDialog = new BaseDialog.Builder(SetOilGunActivity.this)
                            	.setTitle("提示")
                            	.setMessage("没有足够的团购券")
                            	.setNegativeButton("取消",(dialog, which) -> 
                            	{
                            		mDialog.dismiss();
                            	})
                            	.setPositiveButton("直接支付",(dialog, which) -> 
                            	{
                            		// "直接支付" resends with userVoucher "1". The company flag is "1"
                            		// when the cart has goods; otherwise it is companyPayCancle,
                            		// which is then reset to 0.
                            		if(list!=null && list.size()>0)
                        			{
                        				GenConsumerOrder("1", "1");
                        			}
                        			else
                        			{
                        				GenConsumerOrder("1", ""+companyPayCancle);
                        				companyPayCancle=0;
                        			}
                            	}).create();
                            	mDialog.show();
							}
							else if("3".equals(oilGun.getStatus()))
							{
								intent = new Intent(getApplicationContext(), OrderComfirmActivity.class);
								intent.putExtra("userConsume.id", oilGun.getConsumeId());
								intent.putExtra("origin_price", setoilgun_price.getText().toString().trim());
								intent.putExtra("SetOilGun", oilGun);
								if (list!=null && list.size()>0) 
								{
									intent.putExtra("noilCount", list.size());
								} 
								else 
								{
									intent.putExtra("noilCount", 0);
								}
								intent.putExtra("noilMoney", noilMoney);
								intent.putExtra("stationId", stationId);
								StaticUser.buyWay="UseMoneyBuy";
								openActivity(intent);
							}
							else if("4".equals(oilGun.getStatus()))
							{
								intent = new Intent(SetOilGunActivity.this, OrderComfirmActivity.class);
								intent.putExtra("userConsume.id", oilGun.getConsumeId());
								intent.putExtra("origin_price", setoilgun_price.getText().toString().trim());
								intent.putExtra("SetOilGun", oilGun);
								if (list!=null && list.size()>0) 
								{
									intent.putExtra("noilCount", list.size());
								} 
								else 
								{
									intent.putExtra("noilCount", 0);
								}
								intent.putExtra("noilMoney", noilMoney);
								intent.putExtra("stationId", stationId);
								StaticUser.buyWay="UseMoneyBuy";
								openActivity(intent);
							}
							else 
							{
								ToastStr("请完整填写加油信息");
							}
						}
						else //优惠券使用：
						{
							intent = new Intent(getApplicationContext(), OrderComfirmActivity.class);
							intent.putExtra("userConsume.id", oilGun.getConsumeId());
							intent.putExtra("origin_price", setoilgun_price.getText().toString().trim());
							intent.putExtra("SetOilGun", oilGun);
							if (list!=null && list.size()>0) 
							{
								intent.putExtra("noilCount", list.size());
							} 
							else 
							{
								intent.putExtra("noilCount", 0);
							}
							intent.putExtra("noilMoney", noilMoney);
							intent.putExtra("stationId", stationId);
							StaticUser.buyWay="UseMoneyBuy";
							openActivity(intent);
						}
					}
					else if("2".equals(oilGun.getType()))//余额支付
					{
						// Unlike the type "1" routes, balance pay and the type "3" screen get no
						// noilCount, noilMoney or stationId extras.
						intent = new Intent(getApplicationContext(), BanlancePayActivity.class);
						intent.putExtra("userConsume.id",oilGun.getConsumeId());
						intent.putExtra("origin_price",setoilgun_price.getText().toString().trim());
						intent.putExtra("SetOilGun", oilGun);
						StaticUser.buyWay="UseMoneyBuy";
						openActivity(intent);
					}
					else if("3".equals(oilGun.getType()))
					{
						intent=new Intent(getApplicationContext(), SignCompanyActivity.class);
						intent.putExtra("userConsume.id", oilGun.getConsumeId());
						intent.putExtra("origin_price",setoilgun_price.getText().toString().trim());
						intent.putExtra("SetOilGun", oilGun);
						StaticUser.buyWay="UseMoneyBuy";
						openActivity(intent);
					}
					else if("4".equals(oilGun.getType()))//企业支付
					{
						// The company dialog's buttons call GenConsumerOrder again, with company
						// flag "1" for "否" and "2" for "是".
						initCompanyPopWindow(""+oilGun.getCompanyName());
					} 
					else 
					{
						ToastStr("未知支付类型");
					}
				} 
				else 
				{
					ToastStr("数据返回为空");
				}
            }
			
			@Override
            public void onFailure(int code, String message) 
			{
				super.onFailure(code, message);
				ToastStr(""+message);
            }
			
			@Override
			public void onFinish() 
			{
				super.onFinish();
				// Hides the loading dialog shown in onStart.
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * Shows the order-confirmation dialog built from the station name, oil-type label and amount.
	 * Confirming sends the first order attempt without a voucher.
	 */
	public void initPopWindow(String str_station,String str_gasnumber,String str_money)
	{
		builder = new BaseDialog.Builder(this)
		.setCancelable(true)
		.setContentView(R.layout.dlg_order_comfirm)
		.setTheme(R.style.BaseDialogTheme_alpha);
		mDialog = builder.create();
		mDialog.show();
		((TextView)builder.getContentView().findViewById(R.id.voucherbuy_gasstation)).setText(""+str_station);
		((TextView)builder.getContentView().findViewById(R.id.voucherbuy_gasnumber)).setText(""+str_gasnumber);
		
		// Cart goods are added to the fuel total. For example, amount 200 plus noilMoney 13.5
		// shows 213.5 and the breakdown "(油品200元 + 非油品13.5元)". With no goods the breakdown row is
		// hidden.
		if(noilMoney>0)
		{
			((TextView)builder.getContentView().findViewById(R.id.voucherbuy_gasmoney)).setText(""+(Double.parseDouble(str_money)+noilMoney));
			((TextView)builder.getContentView().findViewById(R.id.voucherbuy_noil)).setText("(油品"+str_money+"元 + 非油品"+noilMoney+"元)");
		}
		else
		{
			((TextView)builder.getContentView().findViewById(R.id.voucherbuy_gasmoney)).setText(""+str_money);
			builder.getContentView().findViewById(R.id.voucherbuy_noil_layout).setVisibility(View.GONE);
		}
		builder.getContentView().findViewById(R.id.voucherbuy_cancel).setOnClickListener(v -> 
		{
			mDialog.dismiss();
		});
		builder.getContentView().findViewById(R.id.voucherbuy_commit).setOnClickListener(v ->
		{
			mDialog.dismiss();
			// Stores the trimmed amount in StaticUser before the order request is sent.
			StaticUser.myMoney = setoilgun_price.getText().toString().trim();
			
			// The company flag is "1" when the cart has goods, so their ids and counts are
			// attached; otherwise it is "0".
			if(list!=null && list.size()>0)
			{
				GenConsumerOrder("0", "1");
			}
			else
			{
				GenConsumerOrder("0", "0");
			}
		});
	}
	
	/**
	 * 企业支付弹出框
	 * @param companyName
	 */
	public void initCompanyPopWindow(String companyName)
	{
		builder = new BaseDialog.Builder(this)
		.setCancelable(true)
		.setContentView(R.layout.dlg_ordercompany_confirm)
		.setTheme(R.style.BaseDialogTheme_alpha);
		mDialog = builder.create();
		mDialog.show();
		((TextView)builder.getContentView().findViewById(R.id.company_title_name)).setText(companyName+"用户您好：");
		((Button)builder.getContentView().findViewById(R.id.company_cancle)).setText("否");
		((Button)builder.getContentView().findViewById(R.id.company_commit)).setText("是");
		builder.getContentView().findViewById(R.id.company_title_close).setOnClickListener(v -> 
		{
			mDialog.dismiss();
		});
		builder.getContentView().findViewById(R.id.company_cancle).setOnClickListener(v ->
		{
			mDialog.dismiss();
			// Set before the new request, so a later status-2 "直接支付" with an empty cart sends "1".
			companyPayCancle=1;
			GenConsumerOrder("0", "1");
		});
		builder.getContentView().findViewById(R.id.company_commit).setOnClickListener(v ->
		{
			mDialog.dismiss();
			GenConsumerOrder("0", "2");
		});
	}
	
	@Override
    protected void onDestroy() 
	{
		// Dismisses the title-bar tips popup before the activity is torn down.
		selfTitleBar.dissmissTips();
        super.onDestroy();
    }
}
