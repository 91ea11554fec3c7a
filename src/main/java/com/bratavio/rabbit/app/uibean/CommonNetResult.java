/*
 * Holds one page of rows for a multi-type list adapter, together with the page number, item count
 * and page count that paging code reads.
 */
package com.bratavio.rabbit.app.uibean;

import com.aizhi.recylerview.adapter.IMulTypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of list rows with its paging numbers.
 */
public class CommonNetResult {

    /**
     * Final and only ever appended to; the getter hands out this same list, so callers see it and
     * can change it.
     */
    private final List<IMulTypeHelper> resultHelperList = new ArrayList<>();
    private int currentPage;
    private int dataCount;
    private int totalPage;

    public void addHelper(IMulTypeHelper helper) {
        resultHelperList.add(helper);
    }

    public List<IMulTypeHelper> getResultHelperList() {
        return resultHelperList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
