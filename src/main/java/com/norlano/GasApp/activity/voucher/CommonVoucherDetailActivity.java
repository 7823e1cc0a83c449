/*
 * Shows the details of one group-buy voucher, fetched by id, and lets the user go on to buy it.
 * onCreate reads voucherId and couponMsg from the Intent, and getVoucherDetial requests the
 * voucher. On success the result is stored in the voucher field and initView fills the views. The
 * commit button, the station link and the confirm dialog all read that stored voucher, so each
 * depends on a successful fetch. Confirming in the dialog packs the voucher into a VoucherBuy and
 * opens VoucherBuyActivity with it.
 */
package com.norlano.GasApp.activity.voucher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlano.GasApp.activity.LoginActivity;
import com.norlano.GasApp.api.VoucherService;
import com.norlano.GasApp.base.BaseActivity;
import com.norlano.GasApp.base.BaseDialog;
import com.norlano.GasApp.bean.Voucher;
import com.norlano.GasApp.bean.VoucherBuy;
import com.norlano.GasApp.setting.BaseApi;
import com.norlano.GasApp.setting.RxSubscribe;
import com.norlano.GasApp.setting.ServerResponseFunc;
import com.norlano.GasApp.utils.PopTipsUtils;
import com.norlano.GasApp.utils.PublicUtil;
import com.norlano.GasApp.utils.RxUtil;
import com.norlano.GasApp.view.LoadingLayout;
import com.norlano.GasApp.view.TitleBarView;
import com.bumptech.glide.Glide;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle.ActivityEvent;

public class CommonVoucherDetailActivity extends BaseActivity{
	
