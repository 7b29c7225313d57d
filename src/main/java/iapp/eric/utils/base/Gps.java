/*
 * Starts location updates for a caller-supplied listener. It logs every provider the
 * LocationManager knows, picks the best enabled provider meeting fine-accuracy, high-power, speed
 * and altitude criteria, and registers the listener on it.
 */
package iapp.eric.utils.base;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

public class Gps {
	public static void findMe(final Context context,final LocationListener locationListener){

		LocationManager locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);


		//=====================列出我们手机都有什么Provider=====================
		List<String> providers=locationManager.getAllProviders();
		for(String p : providers){
			Constant.innerTrace(p);
		}

		//================设置一些过滤器让位置管理者对象来找到我们需要的Provider==================
		Criteria criteria=new Criteria();
		//设置为最大精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		//允许有花费
		criteria.setCostAllowed(true);
		//高功耗
		criteria.setPowerRequirement(Criteria.POWER_HIGH);

		// Requiring speed and altitude narrows the choice to providers that report both.
		criteria.setSpeedRequired(true);  
		criteria.setAltitudeRequired(true);
		//====================让位置管理者对象返回一个具准确性的Provider====================
		String provider=locationManager.getBestProvider(criteria, true);
		// getBestProvider with enabledOnly true yields null when no enabled provider qualifies;
		// the method then returns without registering anything.
		Constant.innerTrace("最好的位置提供者是:"+provider);

		//让位置管理者找到当前我们所选择的最准确的位置提供者了,如果有变化,则重新获取最新的位置信息
		if(provider==null) return;
		// Updates are requested at most every 10,000 ms and only after at least 100 m of movement.
		locationManager.requestLocationUpdates(provider,10000L,100.0F,locationListener);


	}
}
