/*
 * Contract for assigning shows to week strings and for querying or removing those assignments;
 * CourseTableUtils implements it over the course table.
 */
package com.selnolix.huanggang.db;

import android.content.Context;

import com.selnolix.huanggang.model.Book;

import java.util.List;

public interface ICourseUtils {
	
	List<Book> getCourseListByWeek(Context context, String week);

	boolean insertCourse(Context context, String url, String showId,
			String week);

	boolean cancelCourse(Context context, String showId, String week);

	List<String> getWeekAdded(Context context, String showId);

	boolean isWeekAdded(Context context, String showId, String week);
	
	boolean deleteWeek(Context context,String week);
	
}
