/*
 * Keeps one shared instance that loads textbook lists through BookUtils, filters them by grade,
 * subject and version on worker threads, and reports results to a caller's Handler using the MSG_
 * codes. getAllGradeList fills the primary, middle and high caches on one background thread.
 * getVideoList with all three filters empty waits for that thread and then copies from those
 * caches, so getAllGradeList has to run first. getAllPayInfo asks PayManager for product info,
 * finds the latest unexpired validity time and a recent purchase time, stores a PayInfo through
 * IConfig and sends message 0. It also holds four slide animations loaded by loadAnim and an
 * integer flag for callers.
 */
package com.selnolix.huanggang.modules.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selnolix.huanggang.Constant;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.config.IConfig;
import com.selnolix.huanggang.http.BookUtils;
import com.selnolix.huanggang.model.Book;
import com.selnolix.huanggang.model.BookList;
import com.selnolix.huanggang.model.CollectObj;
import com.selnolix.huanggang.model.PayInfo;
import com.selnolix.huanggang.modules.pay.PayInterface;
import com.selnolix.huanggang.modules.pay.PayManager;
import com.selnolix.konkapaymidware.ProductPayInfo;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m.android.support.v17.leanback.widget.HorizontalGridView;

public class CommonMethod {

	private IConfig mConfig = null;
	/**
	 * Null until getPrimaryAll assigns a fresh list; getVideoList copies from it when type is 1
	 * and no filter is set.
	 */
	private List<Book> mPrimaryList = null;//保存所有小学资源
	/**
	 * Same role as mPrimaryList for type 2 and type 3 books, filled by getMiddleaAll and
	 * getHighAll.
	 */
	private List<Book> mMiddleList = null;
	private List<Book> mHighList = null;

	private Animation mLeftAnimIn; // 左进
	private Animation mLeftAnimOut; // 左出
	private Animation mRightAnimIn; // 右进
	private Animation mRightAnimOut; // 右出
	/**
	 * Starts at -1 and is only read or written through its accessors here.
	 */
	private int animFlag = -1;

	/**
	 * Set by getAllGradeList; getVideoList polls isAlive on it to know the three caches are fully
	 * loaded.
	 */
	private Thread mGetGradeListThread = null;

	/**
	 * MSG_DRAW_BOOKLIST carries a CollectObj in msg.obj; the two alert codes are sent as empty
	 * messages.
	 */
	public static final int MSG_DRAW_BOOKLIST =0;
	public static final int MSG_ALERT_TIMEOUT=1;
	public static final int MSG_ALERT_NO_BOOK=2;

	private static CommonMethod mInstance = null;

	private CommonMethod() {
		// Every stored setting and the pay result go through this one IConfig.
		mConfig = new Config();
	}

	public static CommonMethod getInstance() {
		// The instance is created lazily on the first call and reused afterwards.
		if (mInstance == null) {
			Trace.Info("###TEST");
			mInstance = new CommonMethod();
		}
		return mInstance;
	}

	/**
	 * 根据各种条件获取课本
	 * 
	 * @param context
	 * @param handler
	 * @param grade
	 * @param subject
	 * @param version
	 * @param type
	 *            学段：1 小学，2 初中，3 高中
	 */

