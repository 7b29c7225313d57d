/*
 * Defines the payment back end's contract. init and release bracket its use, and getProductInfo
 * delivers a business's products asynchronously to an onProductListener. pay starts a purchase and
 * returns a flag.
 */
package com.selnolix.huanggang.modules.pay;

import android.app.Activity;
import android.content.Context;

import com.selnolix.konkapaymidware.ProductPayInfo;

import java.util.List;

public interface PayInterface
{
    //付费的初始化相关
    public void init(Context context);
    
    public void release(Context context);
    //网络请求，获取支付相关信息

    public void getProductInfo(Context context,String businessID, onProductListener listener);
    //购买接口
    public boolean pay(Activity activity,String productName,String productID,float price);
    
    /**
     * Receives either an error code through onFail or the product list through onSucess.
     */
    public interface onProductListener
    {
    		public void onFail(int errCode);
    		
    		public void onSucess(List<ProductPayInfo> list);
    	
    }
}
