/*
 * Base fragment that registers with the default EventBus in onCreate and unregisters in onDestroy,
 * turning feed like, unlike, comment add and delete, feed delete, nickname and avatar change
 * events into calls on abstract handlers that subclasses implement. Every subscriber runs on the
 * main thread. Like and comment events with an empty sender tag are dropped before reaching a
 * handler.
 */
package com.jd.wxsq.jzcircle.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.event.FeedAddCommentEvent;
import com.jd.wxsq.event.FeedDelCommentEvent;
import com.jd.wxsq.event.FeedDeleteEvent;
import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.event.UserAvatarChangeEvent;
import com.jd.wxsq.event.UserNameChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 需要订阅圈子事件的Fragment在代码结构上比较类似，写到这里统一处理
 */
public abstract class CircleEventBaseFragment  extends JzBaseFragment{
    /**
     * Per-instance sender tag of the form simple class name, "@", hex hash code (for example
     * "SquareFragment@1a2b"), compared with event.from to skip add-comment events from this same
     * instance.
     */
    protected String from;

    public CircleEventBaseFragment() {
        // references the hotfix hack class so this class can be patched
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        from = getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedLikeEvent(FeedLikeEvent event){
        // Like and unlike share handlerLikeEvent and differ only in the boolean; the sender tag is
        // passed on so the subclass can recognise its own events.
        if(!TextUtils.isEmpty(event.from)){
            handlerLikeEvent(true, event.feedId, event.from);
        }
    }

    public abstract void handlerLikeEvent(boolean isLike, long iFeedId, String from);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedUnlikeEvent(FeedUnlikeEvent event){
        if(!TextUtils.isEmpty(event.from)){
            handlerLikeEvent(false, event.feedId, event.from);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedAddCommentEvent(FeedAddCommentEvent event){
        if(!TextUtils.isEmpty(event.from) && !event.from.equals(from)){
            handlerCommentChangeEvent(true, event.feedId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedDelCommentEvent(FeedDelCommentEvent event){
        // Unlike the add case, this filters by the bare SquareFragment class name, so only events
        // tagged exactly "SquareFragment" are skipped.
        if(!TextUtils.isEmpty(event.from) && !event.from.equals(SquareFragment.class.getSimpleName())){
            handlerCommentChangeEvent(false, event.feedId);
        }
    }

    public abstract void handlerCommentChangeEvent(boolean isAdd, long feedId);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNickNameChangeEvent(UserNameChangeEvent userNameChangeEvent){
        handleNickNameChangeEvent(userNameChangeEvent);
    }
    public abstract void handleNickNameChangeEvent(UserNameChangeEvent userNameChangeEvent);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAvatarChangeEvent(UserAvatarChangeEvent userAvatarChangeEvent){
        handleAvatarChangeEvent(userAvatarChangeEvent);
    }
    public abstract void handleAvatarChangeEvent(UserAvatarChangeEvent userAvatarChangeEvent);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFeedDeleteEvent(FeedDeleteEvent event){
        handleFeedDeleteEvent(event);
    }
    public abstract void handleFeedDeleteEvent(FeedDeleteEvent event);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the onCreate registration so the bus stops delivering
        // events to a destroyed fragment.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