	public synchronized void getVideoList(final Context context, final Handler handler, final String grade, final String subject, final String version,
			final int type, final TextView conditionView, final String condition, final View selectView, final int conditionType, final HorizontalGridView gradeRv, final HorizontalGridView subRv, final HorizontalGridView versionRv) {
		Trace.Info("###condition|grade:" + grade + "subject:" + subject + "version:" + version + "type:" + type);
		// The synchronized lock only covers creating and starting this thread, so calls made close
		// together can run their requests at the same time and each send its own message.
		new Thread(new Runnable() {//网络请求放在子线程中执行

			@Override
			public void run() {
				List<Book> bookList = new ArrayList<Book>();
				String grade_[] = null;
				// Any type other than 1, 2 or 3 leaves grade_ null, and only the branch with an
				// empty grade reads it.
				if (type == 1) {
					grade_ = Constant.DATA_PRIMART;
				} else if (type == 2) {
					grade_ = Constant.DATA_MIDDLE;
				} else if (type == 3) {
					grade_ = Constant.DATA_HIGH;
				}
				// The tab is saved before any request, even when no books are found later.
				mConfig.setTab(context, type);

				if (grade.equals("") && subject.equals("") && version.equals("")) {
					if (type == 1) {
						String[] grade__ = Constant.DATA_PRIMART;
						//直接获取mPrimary
						//需要等待mGetGradeListThread取完所有资源，不然有可能取不到数据
						while(mGetGradeListThread.isAlive()){
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// bookList holds the same Book objects as the cache, so clearing the
						// selection here also clears it in the cache.
						for(Book bk:mPrimaryList){
							bk.setSelect(false);
							bookList.add(bk);
						}
					} else if (type == 2) {
						String[] grade__ = Constant.DATA_MIDDLE;
						while(mGetGradeListThread.isAlive()){
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						for(Book bk:mMiddleList){
							bk.setSelect(false);
							bookList.add(bk);
						}
					} else if (type == 3) {
						String[] grade__ = Constant.DATA_HIGH;
						while(mGetGradeListThread.isAlive()){
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						for(Book bk:mHighList){
							bk.setSelect(false);
							bookList.add(bk);
						}
					}

				} else if (grade.equals("")) {
					// Grade is empty but subject or version is set, so one request is made per
					// grade entry starting at index 1; a grade array of 7 entries gives 6
					// requests, and null results are skipped.
					for (int i = 1; i < grade_.length; i++) {
						BookList list = BookUtils.getBookList(subject, grade_[i], version, "1", "100");
						if (list != null) {
							bookList.addAll(list.getResults());
						}
					}
				} else {
					// A single request for the chosen grade; a null result sends MSG_ALERT_TIMEOUT
					// and returns before any setting is saved.
					BookList bookList_2 = BookUtils.getBookList(subject, grade, version, "1", "30");
					if(bookList_2==null){
						handler.sendEmptyMessage(CommonMethod.MSG_ALERT_TIMEOUT);
						return ;
					}
					bookList = bookList_2.getResults();
				}
				Trace.Info("###mBookList" + (bookList == null) + "");
				// The filters are saved to config only when at least one book came back; otherwise
				// MSG_ALERT_NO_BOOK is sent.
				if (bookList != null && bookList.size() != 0) {
					mConfig.setBook(context, version);
					mConfig.setGrade(context, grade);
					mConfig.setSubject(context, subject);
					CollectObj obj = new CollectObj();
					obj.setList(bookList);
					obj.setBook(version);
					obj.setGrade(grade);
					obj.setSubject(subject);
					obj.setCondition(condition);
					obj.setConditionView(conditionView);
					// A conditionType of -1 means no grid views or selected view are passed on;
					// any other value sends all of them to the handler.
					if (conditionType != -1) {
						obj.setGradeRv(gradeRv);
						obj.setSubRv(subRv);
						obj.setVersionRv(versionRv);

						obj.setConditionType(conditionType);
						obj.setSelectView(selectView);
					} else {
						obj.setConditionType(-1);
					}
					// The handler runs this message on its own looper thread, so the views packed
					// in CollectObj are used there and not on this worker.
					Message msg = handler.obtainMessage();
					msg.what = MSG_DRAW_BOOKLIST;
					msg.obj = obj;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(MSG_ALERT_NO_BOOK);
				}
			}
		}).start();

	}

	public List<Book> getmPrimaryList() {
		return mPrimaryList;
	}

	public void setmPrimaryList(List<Book> mPrimaryList) {
		this.mPrimaryList = mPrimaryList;
	}

	public List<Book> getmMiddleList() {
		return mMiddleList;
	}

	public void setmMiddleList(List<Book> mMiddleList) {
		this.mMiddleList = mMiddleList;
	}

	public List<Book> getmHighList() {
		return mHighList;
	}

	public void setmHighList(List<Book> mHighList) {
		this.mHighList = mHighList;
	}

	/**
	 * 获取小学所有的课本资源
	 */
	public  void getPrimaryAll() {
		// The field gets its new empty list before loading, so a reader during the load sees a
		// list that is still growing; grade index 0 is never requested.
		mPrimaryList = new ArrayList<Book>();
		for (int i = 1; i < Constant.DATA_PRIMART.length; i++) {
			BookList list = BookUtils.getBookList("", Constant.DATA_PRIMART[i], "", "1", "30");
			if (list != null) {
				mPrimaryList.addAll(list.getResults());
				Trace.Info("###primary sep size" + list.getResults().size());
			}
		}
		Trace.Info("primary list size" + mPrimaryList.size());
	}

	/**
	 * 获取初中所有的课本资源
	 */
	public  void getMiddleaAll (){
		// Same loop as getPrimaryAll over the middle-school grade array.
		mMiddleList = new ArrayList<Book>();
		for (int i = 1; i < Constant.DATA_MIDDLE.length; i++) {
			BookList list = BookUtils.getBookList("", Constant.DATA_MIDDLE[i], "", "1", "30");
			if (list != null) {
				Trace.Info("###middle sep size" + list.getResults().size());
				mMiddleList.addAll(list.getResults());
			}
		}
		Trace.Info("middle list size" + mMiddleList.size());
	}

	/**
	 * 获取高中所有的课本资源
	 */
	public void getHighAll  (){
		// Same loop as getPrimaryAll over the high-school grade array.
		mHighList = new ArrayList<Book>();
		for (int i = 1; i < Constant.DATA_HIGH.length; i++) {
			BookList list = BookUtils.getBookList("", Constant.DATA_HIGH[i], "", "1", "30");
			if (list != null) {
				mHighList.addAll(list.getResults());
				Trace.Info("###high sep size" + list.getResults().size());
			}
		}
		Trace.Info("high list size" + mHighList.size());
	}


	//遍历月度、年度、半年套餐，取所有套餐中最晚的未过期到期时间，以及范围内最近的购买时间
	public void getAllPayInfo(final Context context, final Handler handler) {
		// Each outcome below stores a PayInfo and then sends message 0, so the handler has to read
		// the result back from config.
		PayManager.getInstance().getProductInfo(context, "102", new PayInterface.onProductListener() {
			@Override
			public void onSucess(List<ProductPayInfo> list) {
				// A value of 0 in beginDate or validate means nothing has been found yet.
				long beginDate = 0;
				long validate =0;

				long now =0;
				
				try{
					// Network time is used when available; any exception falls back to the device
					// clock.
					now = Utils.getNetTime().getTime();
				}catch(Exception e){
					e.printStackTrace();
					now = System.currentTimeMillis();
				}
				PayInfo pi = new PayInfo();
				if (list != null&&list.size()!=0) {
					for (ProductPayInfo info : list) {
						// One null entry or null price info stops the whole scan and stores a
						// failed result, even if earlier entries matched.
						if(info == null || info.getPriceInfo() == null){
							Trace.Info("#################################2");
							pi.setSucess(false);
							mConfig.setPayInfo(context, pi);
							if(handler != null){
								handler.sendEmptyMessage(0);
							}
							return;
						}

						if (info.getPriceInfo().getProductId().equals("a05d408ad8be4702b18c54eba3130617")) {
							// The branch for this product ID sets the month price and uses a
							// 31-day purchase window.
							pi.setMonthPrice(info.getPriceInfo().getPrice());

							if (info.getPayRecordList() != null && info.getPayRecordList().size() > 0) {//使用本套餐的最长到期时间
								// Only the first pay record is read; it counts only if it lies
								// after now, and the largest such time wins, so with now 500 and
								// times 1000 then 2000, validate ends at 2000.
								long valiTime = info.getPayRecordList().get(0).getValidDate().getTime();

								if (valiTime - now > 0) {
									if(validate ==0){
										validate = valiTime;
									}else{
										if(valiTime - validate >0){
											validate = valiTime;
										}
									}
								} 
							}

							if (info.getPayDateList() != null && info.getPayDateList().size() > 0) {
								for (Date date : info.getPayDateList()) {
									long beginTime = date.getTime();
									// The window is in seconds, 2,678,400 for 31 days, and the
									// millisecond difference is divided by 1000; a purchase 10
									// days ago gives 864,000, which is inside it.
									long halfMin = 60*60*24*31;
									if ((now - beginTime)/1000 <=halfMin) {//从今天往前推一个月，判断是否存在开始交易时间在这个月内
										if(beginDate == 0){
											beginDate = beginTime;
										}else{
											if (beginDate < beginTime) {
												beginDate = beginTime;
											}
										}
										// The loop stops at the first date in list order that is
										// inside the window, and that date is compared with
										// beginDate from other products.
										break;//由于本套餐按月缴纳，所以有时间范围限制，按最新的时间作为购买时间，如果新时间在范围内，旧时间一定在
									}
								}
							}

						} else if (info.getPriceInfo().getProductId().equals("7ce395647c594b2d8f4225b878d1c87a")) {
							// For the product whose price goes to yearPrice, the same rules apply
							// with a 365-day window of 31,536,000 seconds.
							pi.setYearPrice(info.getPriceInfo().getPrice());
							if (info.getPayRecordList() != null && info.getPayRecordList().size() > 0) {//使用本套餐的最长到期时间
								long valiTime = info.getPayRecordList().get(0).getValidDate().getTime();

								if (valiTime - now > 0) {
									if(validate ==0){
										validate = valiTime;
									}else{
										if(valiTime - validate >0){
											validate = valiTime;
										}
									}
								} 
							}

							if (info.getPayDateList() != null && info.getPayDateList().size() > 0) {
								for (Date date : info.getPayDateList()) {
									long beginTime = date.getTime();
									long halfYear = 60*60*24*365;
									if ((now - beginTime)/1000 <=halfYear) {//从今天往前推一年，判断是否存在开始交易时间在这一年内
										if(beginDate == 0){
											beginDate = beginTime;
										}else{
											if (beginDate < beginTime) {
												beginDate = beginTime;
											}
										}
										break;//按最新的时间作为购买时间
									}
								}
							}
						} else if (info.getPriceInfo().getProductId().equals("2cf19164695a41d283ff7da8c85769d3")) {

							// The product whose price goes to halfYearPrice also uses the 365-day
							// window.
							pi.setHalfYearPrice(info.getPriceInfo().getPrice());
							if (info.getPayRecordList() != null && info.getPayRecordList().size() > 0) {//使用本套餐的最长到期时间
								long valiTime = info.getPayRecordList().get(0).getValidDate().getTime();

								if (valiTime - now > 0) {
									if(validate ==0){
										validate = valiTime;
									}else{
										if(valiTime - validate >0){
											validate = valiTime;
										}
									}
								} 
							}

							if (info.getPayDateList() != null && info.getPayDateList().size() > 0) {
								for (Date date : info.getPayDateList()) {
									long beginTime = date.getTime();
									long halfYear = 60*60*24*365;
									if ((now - beginTime)/1000 <=halfYear) {//从今天往前推一年，判断是否存在开始交易时间在这一年内
										if(beginDate == 0){
											beginDate = beginTime;
										}else{
											if (beginDate < beginTime) {
												beginDate = beginTime;
											}
										}

										break;//按最新的时间作为购买时间
									}
								}
							}

						}
					}
					// The user is marked as paid only when some unexpired validity time was found;
					// buyTime stays 0 if no purchase date fell in a window.
					if(validate != 0){
						pi.setPay(true);
						pi.setValidityDay(validate);
						pi.setType(1);
						pi.setBuyTime(beginDate);
					}

					mConfig.setPayInfo(context, pi);
					if(handler != null){
						handler.sendEmptyMessage(0);
					}

				} else {
					// A null or empty product list is stored as a failed lookup.
					Trace.Info("#################################1");
					pi.setSucess(false);
					mConfig.setPayInfo(context, pi);
					if(handler != null){
						handler.sendEmptyMessage(0);
					}
				}
			}

			@Override
			public void onFail(int errorcode) {
				Trace.Info("###onFAIL"+errorcode);
				PayInfo pi = new PayInfo();
				pi.setSucess(false);
				mConfig.setPayInfo(context, pi);//其他错误默认用户未购买会员
				if(handler != null){
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	public void loadAnim(Context context) {
		// The four getters return null until this has been called with a context.
		mLeftAnimIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		mLeftAnimOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		mRightAnimIn = AnimationUtils.loadAnimation(context, R.anim.fragment_right_in);
		mRightAnimOut = AnimationUtils.loadAnimation(context, R.anim.fragment_right_out);
	}

	/**
	 * 获取所有年级课本清单
	 */
	public void getAllGradeList() {
		// The three levels load one after another on a single thread, and getVideoList waits for
		// this thread to finish before it reads the caches.
		mGetGradeListThread = new Thread(new Runnable() {

			@Override
			public void run() {
				getPrimaryAll();
				getMiddleaAll();
				getHighAll();
			}
		});

		mGetGradeListThread.start();
	}

	public Animation getmLeftAnimIn() {
		return mLeftAnimIn;
	}

	public void setmLeftAnimIn(Animation mLeftAnimIn) {
		this.mLeftAnimIn = mLeftAnimIn;
	}

	public Animation getmLeftAnimOut() {
		return mLeftAnimOut;
	}

	public void setmLeftAnimOut(Animation mLeftAnimOut) {
		this.mLeftAnimOut = mLeftAnimOut;
	}

	public Animation getmRightAnimIn() {
		return mRightAnimIn;
	}

	public void setmRightAnimIn(Animation mRightAnimIn) {
		this.mRightAnimIn = mRightAnimIn;
	}

	public Animation getmRightAnimOut() {
		return mRightAnimOut;
	}

	public void setmRightAnimOut(Animation mRightAnimOut) {
		this.mRightAnimOut = mRightAnimOut;
	}

	public int getAnimFlag() {
		// Only stored here; its meaning is set by the callers that use these accessors.
		return animFlag;
	}

	public void setAnimFlag(int animFlag) {
		this.animFlag = animFlag;
	}

}
