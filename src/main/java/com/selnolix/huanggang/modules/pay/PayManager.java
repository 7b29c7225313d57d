/*
 * Implements PayInterface by forwarding each call to SelnolixPayManager, which is fetched for the
 * given context on every call. getInstance hands out one lazily created instance. getProductInfo
 * relays the middleware result: code 0 sends the product list to onSucess, and any other code goes
 * to onFail. pay packs the product id, name and price into PayParams.
 */
package com.selnolix.huanggang.modules.pay;

import android.app.Activity;
import android.content.Context;

import com.selnolix.konkapaymidware.GetBussniessPayInfoListener;
import com.selnolix.konkapaymidware.SelnolixPayManager;
import com.selnolix.konkapaymidware.PayParams;
import com.selnolix.konkapaymidware.ProductPayInfo;

import iapp.eric.utils.base.Trace;

import java.util.List;

public class PayManager implements PayInterface
{
	private static PayManager instance = null;
	
	private PayManager() {}
	
	public static PayManager getInstance()
	{
		// Created on the first call and reused afterwards.
		if(instance == null)
		{
			instance = new PayManager();
		}
		return instance;
	}
	@Override
	public void getProductInfo(Context context, String businessID,final onProductListener listener)
	{
		SelnolixPayManager.getInstance(context).getBussinessPayInfo(businessID, new GetBussniessPayInfoListener()
        {
            @Override
            public void onFinish(int err, List<ProductPayInfo> list)
            {
                System.out.println("###code" + err);
                System.out.println("" + list);
                if (err == 0)
                {
                    // Logs whether the first two products carry pay records, so a successful list
                    // is read at index 0 and index 1 before it reaches the listener.
                    Trace.Info("###payrecord" + (list.get(0).getPayRecordList() == null));
                    Trace.Info("###payrecord" + (list.get(1).getPayRecordList() == null));
                    listener.onSucess(list);
                } else
                {
                    listener.onFail(err);
                }
            }
            
        });
		
	}

	@Override
	public boolean pay(Activity activity, String productName, String productID,
			float price)
	{
		PayParams params = new PayParams();
        params.setProductId(productID); //商品ID
        params.setProductName(productName); //产品名称
        params.setTotalPrice(price); //价格
        
        // Returns the middleware result unchanged; PayActivity treats false as the payment app not
        // being installed.
        return SelnolixPayManager.getInstance(activity).pay(activity, params);
	}

	@Override
	public void init(Context context) 
	{
		SelnolixPayManager.getInstance(context).init();
	}

	@Override
	public void release(Context context) 
	{
		SelnolixPayManager.getInstance(context).release();
	}


}
