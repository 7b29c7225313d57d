/*
 * Contract for adding, listing, checking and removing favourite shows by show id.
 */
package com.selnolix.huanggang.db;

import android.content.Context;

import com.selnolix.huanggang.model.Book;

import java.util.List;

public interface IFavUtils {

	List<Book> getFavBookList(Context context);

	boolean insertFav(Context context, String url, String showId);

	boolean cancelFav(Context context, String showId);

	boolean isFav(Context context, String showId);

}
