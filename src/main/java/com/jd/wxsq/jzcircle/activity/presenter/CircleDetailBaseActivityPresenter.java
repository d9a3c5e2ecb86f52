/*
 * Presents the detail screen of a circle feed: it turns user actions on likes and comments into
 * calls on the shared detail model from CircleDataManager, then applies each response to the feed
 * object and the view. Like toggles and comment adds are subscribed here and end in view updates
 * or toasts. Comment paging and deletion instead return mapped Observables, whose side effects run
 * only as they emit. Comment paging keeps its cursor and loading state in the view's comment
 * manager, so each fetch continues from where the previous one stopped.
 */
package com.jd.wxsq.jzcircle.activity.presenter;

import android.content.Context;
import android.widget.Toast;

import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.activity.model.ICircleDetailBaseActivityModel;
import com.jd.wxsq.jzcircle.activity.view.ICircleDetailBaseActivityView;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.http.CircleCommentAdd;
import com.jd.wxsq.jzcircle.http.CircleCommentDel;
import com.jd.wxsq.jzcircle.http.CircleGetFeedCommentList;
import com.jd.wxsq.jzcircle.http.CircleGetFeedLikeList;
import com.jd.wxsq.jzcircle.http.CircleLikeAdd;
import com.jd.wxsq.jzcircle.http.CircleLikeDel;
import com.jd.wxsq.jzcircle.model.CircleDataManager;
import com.jd.wxsq.jzcircle.model.LoadingState;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CircleDetailBaseActivityPresenter implements ICircleDetailBaseActivityPresenter {

    private ICircleDetailBaseActivityView mView;
    private ICircleDetailBaseActivityModel mModel;
    /**
     * Source tag passed unchanged into every like and comment write request: like add, like
     * delete, comment add and comment delete.
     */
    private String mFrom;


    public CircleDetailBaseActivityPresenter(ICircleDetailBaseActivityView iCircleDetailBaseActivityView, String from) {
        mView = iCircleDetailBaseActivityView;
        mFrom = from;
        // The model comes from the CircleDataManager singleton, so this presenter shares it with
        // any other caller of getCircleDetailBaseActivityModel.
        mModel = CircleDataManager.getInstance().getCircleDetailBaseActivityModel();
    }

    @Override
    public void fetchLikeList(final Context context, final Feed feed, int maxCount) {
        // Requests up to maxCount likes for the feed. On result 0 with a list present, the like
        // bar gets the list, and the feed's like count is replaced by the server's totalCounts
        // rather than the list size. For example, a list of 5 with totalCounts 120 sets the count
        // to 120.
        mModel.fetchLikeList(context, feed.getId(), maxCount)
                .subscribe(new Action1<CircleGetFeedLikeList.Resp>() {
                    @Override
                    public void call(CircleGetFeedLikeList.Resp resp) {
                        int result = resp.result;
                        if (result == 0 && resp.vecLikeInfo != null) {
                            mView.getLikeBarItemView().setVecLikeInfoList(resp.vecLikeInfo);
                            feed.setLikeCounts(resp.totalCounts);
                            // Only a non-empty list gets the extra trailing item.
                            if(resp.vecLikeInfo.size() > 0){
                                //在列表末尾追加一个虚拟项
                                mView.getLikeBarItemView().addVirtualDataLastByViewTypeOrderAndNotifyChanged();
                            }
                        }
                        // APP_CIRCLE_DB_NO_DATA switches the view to its feed-deleted state. Any
                        // other non-zero result leaves the view unchanged.
                        if (result == CircleConstants.APP_CIRCLE_DB_NO_DATA) {
                            mView.feedAlreadyDeleted();
                        }
                    }

                });

    }

    @Override
    public void onLikeStateChange(final Context context, final Feed feed, final UserInfoBean user) {
        // A null feed or user does nothing: no request is made and the view does not change.
        if (feed == null || user == null) {
            return;
        }
        // getIsLike() equal to 1 means the feed is currently liked, so this call removes the like;
        // any other value adds one. Only the like bar is updated from the response. Both branches
        // show the same toast when the request fails.
        if (1 == feed.getIsLike()) {
            mModel.onCircleLikeDel(context, feed, user, mFrom)
                    .subscribe(
                            new Action1<CircleLikeDel.Resp>() {
                                @Override
                                public void call(CircleLikeDel.Resp resp) {
                                    mView.getLikeBarItemView().updateLikeState(user, false);
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Toast.makeText(context, "服务器忙，请稍后再试！", Toast.LENGTH_SHORT).show();
                                }
                            }
                    );

        } else {
            mModel.onCircleLikeAdd(context, feed, user, mFrom)
                    .subscribe(new Action1<CircleLikeAdd.Resp>() {
                        @Override
                        public void call(CircleLikeAdd.Resp resp) {
                            mView.getLikeBarItemView().updateLikeState(user, true);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(context, "服务器忙，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    @Override
    public Observable<ArrayList<Comment>> fetchCommentList(Context context, Feed feed) {
        // Pages by a cursor kept in the view's comment manager: it sends the stored next score and
        // the page size, then stores the server's ddwNextScore as the cursor for the following
        // call. A dwHasMore of 0 marks loading done; any other value marks hasMore. New comments
        // are appended to the manager before the list is passed on, so subscribers see the manager
        // already updated.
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
        // Result codes are handled one by one. The rate-limit, silenced, permanently-silenced and
        // sensitive-word codes only show a toast. The no-data code marks the feed deleted. A
        // result of 0 raises the feed's comment count by one before telling the view. Any other
        // code changes nothing.
        mModel.addComment(context, comment, feed.getUserId(), mFrom).subscribe(new Action1<CircleCommentAdd.Resp>() {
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
                        mView.addCommentSuccess(result, comment);
                        break;
                    default:
                        break;
                }
                // Runs after every response, including error codes reported in result, but not
                // when the request itself fails.
                mView.updateBottomCommentCounts();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.addCommentFailed();
            }
        });
    }

    @Override
    public Observable<Comment> delComment(final Context context, final Comment comment, final Feed feed) {
        // Every emitted response is treated as a successful deletion. The toast, the count
        // decrement (e.g. 8 to 7), the removal from the comment manager and the adapter, and the
        // bottom count refresh all happen inside map, so nothing changes until the caller
        // subscribes and a response arrives.
        return mModel.delComment(context, comment, feed.getUserId(), mFrom).map(new Func1<CircleCommentDel.Resp, Comment>() {
            @Override
            public Comment call(CircleCommentDel.Resp resp) {
                Toast.makeText(context, "评论删除成功！", Toast.LENGTH_SHORT).show();
                feed.setCommentCounts(feed.getCommentCounts() - 1);
                mView.getCommentManager().delete(comment);
                mView.getCommentItemView().notifyItemRemoved(comment);
                mView.updateBottomCommentCounts();
                return comment;
            }
        });
    }

}
