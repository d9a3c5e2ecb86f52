/*
 * Presents the full comment list of a self-photo feed, using the same shared detail model as the
 * feed detail presenter. Comment paging keeps its cursor and loading state in the view's comment
 * manager and returns a mapped Observable. Adding and deleting comments subscribe here, and when
 * responses arrive they update the feed's comment count, the comment list and the bottom comment
 * layout.
 */
package com.jd.wxsq.jzcircle.activity.presenter;

import android.content.Context;
import android.widget.Toast;

import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.activity.model.ICircleDetailBaseActivityModel;
import com.jd.wxsq.jzcircle.activity.view.ISelfPhotoMoreCommentActivityView;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.http.CircleCommentAdd;
import com.jd.wxsq.jzcircle.http.CircleCommentDel;
import com.jd.wxsq.jzcircle.http.CircleGetFeedCommentList;
import com.jd.wxsq.jzcircle.model.CircleDataManager;
import com.jd.wxsq.jzcircle.model.LoadingState;
import com.jd.wxsq.jzdal.bean.Comment;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SelfPhotoMoreCommentActivityPresenter implements ISelfPhotoMoreCommentActivityPresenter {

    private ISelfPhotoMoreCommentActivityView mView;
    private ICircleDetailBaseActivityModel mModel;
    /**
     * Source tag passed with each comment add and delete request.
     */
    private String mFrom;

    public SelfPhotoMoreCommentActivityPresenter(ISelfPhotoMoreCommentActivityView iSelfPhotoMoreCommentActivityView, String from) {
        mView = iSelfPhotoMoreCommentActivityView;
        mFrom = from;
        // Taken from the CircleDataManager singleton, so this presenter shares the model with the
        // feed detail presenter.
        mModel = CircleDataManager.getInstance().getCircleDetailBaseActivityModel();
    }


    @Override
    public Observable<ArrayList<Comment>> fetchCommentList(Context context, Feed feed) {
        // Sends the stored cursor and the page size. The response's ddwNextScore becomes the next
        // cursor, and a dwHasMore of 0 marks loading done. Comments are added to the manager
        // inside map, before the caller receives them, and only once the returned Observable
        // emits.
        return mModel.fetchCommentList(context, feed.getId(), mView.getCommentManager().getNextScore(), mView.getCommentManager().getFetchCommentCounts())
                .map(new Func1<CircleGetFeedCommentList.Resp, ArrayList<Comment>>() {
                    @Override
                    public ArrayList<Comment> call(CircleGetFeedCommentList.Resp resp) {
                        mView.getCommentManager().setNextScore(resp.ddwNextScore);
                        mView.getCommentManager().setState(resp.dwHasMore == 0 ? LoadingState.State.done : LoadingState.State.hasMore);
                        int commentListSize = resp.vecCommentInfo.size();
                        if (commentListSize > 0) {
                            mView.getCommentManager().addAll(resp.vecCommentInfo);
                        }
                        return resp.vecCommentInfo;
                    }
                });
    }

    @Override
    public void addComment(final Context context, final Comment comment, final Feed feed) {
        // Known error codes show a toast, and the no-data code marks the feed deleted. A result of
        // 0 raises the feed's comment count, e.g. from 3 to 4, before the view adds the comment.
        // Any other code changes nothing.
        mModel.addComment(context, comment, feed.getUserId(), mFrom)
                .subscribe(new Action1<CircleCommentAdd.Resp>() {
                    @Override
                    public void call(CircleCommentAdd.Resp resp) {
                        int result = resp.result;
                        switch (result) {
                            case CircleConstants.APP_CIRCLE_TWS_FREQUEN_LIMIT:
                                Toast.makeText(context, "您评论发布太快了,请稍候再发布", Toast.LENGTH_SHORT).show();
                                break;
                            case CircleConstants.APP_CIRCLE_TWS_CHECK_PROFILE_SILENT:
                                Toast.makeText(context, "你因发表违规评论，已被禁言48小时。请在解禁后发表友善评论哦~", Toast.LENGTH_LONG).show();
                                break;
                            case CircleConstants.APP_CIRCLE_TWS_CHECK_PROFILE_SILENT_FOREVER:
                                Toast.makeText(context, "你因多次发表违规评论，已被永久禁言。如需发表评论，请重新注册账号，并发表友善评论哦~", Toast.LENGTH_LONG).show();
                                break;
                            case CircleConstants.APP_CIRCLE_WORD_FILTER_ERR:
                                Toast.makeText(context, "您输入的信息包含敏感词,请修改后再发布", Toast.LENGTH_SHORT).show();
                                break;
                            case CircleConstants.APP_CIRCLE_DB_NO_DATA:
                                mView.feedAlreadyDeleted();
                                break;
                            case 0:
                                feed.setCommentCounts(feed.getCommentCounts() + 1);
                                mView.addCommentSuccess(result,comment);
                                break;
                            default:
                                break;
                        }
                        // Refreshed after every response code, but not when the request throws; in
                        // that case only addCommentFailed runs.
                        mView.updateBottomCommentLayout();
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.addCommentFailed();
                    }
                });

    }

    @Override
    public void delComment(final Context context, final Comment comment, final Feed feed) {
        // The request is subscribed here, so the caller gets nothing back. Any emitted response
        // counts as success: it lowers the feed's count by one, then removes the comment from the
        // manager and from the list.
        mModel.delComment(context, comment, feed.getUserId(), mFrom).subscribe(new Action1<CircleCommentDel.Resp>() {
            @Override
            public void call(CircleCommentDel.Resp resp) {
                Toast.makeText(context, "评论删除成功！", Toast.LENGTH_SHORT).show();
                feed.setCommentCounts(feed.getCommentCounts() - 1);
                mView.getCommentManager().delete(comment);
                mView.getCommentItemView().notifyItemRemoved(comment);
                mView.updateBottomCommentLayout();
            }
        });

    }


}