	/**
	 * Comes from the Intent extra; shown in the confirm dialog and copied into the VoucherBuy.
	 */
	private String couponMsg;
	@Bind(R.id.load_layout)
	LoadingLayout load_layout;
	@Bind(R.id.selfTitleBar)
	TitleBarView selfTitleBar;
	@Bind(R.id.voucherdetail_discountmsg)
	TextView voucherdetail_discountmsg;
	@Bind(R.id.voucherdetail_validaty)
	TextView tv_validaty;
	@Bind(R.id.voucherdetail_paymoney)
	TextView tv_paymoney;
	@Bind(R.id.voucherdetail_left)
	TextView tv_voucherleft;
	@Bind(R.id.voucherdetail_largeimage)
	ImageView im_large;
	@Bind(R.id.voucherdetail_where)
    TextView voucherdetail_where;
	@Bind(R.id.voucherdetail_num)
    TextView voucherdetail_num;
	@Bind(R.id.voucherdetail_commit)
	Button voucherdetail_commit;
	/**
	 * Set only in onSuccess with a non-null result; every click handler and the dialog read it
	 * afterwards.
	 */
	private Voucher voucher;
	private BaseDialog.Builder builder;
	private BaseDialog mDialog;
	private String voucherId;
    /**
     * Recomputed each time the dialog opens; the confirm button then copies this value into
     * VoucherBuy.
     */
    private String str_stationName="";  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucherdetail);
        ButterKnife.bind(this);
        setTitleBar();
        voucherId=getIntent().getStringExtra("voucherId");
        couponMsg=getIntent().getStringExtra("couponMsg");
        getVoucherDetial();	
        // Retrying from the loading layout's empty or error state re-runs the same detail request.
        load_layout.setOnRetryClickListener(v->getVoucherDetial());       
    }    	
    
    public void setTitleBar() {
		selfTitleBar.doLeftBack(view->finish());	
		selfTitleBar.setLeftTvText("团购券详情");		
		// The tips popup appears only when PopTipsUtils returns a non-empty tip for index 6.
		if(PublicUtil.isNotEmpty(PopTipsUtils.getTips(6)))
		selfTitleBar.showTipsPop(this, PopTipsUtils.getTips(6), true,0);
	}
    
    @OnClick(R.id.voucherdetail_commit)
    public void onCommitClick(View view){
    	// Hawk's default of "" means a missing username key is treated the same as an empty one,
    	// and LoginActivity opens instead of the purchase flow.
    	if(Hawk.get("username", "").equals("")){
    		openActivity(LoginActivity.class);
          }
        else{
        	// With zero left, the click only restyles the button as sold out, and no dialog is
        	// shown.
        	if(voucher.getRemainNum()==0){
        		voucherdetail_commit.setText("已售完");
        		voucherdetail_commit.setBackgroundResource(R.drawable.gray_rounded_coners_bg);
        	}else {
        		// Passes the oil value, pay amount, station names (shortened in the dialog when
        		// comma-separated), validity in months and couponMsg.
        		initPopWindow(""+voucher.getOilMoney(),""+voucher.getPayMoney(),""+voucher.getStationNames(),""+voucher.getValidity(),couponMsg);
        	}          
        }    	 	
    }
    
    @OnClick(R.id.voucherdetail_seestation)
    public void click_ll_usestation(View v){
    	Intent intent=new Intent(this,VoucherStationListActivity.class);
    	// The station list is looked up by this voucher's id.
    	intent.putExtra("voucherId",voucher.getId());
    	openActivity(intent);
    }
    
    //获取团购券详情
    public void getVoucherDetial() {                  
    	// bindUntilEvent(DESTROY) stops delivery of a response after the activity is destroyed.
    	// ServerResponseFunc maps the server reply to a Voucher before the subscriber sees it.
    	BaseApi.getRetrofit(VoucherService.class)
		   .voucherDetail(Hawk.get("id", ""),""+voucherId)
		   .compose(bindUntilEvent(ActivityEvent.DESTROY))
		   .compose(RxUtil.normalSchedulers())
		   .map(new ServerResponseFunc<Voucher>())
		   .subscribe(new RxSubscribe<Voucher>(this) {
			@Override
			public void onStart() {
			   super.onStart();
		       load_layout.showLoading();
			}

			@Override
			public void onSuccess(Voucher svoucher) {
			   super.onSuccess(svoucher);	
			   // A null body shows the empty state with its retry.
			   if(svoucher!=null){
				   voucher=svoucher;
				   // Content is made visible before initView fills it.
				   load_layout.showContent();
			       initView();
			       // For each discount entry the text is oil type, the literal 优惠, price and unit,
			       // plus two spaces. For example, two entries give "A优惠0.5X  B优惠0.3Y  ". With no
			       // list, the view keeps its layout text.
			       if(voucher.getDiscountList()!=null){
			    	   String str_msg="";
			         for(int i=0;i<voucher.getDiscountList().size();i++){
			        	 String str_oilType=PublicUtil.getOilType(voucher.getDiscountList().get(i).getOilType());
			        	 String str_unit=PublicUtil.getOilUnit(voucher.getDiscountList().get(i).getOilType());
        	        	 str_msg+=str_oilType+"优惠"+voucher.getDiscountList().get(i).getPrice()+str_unit+"  ";
			         }    
			        voucherdetail_discountmsg.setText(str_msg);
			       }
			   }else{
				   load_layout.showState("暂无数据");
			   }
			}
			
			@Override
			public void onFailure(int code, String message) {
			  // The server or network message appears in the state view, which offers retry.
			  load_layout.showState(""+message);
			}
		  });		          		           
	}
    
  //填充团购券详情数据
    private void initView() {
    	tv_paymoney.setText(""+voucher.getPayMoney());
    	// A remaining count of -100 is shown as "999+" instead of the number.
    	if(voucher.getRemainNum()==-100){
    		tv_voucherleft.setText("999+");
    	}else{
    		tv_voucherleft.setText(""+voucher.getRemainNum());
    	}  
    	voucherdetail_num.setText(""+voucher.getNum());
    	// The large photo path is appended to a fixed host. The same placeholder is shown while
    	// loading and on error.
    	Glide.with(getApplicationContext()).load("https://voucher-host.example"+voucher.getPhotoLarge()).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(im_large);        
    	tv_validaty.setText("自购买日起"+voucher.getValidity()+"个月内有效");
    	
    	if(PublicUtil.isNotEmpty(voucher.getUseRule())){
    		// Splits on "-", drops empty pieces and writes each kept piece as "-piece" on its own
    		// line. For example, "-a-b" splits to "", "a", "b" and becomes "-a\n-b\n".
    		String[] useRules=voucher.getUseRule().split("-");
	        String str_rules="";
	        for (int i = 0; i < useRules.length; i++) {
	            if(PublicUtil.isNotEmpty(useRules[i])){
	            	str_rules+="-"+useRules[i]+"\n";
	            }	
			 }
	        voucherdetail_where.setText(str_rules);
    	}else{
    	voucherdetail_where.setText("");	
    	}
	    	
    	// The button's label and background are reset on every load, so a refreshed count updates
    	// its state.
    	if(voucher.getRemainNum()==0){
    		voucherdetail_commit.setText("已售完");
    		voucherdetail_commit.setBackgroundResource(R.drawable.gray_rounded_coners_bg);
    	}else{
    		voucherdetail_commit.setText("立即抢购");
    		voucherdetail_commit.setBackgroundResource(R.drawable.upin_yellow_btn);
    	}
	}     
  	
  //弹出购买确认框
    public void initPopWindow(String str_oilmoney,String str_money,String stationName,String validate,String str_couponMsg) {
         	// A new builder and dialog are created each time, replacing the previous mDialog
         	// reference.
         	builder = new BaseDialog.Builder(this)
			   .setCancelable(true)
		  	   .setContentView(R.layout.dlg_voucher_confirm)
			   .setTheme(R.style.BaseDialogTheme_alpha);
	          mDialog = builder.create();
	 	      mDialog.show();  
	    	  ((TextView)builder.getContentView().findViewById(R.id.voucherbuy_gastitle)).setText("商品名：");
	          ((TextView)builder.getContentView().findViewById(R.id.voucherbuy_gasstation)).setText(""+str_oilmoney+"元");
	          ((TextView)builder.getContentView().findViewById(R.id.voucherbuy_gaslast)).setText("团购券");
	          ((TextView)builder.getContentView().findViewById(R.id.voucherbuy_gasnumber)).setText(""+str_couponMsg);
	          ((TextView)builder.getContentView().findViewById(R.id.voucherbuy_gasmoney)).setText(""+str_money);
	          str_stationName="";
	          // indexOf > 0 means only a comma after the first character shortens the text. "A,B"
	          // becomes "A等加油站", while ",B" or "A" is shown whole.
	          if(PublicUtil.isNotEmpty(stationName)&&stationName.indexOf(",")>0){
	        	  str_stationName=stationName.split(",")[0]+"等加油站";
	          }else{
	        	  str_stationName=""+stationName;	      
	          }
	          ((TextView)builder.getContentView().findViewById(R.id.voucherbuy_companyname)).setText(str_stationName+"可用");
	          ((TextView)builder.getContentView().findViewById(R.id.voucherbuy_validate)).setText("注：自购买日起"+validate+"个月内有效");        
	          // The confirm layout's oil section is hidden for voucher purchases.
	          builder.getContentView().findViewById(R.id.voucherbuy_noil_layout).setVisibility(View.GONE);
	          builder.getContentView().findViewById(R.id.voucherbuy_cancel).setOnClickListener(view->mDialog.dismiss());
	          // Except for the station name, VoucherBuy is filled from the stored voucher rather
	          // than from the strings shown in the dialog.
	          builder.getContentView().findViewById(R.id.voucherbuy_commit).setOnClickListener(view->{
	        	  mDialog.dismiss();
	        	  Intent intentbuy=new Intent(getApplicationContext(),VoucherBuyActivity.class);
	        	  VoucherBuy voucherBuy=new VoucherBuy();
	        	  voucherBuy.setPayMoney(voucher.getPayMoney());
	        	  voucherBuy.setOilMoney(voucher.getOilMoney());
	        	  voucherBuy.setCouponMsg(couponMsg);
	        	  voucherBuy.setPhotoUrl(voucher.getPhoto());
	        	  voucherBuy.setValidity(voucher.getValidity());
	        	  voucherBuy.setVoucherId(""+voucher.getId());
	        	  voucherBuy.setStationName(str_stationName);
	        	  intentbuy.putExtra("voucherBuy", voucherBuy);
	        	  openActivity(intentbuy);});
    }
    
    
    @Override
    protected void onDestroy() {
    	selfTitleBar.dissmissTips();
    	// Closes a dialog still showing when the activity is destroyed.
    	if(mDialog!=null) mDialog.dismiss();
    	super.onDestroy();
    }
}
