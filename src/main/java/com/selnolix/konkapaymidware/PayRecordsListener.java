/*
 * Receives the result of a business pay-info request. On success it prints the price info and
 * every pay record of each product, skipping null products, null price info and null record lists;
 * on failure it only logs the code.
 */
package com.selnolix.konkapaymidware;

import android.util.Log;

import java.util.List;

/**
 * 获取支付记录回调函数
 */
class PayRecordsListener implements GetBussniessPayInfoListener
{
    final private TestActivity activity;

    PayRecordsListener(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFinish(int resultCode, List<ProductPayInfo> payInfos)
    {
        // Only 0, the success value in ResultCode, reaches the printing loop. Any other code,
        // including -1, goes to the log branch as a raw number, not as text.
        if (resultCode == 0)
        {
            if (payInfos != null)
            {
                for (ProductPayInfo payInfo : payInfos)
                {
                    if (payInfo != null)
                    {
                        PriceInfo priceInfo = payInfo.getPriceInfo();
                        List<PayRecordInfo> payRecordInfos = payInfo.getPayRecordList();
                        if (priceInfo != null)
                        {
                            priceInfo.print();
                        }
                        if (payRecordInfos != null)
                        {
                            for (PayRecordInfo info : payRecordInfos)
                            {
                                info.print();
                            }
                        }
                    }
                }
            }
        }
        else
        {
            Log.d("TestActivity","请求失败：" + resultCode);
        }
    }
}
