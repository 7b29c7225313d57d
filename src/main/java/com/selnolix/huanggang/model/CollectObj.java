/*
 * Carrier that bundles a fetched list of books with the filter strings that produced it and
 * references to the views involved, so one object can hand all of it to UI code. It does no work
 * itself; every field is set and read through plain accessors. Fields that are never set stay
 * null, and conditionType stays -1.
 */
package com.selnolix.huanggang.model;

import android.view.View;
import android.widget.TextView;

import m.android.support.v17.leanback.widget.HorizontalGridView;

import java.util.List;

/**
 * 书籍列表取回后交给界面的消息: 列表, 筛选条件, 以及被选的条件项 (conditionType -1 表示没有)
 */
public class CollectObj {

	/**
	 * The books from this request; null until setList is called.
	 */
	private List<Book> list;
	private String book;
	private String grade;
	private String subject;
	private String condition;
	private TextView conditionView;
	/**
	 * These are live view references, so keeping a CollectObj alive also keeps those views and
	 * their context alive.
	 */
	private HorizontalGridView gradeRv;
	private HorizontalGridView subRv;
	private HorizontalGridView versionRv;
	private int conditionType = -1;
	private View selectView;

	public List<Book> getList() {
		return list;
	}

	public void setList(List<Book> list) {
		this.list = list;
	}

	public String getBook() {
		return book;
	}

	public void setBook(String book) {
		this.book = book;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public TextView getConditionView() {
		return conditionView;
	}

	public void setConditionView(TextView conditionView) {
		this.conditionView = conditionView;
	}

	public HorizontalGridView getGradeRv() {
		return gradeRv;
	}

	public void setGradeRv(HorizontalGridView gradeRv) {
		this.gradeRv = gradeRv;
	}

	public HorizontalGridView getSubRv() {
		return subRv;
	}

	public void setSubRv(HorizontalGridView subRv) {
		this.subRv = subRv;
	}

	public HorizontalGridView getVersionRv() {
		return versionRv;
	}

	public void setVersionRv(HorizontalGridView versionRv) {
		this.versionRv = versionRv;
	}

	public int getConditionType() {
		return conditionType;
	}

	public void setConditionType(int conditionType) {
		this.conditionType = conditionType;
	}

	public View getSelectView() {
		return selectView;
	}

	public void setSelectView(View selectView) {
		this.selectView = selectView;
	}
}
