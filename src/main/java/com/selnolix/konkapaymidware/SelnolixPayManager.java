/*
 * Fetches price and payment data and submits orders through a bound passport service.
 * getProductPayInfo and getBussinessPayInfo call straight through when userInfo is set. Otherwise
 * they queue a callback in bindPassportServicelisteners and start a bind, and the
 * ServiceConnection later drains that queue with true or false. Each request runs on its own
 * thread, sends a logged-in request over userInfo, parses the XML reply with XmlParser and calls
 * the listener from that thread. pay builds an OrderInfo from PayParams and PropertiesUtil values
 * and submits it, turning each caught exception into false.
 */
package com.selnolix.konkapaymidware;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.selnolix.passport.service.UserInfo;
import com.selnolix.passport.service.xmlData;
import com.selnolix.tv.pay.order.DecimalPriceException;
import com.selnolix.tv.pay.order.ExceedsMaxException;
import com.selnolix.tv.pay.order.KonkeTvPayNotExistException;
import com.selnolix.tv.pay.order.NegativePriceException;
import com.selnolix.tv.pay.order.NegativeQuantityException;
import com.selnolix.tv.pay.order.NullDataException;
import com.selnolix.tv.pay.order.OrderInfo;
import com.selnolix.tv.pay.order.ZeroPriceException;
import com.selnolix.tv.pay.order.ZeroQuantityException;

import java.util.ArrayList;
import java.util.List;

public class SelnolixPayManager {
	private final static String version = "v1.0.1 2015.06.01 16:02";

	private final static String TAG = "SelnolixPayManager";

	private final static String PARAM_PRODUCTID = "productid";
	private final static String PARAM_BUSINESSID = "businessid";
	private final static String INTERFACE_GET_INFO_BY_PRODUCTID = "getpricetradebyprdctid";
	private final static String INTERFACE_GET_INFO_BY_BUSINESSID = "getpricetradebybsnsid";

	/**
	 * Business and sub-business ids passed with every SendNetRequestWithLogin call.
	 */
	private final static int BUSINESS_ID = 2;
	private final static int SUB_BUSINESS_ID = 400;

	/**
	 * Keys looked up through PropertiesUtil when pay builds an order.
	 */
	private final static String MERCHANT_ID = "merchant_id";
	private final static String KEY_NOTIFY_URL = "notify_url";
	private final static String KEY_ERROR_URL = "error_url";
	
	/**
	 * The shared manager from getInstance; release sets it to null, and onServiceConnected checks
	 * for that so it can unbind a late connection.
	 */
	private static SelnolixPayManager mInstance = null;
	private Context mContext;
	/**
	 * Binder proxy to the passport service; non-null means connected, which is what isInit and the
	 * request methods test.
	 */
	private UserInfo userInfo;
	
	/**
	 * Checked before starting a bind so that queued requests share one; both connection callbacks
	 * clear it.
	 */
	private boolean binding = false;

	/**
	 * Callbacks waiting for the bind result; each is called once, and the list is then cleared.
	 */
	private List<BindPassportServiceListener> bindPassportServicelisteners;
	
	public SelnolixPayManager(Context context) {
		Log.d(TAG, "SelnolixPayManager version:" + version);
		mContext = context;
		bindPassportServicelisteners = new ArrayList<BindPassportServiceListener>();
	}

