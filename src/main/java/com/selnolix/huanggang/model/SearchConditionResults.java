/*
 * Holds three string lists for the edu_grade, edu_subject and edu_book conditions. The fields
 * start null rather than empty, so a reader gets null until the matching setter has been called.
 */
package com.selnolix.huanggang.model;

import java.util.List;

public class SearchConditionResults {

	private List<String> edu_grade;
	private List<String> edu_subject;
	private List<String> edu_book;

	public List<String> getEdu_grade() {
		return edu_grade;
	}

	public void setEdu_grade(List<String> edu_grade) {
		this.edu_grade = edu_grade;
	}

	public List<String> getEdu_subject() {
		return edu_subject;
	}

	public void setEdu_subject(List<String> edu_subject) {
		this.edu_subject = edu_subject;
	}

	public List<String> getEdu_book() {
		return edu_book;
	}

	public void setEdu_book(List<String> edu_book) {
		this.edu_book = edu_book;
	}

}
