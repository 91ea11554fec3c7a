/*
 * Holds one page of comments: paging counters, a score table, the list of comments and the user's
 * own comment, kept apart from that list. The counters default to 0, and the score table and own
 * comment stay null until set. The getter returns the live list.
 */
package com.bratavio.rabbit.app.uibean;

import com.bratavio.rabbit.app.common.bean.CommentHelper;
import com.bratavio.rabbit.app.common.bean.ScoreTableBean;

import java.util.ArrayList;
import java.util.List;

public class CommentNetResult {

    private int currentPage;
    private int totalPage;
    private int dataCount;

    private ScoreTableBean scoreTableBean;
    private List<CommentHelper> appCommentHelperList = new ArrayList<>();
    /**
     * Null unless set; it is not placed in appCommentHelperList unless added there separately.
     */
    private CommentHelper myComment;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setScoreTableBean(ScoreTableBean scoreTableBean) {
        this.scoreTableBean = scoreTableBean;
    }

    public ScoreTableBean getScoreTableBean() {
        return scoreTableBean;
    }

    public void addAppComment(CommentHelper bean){
        if (appCommentHelperList == null){
            appCommentHelperList = new ArrayList<>();
        }
        appCommentHelperList.add(bean);
    }

    public List<CommentHelper> getAppCommentHelperList() {
        return appCommentHelperList;
    }

    public void setMyComment(CommentHelper myComment) {
        this.myComment = myComment;
    }

    public CommentHelper getMyComment() {
        return myComment;
    }
}