	/**
	 * The first call's context is kept; later calls return the same manager and ignore their
	 * context until release clears it.
	 */
	public static SelnolixPayManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SelnolixPayManager(context);
		}
		return mInstance;
	}
	
	/**
	 * 初始化KonkaPayManager
	 * <p/>
	 * 如果绑定成功，则不需要重新绑定
	 */
	public void init(){
		// Binds only while not connected, so repeated init calls after a successful bind do
		// nothing.
		if(userInfo == null){
			bindPassportService();
		}
	}

	
	/**
	 * 判断支付插件是否已经初始化
	 * @return 如果已经初始化则返回true，否则返回false
	 */
	public boolean isInit(){
		return userInfo!=null;
	}
	
	
	/**
	 * 销毁KonkaPayManager
	 */
	public void release(){
		// Unbinds only when connected; if a bind is still pending, onServiceConnected unbinds
		// instead because mInstance is now null.
		if(userInfo != null){
			unbindPassportService();
			userInfo = null;
		}
		
		mInstance = null;
		
	}

	/**
	 * 获取商品支付信息
	 * @param productId 商品id
	 * @param listener 如果调用该方法后：<br>
	 * 若返回值为true，则在调用后会返回结果
	 * @return 如果调用正常则返回true，否则为false（如：参数有误）
	 */
	public boolean getProductPayInfo(final String productId
			, final GetProductPayInfoListener listener){
		// The return value reflects only the argument checks; the data arrives later through the
		// listener.
		boolean ret = true;
		if (productId == null
				|| listener == null) {
			Log.d(TAG, "参数有误");
			ret = false;
		} else {
			// While not connected, the request waits for the bind to finish, and a failed bind
			// reports errorCode -1 with null info.
			if(userInfo == null){
				bindPassportServicelisteners.add(new BindPassportServiceListener() {

					@Override
					public void onFinsh(boolean isSuccess) {
						if(isSuccess){
							requestProductPayInfo(productId, listener);
						}else{
							listener.onFinish(-1, null);
						}
					}
				});
				if(!binding){
					bindPassportService();
				}
			}else{
				requestProductPayInfo(productId, listener);
			}
		}
		
		return ret;
	}
	/**
	 * 获取业务支付信息
	 * @param businessId 业务id
	 * @param listener 如果调用该方法后：<br>
	 * 若返回值为true，则在调用后会返回结果
	 * @return 如果调用正常则返回true，否则为false（如：参数有误）
	 */
	public boolean  getBussinessPayInfo(final String businessId
			, final GetBussniessPayInfoListener listener) {
		// Uses the same deferral as getProductPayInfo, reporting -1 and a null list if the bind
		// fails.
		boolean ret = true;
		if (businessId == null || listener == null) {
			Log.d(TAG, "参数有误");
			ret = false;
		} else {
			if (userInfo == null) {
				bindPassportServicelisteners.add(new BindPassportServiceListener() {
					
					@Override
					public void onFinsh(boolean isSuccess) {
						if(isSuccess){
							requestBussinessPayInfo(businessId, listener);
						}else{
							listener.onFinish(-1, null);
						}
					}
				});
				
				if(!binding){
					bindPassportService();
				}
			} else {
				requestBussinessPayInfo(businessId, listener);
			}
		}
		return ret;
	}

	/**
	 * 创建订单并提交
	 * @param activity 发起支付的Activity
	 * @param payParams 支付信息
	 * @return 如果调用正常则返回true，否则为false（如：参数有误、订单数据有误等）
	 */
	public boolean pay(Activity activity, PayParams payParams) {
		// Returns false when an argument is missing, when PayParams reports its data not ready, or
		// when building or submitting the order throws one of the caught exceptions.
		boolean ret = true;
		if (activity == null
				|| payParams == null
				|| !payParams.isDataReady()) {
			Log.d(TAG, "参数有误");
			ret = false;
		} else {
			try {
				OrderInfo orderInfo = new OrderInfo();
				// The product id doubles as the commodity order number.
				orderInfo.setCommodityOrderNo(payParams.getProductId());
				orderInfo.setMerchantID(PropertiesUtil
						.getProperties(MERCHANT_ID));
				orderInfo.setCommodityName(payParams.getProductName());
				orderInfo.setTotalPrice(payParams.getTotalPrice());
				orderInfo.setNotifyURL(PropertiesUtil
						.getProperties(KEY_NOTIFY_URL));
				orderInfo.setErrorURL(PropertiesUtil
						.getProperties(KEY_ERROR_URL));

				// Submits the order from the given activity; the exceptions caught below come from
				// building or submitting the OrderInfo.
				OrderInfo.submit(activity, orderInfo);
			} catch (NullPointerException e) {
				Log.d(TAG, "空指针异常");
				ret = false;
			} catch (NullDataException e) {
				Log.d(TAG, "必填数据不能为空");
				ret = false;
			} catch (ExceedsMaxException e) {
				Log.d(TAG, "数据超出长度限制");
				ret = false;
			} catch (NegativePriceException e) {
				Log.d(TAG, "价格不能为负数");
				ret = false;
			} catch (DecimalPriceException e) {
				Log.d(TAG, "价格小数点后最多只能有两位");
				ret = false;
			} catch (ZeroQuantityException e) {
				Log.d(TAG, "商品数量不能为0");
				ret = false;
			} catch (NegativeQuantityException e) {
				Log.d(TAG, "商品数量不能为负数");
				ret = false;
			} catch (ZeroPriceException e) {
				Log.d(TAG, "商品价格不能为0");
				ret = false;
			} catch (KonkeTvPayNotExistException e) {
				Log.d(TAG, "未安装康佳支付平台客户端");
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Android calls both methods on the main thread. Each clears binding, notifies every queued
	 * listener and empties the queue so that no listener is called twice.
	 */
	private ServiceConnection passportSeviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "连接用户中心服务失败");
			// Dropping userInfo makes later requests queue and bind again.
			userInfo = null;
			binding = false;
			
			for(BindPassportServiceListener listener : bindPassportServicelisteners){
				listener.onFinsh(false);
			}
			bindPassportServicelisteners.clear();

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "连接用户中心服务成功");
			userInfo = UserInfo.Stub.asInterface(service);
			
			binding = false;
			
			for(BindPassportServiceListener listener : bindPassportServicelisteners){
				listener.onFinsh(true);
			}
			bindPassportServicelisteners.clear();
			
			// Queued listeners are served first; the connection is then dropped if release ran
			// while the bind was pending.
			if(mInstance == null){//连接用户中心服务过程中已经被release
				Log.d(TAG, "解绑用户中心服务");
				unbindPassportService();
			}
		}
	};

	/**
	 * Binds explicitly to the passport package's UserInfoService component with BIND_AUTO_CREATE;
	 * the result arrives in passportSeviceConnection.
	 */
	private void bindPassportService() {
		Intent intent = new Intent("com.selnolix.passport.service.USERINFO_SERVICE");
		ComponentName cn = new ComponentName("com.selnolix.passport",
				"com.selnolix.passport.service.UserInfoService");
		intent.setComponent(cn);
		mContext.bindService(intent, passportSeviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindPassportService(){
		mContext.unbindService(passportSeviceConnection);
	}


	/**
	 * Runs the remote call on a new thread so the caller does not block, which means the listener
	 * is called on that new thread.
	 */
	private void requestProductPayInfo(final String productId, final GetProductPayInfoListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Example: productId abc gives getpricetradebyprdctid?productid=abc; the id is
					// appended as is, without encoding.
					String params = INTERFACE_GET_INFO_BY_PRODUCTID + "?"
							+ PARAM_PRODUCTID + "=" + productId;
					xmlData xml = new xmlData();
					// xml is passed into the call, and its GetXmlData is read afterwards as the
					// reply.
					int ret = userInfo.SendNetRequestWithLogin(params,
							BUSINESS_ID, SUB_BUSINESS_ID, xml);
					// Zero is treated as success; any other code goes to the listener with null
					// info.
					if (ret == 0) {
						Log.d(TAG, "requestProductPayInfo:" + xml.GetXmlData());
						ProductPayInfo payInfo = XmlParser.getProductPayInfo(xml.GetXmlData());
						listener.onFinish(ret, payInfo);
					} else {
						listener.onFinish(ret, null);
					}
				} catch (Exception e) {
					// Any exception thrown in the try block is only printed, and the listener gets
					// no callback.
					e.printStackTrace();

				}
			}
		}).start();
	}
	
	/**
	 * Follows the same flow as requestProductPayInfo, using the business id and
	 * getpricetradebybsnsid and parsing a list of ProductPayInfo.
	 */
	private void requestBussinessPayInfo(final String businessId,final GetBussniessPayInfoListener listener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					String params = INTERFACE_GET_INFO_BY_BUSINESSID + "?"
							+ PARAM_BUSINESSID + "=" + businessId;
					xmlData xml = new xmlData();
					int ret = userInfo.SendNetRequestWithLogin(params,
							BUSINESS_ID, SUB_BUSINESS_ID, xml);
					if(ret == 0){
						Log.d(TAG,"requestBussinessPayInfo:"+xml.GetXmlData());
						List<ProductPayInfo> payInfos = XmlParser.getBusinessPayInfo(xml.GetXmlData());
						listener.onFinish(ret, payInfos);
					}else{
						listener.onFinish(ret, null);
					}
				}catch(RemoteException e){
					// Only RemoteException is caught here, and in that case the listener is not
					// called.
					e.printStackTrace();
				}
			}
		}).start();
		
	}

}
