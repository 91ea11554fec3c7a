/*
 * Adds nothing to CommonNetResult; it only gives search results a type of their own.
 */
package com.bratavio.rabbit.app.uibean;

public class SearchAppNetResult extends CommonNetResult {
}
