/*
 * Lets the user write a caption for an outfit image and publish it as a circle feed, then
 * optionally share it to an external app. onCreate loads the image from a parcelable goods-match
 * record or from a base64 extra, and it can pre-fill a topic. It also wires an EditText whose
 * coloured spans mark "#topic " and "@name " tokens; the text watcher, key listener and
 * onActivityResult keep those spans in step with txtFriendsList and selectFriends. Pressing
 * release posts message 0 to CircleShareHandler, which builds the feed list through
 * createFeedsList and checkList, uploads the image when needed and sends the CircleFeedAdd
 * request. CircleFeedAddListener then records success locally and shares or navigates, or it sends
 * an error code back to the handler to show a toast.
 */
package com.jd.wxsq.jzcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.commonbusiness.ShareCircleUtils.CircleShareMsg;
import com.jd.wxsq.commonbusiness.ShareCircleUtils.ShareAppID;
import com.jd.wxsq.commonbusiness.ShareGoodsMatchesUtils;
import com.jd.wxsq.event.JsAddMatchEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.frameworks.ui.RadioTextImageButton;
import com.jd.wxsq.frameworks.ui.RadioTextImageButtonGroup;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.FeedForShare;
import com.jd.wxsq.jzcircle.http.CircleFeedAdd;
import com.jd.wxsq.commonbusiness.GoodsMatchUtils;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.CircleFriendsBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen state is split between the EditText's spans and two lists: txtFriendsList holds entries
 * for tokens inserted into the text, and selectFriends holds what the friend picker last returned
 * plus any topic entry. Both lists must be edited together with the spans, or the token checks
 * fall out of step.
 */
public class CircleShareActivity extends JzBaseActivity implements
        OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult for the
     * friend picker, topic list and label list.
     */
    private static final int REQUEST_FRIENDS = 11;
    private static final int REQUEST_TOPIC = 12;
    private static final int REQUEST_LABEL = 13;
    /**
     * Result code set on a successful release so the calling screen can tell that a feed was
     * published.
     */
    public static final int RESULT_RELEASED = 116;
    private Context mContext;
    private RadioTextImageButtonGroup mRadioBtnGroup;
    RadioTextImageButton wx_circle;
    RadioTextImageButton wx_friend;
    RadioTextImageButton qq_zone;
    RadioTextImageButton qq_friend;
    RadioTextImageButton weibo;

    private ImageView atFriendsImageView;

    private ImageView displayImageView;

    private TextView releaseTextView;

    private String base64Data;

    private Bitmap bitmap;

    private EditText commandEditText;

    /**
     * Non-null when the image came in as a parcelable goods-match record; that selects the upload
     * path in the handler and the local-record updates in the listener.
     */
    private GoodsMatchBean shareGoodsMatchBean = null;
    /**
     * Passed to the friend picker as the preselection and replaced wholesale by the picker's
     * result. Topic entries are added here too, so pruning and removeSameUser drop them together
     * with their txtFriendsList entries.
     */
    private ArrayList<CircleFriendsBean> selectFriends = new ArrayList<CircleFriendsBean>();
    /**
     * Entries whose tokens were inserted into the text, kept in insertion order until checkList
     * reorders them by position; createFeedsList prunes those whose token no longer appears.
     */
    private LinkedList<CircleFriendsBean> txtFriendsList = new LinkedList<CircleFriendsBean>();

    // 微信好友=2，微信朋友圈=1，QQ好友=4，QQ空间=3 ，微博=5
    private List<FeedForShare> feedList = new ArrayList<FeedForShare>();
    /**
     * Chosen share target code, 0 for none; onClick toggles it and the success listener maps it to
     * a ShareAppID, so a new code needs a branch in both places.
     */
    private int shareApp = 0;
    /**
     * Entry action from the intent; after a successful goods-match release it decides which screen
     * is opened and which broadcasts are sent.
     */
    private String invokeActionString = "";

    /**
     * Topic of the text. A value of -1 or 0 means none: onCreate defaults it to -1,
     * createFeedsList resets it to 0 and the key listener resets it to -1, while the checks
     * elsewhere test for != -1 or > 0.
     */
    private long topicId = 0;
    private String topicName = "";
    private TextView textNum;
    /**
     * Limit applied to plain text only; characters inside coloured token spans are not counted
     * against it.
     */
    private int maxTxtNum = 100;
    /**
     * True while a release is in flight; it blocks the back key and close button, and only the
     * request listener clears it.
     */
    private boolean upload = false;
    private TextView labelTv;

    /**
     * Sent as dwProperty: 0 for the goods-match image path, 1 for the base64 image path.
     */
    private int dwProperty = 0;
    /**
     * Topic id from the JsTopicId extra. When it is not -1, it takes precedence over topicId in
     * the goods-match request and sends the success path through ShareGoodsMatchesUtils.
     */
    private long mJsTopicId = -1;
    /**
     * Stays -1 until a topic is picked from the list; while it is -1, the key listener keeps the
     * topic that came with the intent from being deleted.
     */
    private long selectTopicId = -1;
    private ImageView topic_iv;
    private ImageView label_iv;

    /**
     * Label chosen from the label list; labelId is sent as sLabelIds, and clearing the label
     * resets both fields to empty strings.
     */
    private String labelName = "";
    private String labelId = "";
    private ImageView label_delete_iv;

    public CircleShareActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_share);
        mContext = this;

        View go_back;
        Intent intent = getIntent();

        // Each extra is read inside its own try, so a failing read falls back to the empty or -1
        // default instead of aborting onCreate.
        try {
            invokeActionString = intent.getStringExtra("actionEntry");
        } catch (Exception e) {
            invokeActionString = "";
        }
        try {
            topicId = intent.getLongExtra("topicId", -1);
        } catch (Exception e) {
            topicId = -1;
        }
        try {
            topicName = intent.getStringExtra("topicName");
            if (topicName == null) {
                topicName = "";
            }
        } catch (Exception e) {
            topicName = "";
        }
        try {
            mJsTopicId = intent.getLongExtra("JsTopicId", -1);
        } catch (Exception e) {
            mJsTopicId = -1;
        }
        // Id of a collocation to delete after a successful image upload; -1 when absent, and only
        // values above 0 trigger the delete.
        needDeleteCollocationId = intent.getLongExtra(
                "needDeleteCollocationId", -1);

        go_back = findViewById(R.id.activity_finish);
        // The close button goes through the same check as the back key, so it does nothing while
        // upload is true.
        go_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7200.1.1");
                CircleShareActivity.this.shouldInterceptBackEvent();
            }
        });

        mRadioBtnGroup = (RadioTextImageButtonGroup) findViewById(R.id.main_radiogroup);

        wx_circle = (RadioTextImageButton) mRadioBtnGroup
                .findViewById(R.id.wx_circle_rb);
        wx_friend = (RadioTextImageButton) mRadioBtnGroup
                .findViewById(R.id.wx_friend_rb);
        qq_zone = (RadioTextImageButton) mRadioBtnGroup
                .findViewById(R.id.qq_zone_rb);
        qq_friend = (RadioTextImageButton) mRadioBtnGroup
                .findViewById(R.id.qq_friend_rb);
        weibo = (RadioTextImageButton) mRadioBtnGroup
                .findViewById(R.id.weibo);

        wx_circle.setOnClickListener(this);
        wx_friend.setOnClickListener(this);
        qq_zone.setOnClickListener(this);
        qq_friend.setOnClickListener(this);
        weibo.setOnClickListener(this);

        // Tapping either the label text or its delete icon removes the chosen label, so it is no
        // longer sent with the request.
        mOnLabelClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                label_delete_iv.setVisibility(View.GONE);
                labelTv.setVisibility(View.GONE);
                labelName = "";
                labelId = "";
            }
        };
        label_delete_iv = (ImageView) findViewById(R.id.label_delete_iv);
        label_delete_iv.setOnClickListener(mOnLabelClickListener);

        atFriendsImageView = (ImageView) findViewById(R.id.at_imageview);
        atFriendsImageView.setOnClickListener(this);

        displayImageView = (ImageView) findViewById(R.id.display_imageview);
        displayImageView.setOnClickListener(this);

        releaseTextView = (TextView) findViewById(R.id.activity_release);
        releaseTextView.setOnClickListener(this);

        commandEditText = (EditText) findViewById(R.id.share_text);
        labelTv = (TextView) findViewById(R.id.label_tv);
        labelTv.setOnClickListener(mOnLabelClickListener);
        textNum = (TextView) findViewById(R.id.text_num);
        TextView topic_tv = (TextView) findViewById(R.id.topic_tv);
        topic_iv = (ImageView) findViewById(R.id.topic_iv);
        label_iv = (ImageView) findViewById(R.id.label_iv);

        topic_iv.setOnClickListener(this);
        label_iv.setOnClickListener(this);

        // A topic from the intent is placed at the start as "#name " in a coloured span and
        // tracked with user id 1 and type 12. createFeedsList, checkList and the topic result use
        // these markers to tell topics from mentions. Example: topicName "Sun" gives "#Sun ", five
        // characters, with the cursor after it at 5.
        if (topicId != -1 && topicName.length() > 0) {
            topic_tv.setVisibility(View.GONE);
            topic_iv.setVisibility(View.GONE);

            SpannableStringBuilder msp = new SpannableStringBuilder();
            commandEditText.setText("#" + topicName + " ");
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(0xff3d82d8);
            String insertString = "#" + topicName + " ";

            msp.insert(0, insertString);
            msp.setSpan(blueSpan, 0, insertString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            commandEditText.setText(msp);
            commandEditText.setSelection(insertString.length());
            // currentIndex starts after the topic, so names picked later are inserted behind it
            // rather than in front.
            currentIndex = commandEditText.getSelectionStart();
            CircleFriendsBean topic = new CircleFriendsBean();
            topic.setDdwUserId(1);
            topic.setsNickName(topicName);
            topic.setType(12);
            txtFriendsList.add(topic);
            selectFriends.add(topic);
        }

        // Long-click is disabled and onCreateActionMode returns false, so the selection action
        // mode never starts and tokens are edited only by typing and deleting, which the watcher
        // and key listener check.
        commandEditText.setLongClickable(false);
        commandEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        commandEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Log.d(TAG, "onCreateActionMode");
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                Log.d(TAG, "onActionItemClicked");
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Log.d(TAG, "onPrepareActionMode");
                return false;
            }
        });

        // Checks every edit: it rebuilds a spannable copy of the text and undoes rejected edits
        // with setText. That call runs this watcher again with the corrected text. Edits that pass
        // only update the plain-text counter.
        commandEditText.addTextChangedListener(new TextWatcher() {
            // Text before the current edit, recorded in beforeTextChanged, so an insertion can be
            // told from a deletion by comparing lengths.
            String editContent = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                Log.i("zh", "addTextChangedListener------>" + s);

                SpannableStringBuilder msp = new SpannableStringBuilder();

                msp.append(commandEditText.getText());
                // 不允许在话题前面插入内容
                if (start == 0 && topicId > 0 && topicName.length() > 0
                        && count > 0 && !(msp.toString().startsWith("#"))
                        && s.toString().length() > editContent.length()) {
                    // Undoes characters typed at position 0 that pushed the topic off the front;
                    // deletions pass because they never make the text longer than editContent.
                    msp.delete(start, start + count);
                    commandEditText.setText(msp);
                    return;
                }

                // An edit that starts strictly inside a token, after its first character and
                // before its end, is undone and the cursor put back. Example: with "@Ann "
                // spanning 0..5, typing at 3 is removed, while typing at 0 or 5 is kept.
                ForegroundColorSpan[] list = msp.getSpans(0,
                        commandEditText.getText().length(),
                        ForegroundColorSpan.class);

                for (ForegroundColorSpan span : list) {
                    int firstSpanIndex = msp.getSpanStart(span);
                    int secondSpanIndex = msp.getSpanEnd(span);

                    // 判断当前节点是否在有一个点的范围内
                    if ((start > firstSpanIndex) && (start < secondSpanIndex)) {
                        msp.delete(start, start + count);
                        commandEditText.setText(msp);
                        currentIndex = start;
                        commandEditText.setSelection(start);
                        return;
                    }
                }
                // A single typed '@' is removed and opens the friend picker; currentIndex keeps
                // its position so the chosen names are inserted where the '@' was.
                if (count == 1 && s.charAt(start) == '@') {
                    if (start + 1 == s.length()) {
                        msp.delete(start, start + 1);
                        commandEditText.setText(msp);
                        currentIndex = start;
                        commandEditText.setSelection(start);
                        startCircleFriendListActivity();
                        return;
                    }
                    boolean insertCircle = true;
                    for (ForegroundColorSpan span : list) {
                        int firstSpanIndex = msp.getSpanStart(span);
                        int secondSpanIndex = msp.getSpanEnd(span);

                        // 判断当前节点是否在有一个点的范围内
                        if ((start > firstSpanIndex)
                                && (start < secondSpanIndex)) {
                            insertCircle = false;
                        }
                    }

                    if (insertCircle) {
                        msp.delete(start, start + 1);
                        commandEditText.setText(msp);
                        currentIndex = start;
                        commandEditText.setSelection(start);
                        startCircleFriendListActivity();
                        return;
                    }
                }

                // Plain length is the full length minus every span's length. Example: "#Sun hello"
                // with "#Sun " spanned over 0..5 has length 10, so plainTextLength is 5 and the
                // counter reads 5/100.
                int plainTextLength = msp.length();
                for (ForegroundColorSpan span : list) {
                    int firstSpanIndex = msp.getSpanStart(span);
                    int secondSpanIndex = msp.getSpanEnd(span);
                    plainTextLength = plainTextLength - (secondSpanIndex - firstSpanIndex);
                }

                // A typed newline becomes a space so the caption stays on one line, and the cursor
                // moves to just after it; over the limit this swap is skipped and the trimming
                // below applies.
                if (start >= 0 && count == 1) {
                    if (s.charAt(start) == '\n'
                            && plainTextLength <= maxTxtNum) {
                        // 将输入的换行符替换为空格
                        msp.replace(start, start + 1, " ");
                        commandEditText.setText(msp);
                        currentIndex = start + 1;
                        commandEditText.setSelection(currentIndex); // 保持光标在修改的地方

                    }
                }

                // The counter is hidden when no plain text remains, even if tokens are present.
                if (plainTextLength > 0) {
                    textNum.setVisibility(View.VISIBLE);
                    if (plainTextLength > maxTxtNum && count > 0) {
                        // Over the limit, this trims the tail of the run just typed so that
                        // exactly maxTxtNum free characters remain. Example: with maxTxtNum 100
                        // and plainTextLength 103, pasting 5 characters at start 20 deletes
                        // 22..25, keeps 2 of the 5, and puts the cursor at 22.
                        msp.delete(maxTxtNum - plainTextLength + count + start, start
                                + count);
                        commandEditText.setText(msp);
                        currentIndex = maxTxtNum - plainTextLength + count + start;
                        try {
                            commandEditText.setSelection(currentIndex); // 保持光标在修改的地方
                        } catch (Exception e) {
                            commandEditText.setSelection(commandEditText
                                    .length());
                        }
                        // Once text has been trimmed to the limit, the counter shows the limit
                        // itself rather than the over-length count.
                        textNum.setText(maxTxtNum + "/" + maxTxtNum);
                    } else {
                        textNum.setText(Math.abs(plainTextLength) + "/" + maxTxtNum);
                    }
                } else {
                    textNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                editContent = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Handles the delete key on key down. When the cursor sits inside a token or just after it
        // (start < cursor <= end), the whole token is removed and its entries dropped from both
        // lists. Returning true consumes the key so the default single-character delete does not
        // also run. Example: "hi @Ann " with the token over 3..8 and the cursor at 8 becomes "hi "
        // with the cursor at 3.
        commandEditText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                try {
                    if (keyCode == KeyEvent.KEYCODE_DEL
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        SpannableStringBuilder msp = new SpannableStringBuilder();

                        msp.append(commandEditText.getText());
                        // The cursor is read before the key takes effect, so it is the position
                        // the delete would apply to.
                        currentIndex = commandEditText.getSelectionStart();

                        ForegroundColorSpan[] list = msp.getSpans(0,
                                commandEditText.getText().length(),
                                ForegroundColorSpan.class);

                        for (int i = 0; i < list.length; i++) {
                            int firstSpanIndex = msp.getSpanStart(list[i]);
                            int secondSpanIndex = msp.getSpanEnd(list[i]);

                            // 判断当前节点是否在有一个点的范围内
                            if ((currentIndex > firstSpanIndex)
                                    && (currentIndex <= secondSpanIndex)) {

                                // The first span returned is protected while a topic from the
                                // intent is set and no other topic has been picked; once
                                // selectTopicId is set, it can be deleted like a mention.
                                if (i == 0 && topicId > 0
                                        && topicName.length() > 0
                                        && selectTopicId == -1) {
                                    // 刚加载页面时，topic不可以删除
                                    // 选择过新topic时，旧的topic可以删除
                                    return true;
                                } else {
                                    // The nickname is recovered by dropping the span's leading '#'
                                    // or '@' and trailing space, then matched against
                                    // selectFriends by trimmed name. If nothing matches, the key
                                    // is still consumed and the text is left as it was.
                                    String removeString = msp.subSequence(
                                            firstSpanIndex, secondSpanIndex)
                                            .toString();
                                    removeString = removeString
                                            .substring(1, removeString.length());
                                    removeString = removeString.trim();

                                    CircleFriendsBean removeCircleFriendsBean = null;
                                    for (CircleFriendsBean cfb : selectFriends) {
                                        if (cfb.getsNickName().trim()
                                                .equals(removeString)) {
                                            removeCircleFriendsBean = cfb;
                                            break;
                                        }
                                    }
                                    if (removeCircleFriendsBean != null) {
                                        msp.delete(firstSpanIndex,
                                                secondSpanIndex);

                                        commandEditText.setText(msp);
                                        currentIndex = firstSpanIndex;
                                        commandEditText
                                                .setSelection(firstSpanIndex); // 保持光标在修改的地方

                                        // This removes the tracked entry with the same user id
                                        // from txtFriendsList.
                                        removeSameUser(txtFriendsList,
                                                removeCircleFriendsBean);
                                        selectFriends
                                                .remove(removeCircleFriendsBean);

                                        // Removing the topic token also clears topicId and
                                        // topicName, so the request carries no topic and text may
                                        // again be typed at position 0.
                                        if (removeCircleFriendsBean.getType() == 12) {
                                            topicId = -1;
                                            topicName = "";
                                        }
                                        return true;
                                    }
                                    return true;
                                }

                            }

                        }
                    }
                } catch (Exception e) {
                    // After an exception the listener returns false, so the default delete still
                    // runs.
                    e.printStackTrace();
                }
                return false;
            }
        });

        // The image comes from one of two sources: a goods-match record under "goodsMatch" takes
        // priority, otherwise a non-empty base64 string is used; with neither, the screen closes
        // at once.
        try {
            shareGoodsMatchBean = intent.getParcelableExtra("goodsMatch");
        } catch (Exception e) {
            // If reading the parcelable throws, an empty record is used, and being non-null it
            // still selects the goods-match path.
            shareGoodsMatchBean = new GoodsMatchBean();
        }
        try {
            base64Data = intent.getStringExtra("base64Data");
        } catch (Exception e) {
            base64Data = "";
        }
        if (shareGoodsMatchBean != null) {
            // The goods-match image is shown from its local file path.
            ImageLoader.getInstance().displayImage(
                    "file://" + shareGoodsMatchBean.getgMatchUrl(),
                    displayImageView, R.drawable.empty_photo,
                    R.drawable.empty_photo, R.drawable.empty_photo);
            dwProperty = 0;
        } else if (base64Data != null && base64Data.length() > 0) {
            dwProperty = 1;
            try {
                dapeiId = intent.getLongExtra("dapeiId", 0);
            } catch (Exception e) {
                dapeiId = 0;
            }
            try {
                imgUrl = intent.getStringExtra("imgUrl");
            } catch (Exception e) {
                imgUrl = "";
            }

            // imgUrl is cut to start one character before its first "jfs". Example:
            // "x/y/jfs/a.jpg" becomes "/jfs/a.jpg", which is later sent as sCollocationPic.
            imgUrl = imgUrl.substring(imgUrl.indexOf("jfs") - 1,
                    imgUrl.length());
            try {
                wid = intent.getLongExtra("wid", 0);
            } catch (Exception e) {
                wid = 0;
            }
            // 获取到base64Data,还原为字节数组进而还原图片
            byte[] bitmapArray;
            // The base64 extra is decoded into the bitmap field, which is shown here, shared after
            // a successful release and recycled in onDestroy.
            bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
            displayImageView.setImageBitmap(bitmap);
        } else {
            this.finish();
        }

    }

    /**
     * Closes the screen only when no release is in flight; it returns true in every case, so the
     * back event is treated as handled here either way.
     */
    @Override
    protected boolean shouldInterceptBackEvent() {
        if (!upload) {
            this.finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cursor is saved because the picker screens come back through onActivityResult, which
        // inserts tokens at currentIndex.
        if (commandEditText != null) {
            currentIndex = commandEditText.getSelectionStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so this picks up the selection set after any
        // tokens were inserted.
        if (commandEditText != null) {
            currentIndex = commandEditText.getSelectionStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases image-loader memory and recycles the decoded bitmap; the null check covers the
        // goods-match path, where no bitmap was decoded.
        ImageLoader.getInstance().clearMemoryCache(this);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each share button toggles its own target code: tapping the selected target again
        // unchecks it and sets shareApp back to 0, otherwise its code is stored and its button
        // checked.
        int id = v.getId();
        if (id == R.id.wx_circle_rb) {
            PtagUtils.addPtag("7200.1.5");
            if (shareApp == 1) {
                wx_circle.setChecked(false);
                shareApp = 0;
            } else {
                shareApp = 1;
                wx_friend.setChecked(true);
                wx_circle.setChecked(true);
            }

        } else if (id == R.id.wx_friend_rb) {
            PtagUtils.addPtag("7200.1.6");
            if (shareApp == 2) {
                wx_friend.setChecked(false);
                shareApp = 0;
            } else {
                shareApp = 2;
                wx_circle.setChecked(true);
                wx_friend.setChecked(true);
            }

        } else if (id == R.id.qq_zone_rb) {
            PtagUtils.addPtag("7200.1.7");
            if (shareApp == 3) {
                qq_zone.setChecked(false);
                shareApp = 0;
            } else {
                qq_friend.setChecked(true);
                qq_zone.setChecked(true);
                shareApp = 3;
            }

        } else if (id == R.id.qq_friend_rb) {
            PtagUtils.addPtag("7200.1.8");
            if (shareApp == 4) {
                qq_friend.setChecked(false);
                shareApp = 0;
            } else {
                shareApp = 4;
                qq_zone.setChecked(true);
                qq_friend.setChecked(true);
            }

        } else if (id == R.id.weibo) {
            PtagUtils.addPtag("7200.1.9");
            if (shareApp == 5) {
                weibo.setChecked(false);
                shareApp = 0;
            } else {
                shareApp = 5;
                wx_circle.setChecked(true);
                weibo.setChecked(true);
            }
        } else if (id == R.id.at_imageview) {
            PtagUtils.addPtag("7200.1.4");
            startCircleFriendListActivity();

        } else if (id == R.id.activity_release) {
            PtagUtils.addPtag("7200.1.2");

            // The release button is disabled before message 0 is posted, so a second tap cannot
            // send a second request; handler cases 1 to 5 make it clickable again.
            releaseTextView.setClickable(false);
            // The handler does the work on a later pass of the main loop, after this click has
            // returned.
            mHandler.sendEmptyMessage(0);

            if (!("".equals(commandEditText.getText().toString().trim()))) {
                PtagUtils.addPtag("7200.1.3");
            }

        } else if (id == R.id.topic_iv) {
            PtagUtils.addPtag("7200.1.9", 1);
            startTopicListActivity();
        } else if (id == R.id.label_iv) {
            PtagUtils.addPtag("7200.1.11", 1);
            startLableListActivity();
        }
    }

    /**
     * Insertion point for tokens returned by the picker screens; the watcher, key listener,
     * onPause and onResume keep it current, and each inserted token advances it.
     */
    private int currentIndex;

    /**
     * 启动到 朋友列表 页
     */
    private void startCircleFriendListActivity() {
        // The current selection, topic entries included, is handed over as "selected_friends"
        // inside a bundle under "data" as a preselection; the picker is started by action rather
        // than by class.
        Intent intent = new Intent();

        // 判断是否有预先选中的数据
        if (selectFriends.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("selected_friends", selectFriends);
            intent.putExtra("data", bundle);
        }

        intent.setAction("com.jd.wxsq.jzcircle.activity.CircleFriendsListActivity");
        this.startActivityForResult(intent, REQUEST_FRIENDS);
    }

    private void startTopicListActivity() {
        Intent intent = new Intent();
        intent.setClass(this, TopicListActivity.class);
        // The current topic id goes along, -1 or 0 when none is set.
        intent.putExtra("id", topicId);
        this.startActivityForResult(intent, REQUEST_TOPIC);
    }

    private void startLableListActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LabelListActivity.class);
        // The current label id goes along as "id", an empty string when none is set.
        intent.putExtra("id", labelId);
        this.startActivityForResult(intent, REQUEST_LABEL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ForegroundColorSpan blueSpan;
        SpannableStringBuilder msp;
        String insertString;
        boolean notFound;

        switch (requestCode) {
            // 获取 从朋友列表 页返回的结果
            case REQUEST_FRIENDS:
                if (resultCode == RESULT_OK && data != null) {
                    // The picker's list replaces selectFriends wholesale. It is then matched
                    // against the text in two passes: names not yet in txtFriendsList are
                    // inserted, and tokens for entries no longer selected are deleted.
                    selectFriends = data
                            .getParcelableArrayListExtra("friends");

                    msp = new SpannableStringBuilder();
                    msp.append(commandEditText.getText());

                    ForegroundColorSpan[] oldSpanList = msp
                            .getSpans(0, commandEditText.getText().length(),
                                    ForegroundColorSpan.class);
                    // If the saved cursor lies inside a token, it moves to that token's end so a
                    // new token is not inserted in the middle of another.
                    for (ForegroundColorSpan span : oldSpanList) {
                        int firstSpanIndex = msp.getSpanStart(span);
                        int secondSpanIndex = msp.getSpanEnd(span);
                        // 判断当前节点是否在有一个点的范围内
                        if ((currentIndex > firstSpanIndex)
                                && (currentIndex < secondSpanIndex)) {
                            currentIndex = secondSpanIndex;
                        }

                    }
                    // Matching is by user id, so a friend already present is not inserted twice.
                    // Each new one is added to txtFriendsList at the index equal to the current
                    // span count and inserted as "@name " at currentIndex, which then advances.
                    // Example: currentIndex 4 and name "Ann" insert 5 characters and leave
                    // currentIndex at 9.
                    for (CircleFriendsBean m : selectFriends) {
                        m.setType(11);
                        notFound = true;
                        for (CircleFriendsBean b : txtFriendsList) {
                            if (b.getDdwUserId() == m.getDdwUserId()) {
                                notFound = false;
                                break;
                            }
                        }

                        if (notFound) {
                            blueSpan = new ForegroundColorSpan(0xff3d82d8);
                            ForegroundColorSpan[] list = msp.getSpans(0,
                                    msp.length(), ForegroundColorSpan.class);

                            txtFriendsList.add(list.length, m);
                            insertString = "@" + m.getsNickName() + " ";
                            msp.insert(currentIndex, insertString);
                            msp.setSpan(
                                    blueSpan,
                                    currentIndex,
                                    currentIndex + insertString.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            currentIndex += insertString.length();

                        }
                    }
                    // Entries missing from the new selection are dropped along with the first span
                    // whose text, without prefix and trailing space, equals the nickname.
                    // currentIndex is pulled back when the deleted span lay before it. Example:
                    // deleting a span over 2..7 with currentIndex 10 leaves currentIndex at 5.
                    Iterator<CircleFriendsBean> iterator = txtFriendsList
                            .iterator();
                    while (iterator.hasNext()) {
                        CircleFriendsBean m = iterator.next();
                        notFound = true;
                        for (CircleFriendsBean b : selectFriends) {
                            if (b.getDdwUserId() == m.getDdwUserId()) {
                                notFound = false;
                                break;
                            }
                        }
                        if (notFound) {
                            iterator.remove();
                            String removeString;
                            int firstSpanIndex;
                            int secondSpanIndex;
                            ForegroundColorSpan[] removeSpanList = msp
                                    .getSpans(0, msp.length(),
                                            ForegroundColorSpan.class);
                            for (ForegroundColorSpan span : removeSpanList) {
                                firstSpanIndex = msp.getSpanStart(span);
                                secondSpanIndex = msp.getSpanEnd(span);

                                removeString = msp.subSequence(firstSpanIndex,
                                        secondSpanIndex).toString().trim();
                                removeString = removeString.substring(1);

                                if (removeString.equals(m.getsNickName()
                                        .trim())) {
                                    msp.delete(firstSpanIndex, secondSpanIndex);
                                    if (currentIndex >= secondSpanIndex)
                                        currentIndex = currentIndex
                                                - (secondSpanIndex - firstSpanIndex);
                                    break;

                                }

                            }

                        }

                    }

                    commandEditText.setText(msp);
                    // The cursor is placed one character before the end, never below 0 for empty
                    // text.
                    commandEditText.setSelection(Math.max(0, commandEditText.length() - 1));
                }

                break;

            case REQUEST_TOPIC:
                if (resultCode == RESULT_OK && data != null) {
                    String name = data.getStringExtra("name");
                    if (name == null) {
                        name = "";
                    }
                    selectTopicId = data.getLongExtra("id", -1);
                    msp = new SpannableStringBuilder();
                    msp.append(commandEditText.getText());
                    // 取得所有EditText里的Spannable
                    ForegroundColorSpan[] oldSpanList = msp
                            .getSpans(0, commandEditText.getText().length(),
                                    ForegroundColorSpan.class);

                    // An existing topic is replaced only when both the new and the current topic
                    // are set. The old token is taken to sit at position 0 and is cut as its name
                    // length plus 2, for the '#' and the trailing space. Example: old topic "Sun"
                    // removes the first 5 characters "#Sun ". Its selectFriends entry is found by
                    // user id 1.
                    if (selectTopicId != -1 && name.length() > 0
                            && topicName.length() > 0 && topicId != -1) {
                        // 删除原有的话题
                        Iterator<CircleFriendsBean> iterator = txtFriendsList
                                .iterator();
                        while (iterator.hasNext()) {
                            CircleFriendsBean b = iterator.next();
                            if (b.getType() == 12) {
                                try {
                                    msp.delete(0, b.getsNickName().length() + 2);
                                    iterator.remove();
                                    removeSameUser(selectFriends, b);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }

                    // The new topic is inserted at position 0 in its own span and tracked in both
                    // lists with user id 1 and type 12, matching the entries onCreate makes.
                    blueSpan = new ForegroundColorSpan(0xff3d82d8);
                    insertString = "#" + name + " ";
                    msp.insert(0, insertString);
                    msp.setSpan(blueSpan, 0, insertString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commandEditText.setText(msp);
                    commandEditText.setSelection(insertString.length());
                    currentIndex = commandEditText.getSelectionEnd();
                    CircleFriendsBean topic = new CircleFriendsBean();
                    topic.setDdwUserId(1);
                    topic.setsNickName(name);
                    topic.setType(12);
                    txtFriendsList.add(topic);
                    selectFriends.add(topic);
                    commandEditText.setText(msp);
                    commandEditText.setSelection(commandEditText.length() - 1);
                    // Once stored, topicName and topicId make the next pick replace this topic,
                    // and the non -1 selectTopicId lets the key listener delete it.
                    topicName = name;
                    topicId = selectTopicId;
                }
                break;
            case REQUEST_LABEL:
                // The picked label is shown with its delete icon; this case then falls into
                // default, which only breaks.
                if (resultCode == RESULT_OK && data != null) {
                    labelName = data.getStringExtra("name");
                    labelId = data.getStringExtra("id");
                    labelTv.setText(labelName);
                    labelTv.setVisibility(View.VISIBLE);
                    label_delete_iv.setVisibility(View.VISIBLE);
                }
            default:
                break;

        }

    }

    private void createFeedsList() {
        String txtItemContent;
        FeedForShare txt;
        try {
            String content = commandEditText.getText().toString();

            // Entries whose token text is gone are pruned first, walking backwards so removals do
            // not shift entries not yet visited. Topic entries, user id 1, are checked as "#name"
            // and their removal clears topicId and topicName; other entries are checked as
            // "@name".
            for (int i = txtFriendsList.size() - 1; i >= 0; i--) {
                CircleFriendsBean b = txtFriendsList.get(i);
                if (b.getDdwUserId() == 1) {
                    if (!content.contains("#"
                            + txtFriendsList.get(i).getsNickName())) {
                        txtFriendsList.remove(b);
                        selectFriends.remove(b);
                        topicId = 0;
                        topicName = "";
                    }
                } else {
                    if (!content.contains("@"
                            + txtFriendsList.get(i).getsNickName())) {
                        txtFriendsList.remove(b);
                        selectFriends.remove(b);
                    }
                }
            }

            // With the list ordered by position, the text is cut into feed items: leading text,
            // then a topic or at item for each entry, each followed by the text up to the next
            // token or the end.
            LinkedList<CircleFriendsBean> txtResultList = checkList();
            feedList.clear();
            if (txtResultList.size() > 0) {
                // 第一个话题或@的文字
                if (txtResultList.get(0).getDdwUserId() == 1) {
                    txtItemContent = "#" + topicName;

                } else {
                    txtItemContent = "@" + txtResultList.get(0).getsNickName();

                }
                // 把字符串@之前的内容做为一个独立的feed添加进来
                if (!(content.startsWith("#")) && !(content.startsWith("@"))) {
                    txt = new FeedForShare("text", "", "",
                            content.substring(0, content.indexOf(txtItemContent))
                                    .trim());
                    feedList.add(txt);
                }

                // 将"@"格式化
                for (int i = 0; i < txtResultList.size(); i++) {
                    if (txtResultList.get(i).getDdwUserId() == 1) {
                        txtItemContent = "#" + topicName;
                        FeedForShare topic = new FeedForShare("topic",
                                ConvertUtil.toString(topicId), topicName, "");
                        // Topic items go to the front of feedList, ahead of any leading text.
                        // Example: "#Sun @Ann hello" gives topic Sun, an empty text item for the
                        // space between the tokens, at Ann, then text "hello".
                        feedList.add(0, topic);

                    } else {
                        // Mention items carry the user id as a string and the nickname.
                        txtItemContent = "@" + txtResultList.get(i).getsNickName();
                        FeedForShare at = new FeedForShare(
                                "at",
                                String.valueOf(txtResultList.get(i)
                                        .getDdwUserId()), txtResultList.get(i)
                                        .getsNickName(), "");
                        feedList.add(at);
                    }
                    // Positions come from indexOf, which finds the first occurrence of the token
                    // text; after the last entry, the remainder is added only when characters
                    // follow the token.
                    if (i == (txtResultList.size() - 1)) {
                        if (content.indexOf(txtItemContent)
                                + txtItemContent.length() < content.length()) {
                            txt = new FeedForShare("text", "", "",
                                    content.substring(
                                            content.indexOf(txtItemContent)
                                                    + txtItemContent.length(),
                                            content.length()).trim());
                            feedList.add(txt);
                        }
                    } else {
                        int index = content.indexOf(txtItemContent)
                                + txtItemContent.length();
                        if (txtResultList.get(i + 1).getDdwUserId() == 1) {
                            txtItemContent = "#" + topicName;
                        } else {
                            txtItemContent = "@"
                                    + txtResultList.get(i + 1).getsNickName();
                        }
                        // If the next token's text is found before the end of this one, substring
                        // throws and the text item between them is skipped.
                        try {
                            txt = new FeedForShare("text", "", "",
                                    content.substring(index,
                                            content.indexOf(txtItemContent))
                                            .trim());
                            feedList.add(txt);
                        } catch (Exception e) {
                        }
                    }

                }
            } else {
                // With no tokens, the whole trimmed content becomes one text item; empty content
                // leaves feedList empty.
                if (content.length() > 0) {
                    txt = new FeedForShare("text", "", "", content.trim());
                    feedList.add(txt);
                }
            }

        } catch (Exception e) {
            // On an exception feedList keeps whatever was built so far, and the handler still
            // sends it.
            e.printStackTrace();
        }
    }

    /**
     * 检查@的顺序
     */
    private LinkedList<CircleFriendsBean> checkList() {
        // Sorts txtFriendsList in place, not a copy, by where each token first appears in the
        // text; every pair is compared and swapped when the earlier entry's token comes later.
        // Example: [Ann, Bob] with text "@Bob hi @Ann" compares indexes 8 and 0 and becomes [Bob,
        // Ann]. Lists of zero or one entry come back untouched.
        int size;
        String beforeNickName;
        String afterNickName;
        String content;
        LinkedList<CircleFriendsBean> txtResultList;
        if (txtFriendsList.size() <= 1) {
            txtResultList = txtFriendsList;
        } else {
            txtResultList = txtFriendsList;
            size = txtResultList.size();
            content = commandEditText.getText().toString();
            for (int i = 0; i < size - 1; i++) {
                for (int j = i + 1; j < size; j++) {
                    beforeNickName = txtResultList.get(i).getsNickName();
                    afterNickName = txtResultList.get(j).getsNickName();

                    if (txtResultList.get(i).getDdwUserId() == 1) {
                        beforeNickName = "#" + beforeNickName;
                    } else {
                        beforeNickName = "@" + beforeNickName;
                    }
                    if (txtResultList.get(j).getDdwUserId() == 1) {
                        afterNickName = "#" + afterNickName;
                    } else {
                        afterNickName = "@" + afterNickName;
                    }
                    if (content.indexOf(beforeNickName) > content
                            .indexOf(afterNickName)) {
                        CircleFriendsBean circleFriendsBean = txtResultList
                                .get(i);
                        txtResultList.set(i, txtResultList.get(j));
                        txtResultList.set(j, circleFriendsBean);
                    }
                }
            }
        }

        return txtResultList;
    }

    /**
     * Removes only the first entry whose user id equals bean's, then stops. Matching is by id, not
     * identity, so an equal entry from the other list still matches. Every topic entry has user id
     * 1, so for a topic this removes the first topic entry.
     */
    static void removeSameUser(List<CircleFriendsBean> list, CircleFriendsBean bean) {
        Iterator<CircleFriendsBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getDdwUserId() == bean.getDdwUserId()) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Values read on the base64 path in onCreate and sent as the collocation id, picture and user
     * id of the request.
     */
    private String imgUrl;

    private long dapeiId;

    private long wid;


    private View.OnClickListener mOnLabelClickListener;
    private long needDeleteCollocationId = -1;

    /**
     * Created with the activity on the main thread, so its messages are handled on the main
     * thread.
     */
    private Handler mHandler = new CircleShareHandler(this);

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive; a
     * message is dropped once the activity is gone. Message 0 starts a release, and messages 1 to
     * 5 end one with a toast.
     */
    private static class CircleShareHandler extends Handler {
        private WeakReference<CircleShareActivity> mCircleShareActivity;

        public CircleShareHandler(CircleShareActivity activity) {
            mCircleShareActivity = new WeakReference<CircleShareActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CircleShareActivity activity = mCircleShareActivity.get();
            if (activity == null) {
                return;
            }
            // The request object is created for every message but filled only by case 0.
            final CircleFeedAdd.Req req = new CircleFeedAdd.Req();
            switch (msg.what) {
                case 0: {
                    // upload is set here rather than on the click, and only the request listener
                    // clears it again.
                    activity.upload = true;
                    activity.showLoading(false);
                    activity.createFeedsList();
                    // The feed list is wrapped as {"feed":[...]} and kept in mFeedMsg, because the
                    // upload callback reads it later.
                    String sMsg = "{\"feed\":" + GsonUtils.objectToJsonString(activity.feedList) + "}";
                    activity.mFeedMsg = sMsg;
                    // An empty base64 string means the goods-match path: the image is uploaded
                    // first and the request is sent from the callback.
                    if (activity.base64Data == null || activity.base64Data.length() <= 0) {
                        ShareGoodsMatchesUtils
                                .uploadGoodsMatchImageAndGetCollocationId(
                                        activity,
                                        activity.shareGoodsMatchBean,
                                        new ShareGoodsMatchesUtils.UploadFinishCallBack() {

                                            @Override
                                            public void uploadFinishCallBack(
                                                    int retcode,
                                                    String msg,
                                                    GoodsMatchBean goodsMatchBean) {
                                                // Only retcode 2 goes on to publish; -1 and -2 post
                                                // message 5, and other codes post nothing.
                                                if (retcode == 2) {
                                                    // The uploaded record is saved locally; its result
                                                    // callback does nothing.
                                                    GoodsMatchesDao
                                                            .getInstance(activity)
                                                            .addGoodsMatch(
                                                                    goodsMatchBean,
                                                                    new IDaoResultListener() {

                                                                        @Override
                                                                        public void onResult(
                                                                                int cmd,
                                                                                HashMap<String, Object> req,
                                                                                HashMap<String, Object> resp) {
                                                                        }
                                                                    });
                                                    // When an id to replace was passed in, the old
                                                    // collocation is deleted on the server and from the
                                                    // local store, both without a callback.
                                                    if (activity.needDeleteCollocationId > 0) {
                                                        List<String> collocationIdList = new ArrayList<String>();
                                                        collocationIdList
                                                                .add(ConvertUtil
                                                                        .toString(activity.needDeleteCollocationId));
                                                        GoodsMatchUtils
                                                                .getInstance()
                                                                .deleteCollocationById(
                                                                        activity,
                                                                        collocationIdList,
                                                                        null);
                                                        GoodsMatchesDao
                                                                .getInstance(
                                                                        activity)
                                                                .deleteGoodsMatchByDapeiId(
                                                                        activity.needDeleteCollocationId,
                                                                        null);
                                                    }
                                                    // The collocation id, uploaded picture and user id
                                                    // come from the record the upload returned, not from
                                                    // shareGoodsMatchBean.
                                                    req.ddwCollocationId = ConvertUtil
                                                            .toString(goodsMatchBean
                                                                    .getgMatchDaPeiId());
                                                    req.sCollocationPic = String
                                                            .valueOf(goodsMatchBean
                                                                    .getgMatchUploadUrl());
                                                    req.sMsg = activity.mFeedMsg;
                                                    // The topic id sent prefers mJsTopicId when it is
                                                    // not -1; the base64 path below always sends
                                                    // topicId.
                                                    req.dwTopicId = ConvertUtil.toString(activity.mJsTopicId != -1 ? activity.mJsTopicId
                                                            : activity.topicId);
                                                    req.sTopicName = activity.topicName;
                                                    req.sLabelIds = activity.labelId;
                                                    req.ddwUserId = ConvertUtil
                                                            .toString(goodsMatchBean
                                                                    .getWid());
                                                    req.dwProperty = activity.dwProperty;
                                                    HttpJson.get(
                                                            activity,
                                                            "http://circle.example/appcircle/CircleFeedAdd",
                                                            req,
                                                            "",
                                                            new CircleFeedAddListener(
                                                                    activity));
                                                } else if (retcode == -1
                                                        || retcode == -2) {
                                                    // obtainMessage takes a pooled Message; message 5
                                                    // shows the network-error toast and re-enables
                                                    // release.
                                                    Message m = activity.mHandler
                                                            .obtainMessage();
                                                    m.what = 5;
                                                    activity.mHandler
                                                            .sendMessage(m);
                                                }
                                            }
                                        });
                    } else {
                        // On the base64 path the request is built from the values read in onCreate
                        // and sent at once.
                        req.ddwCollocationId = ConvertUtil.toString(activity.dapeiId);
                        req.sCollocationPic = String.valueOf(activity.imgUrl);
                        req.sMsg = sMsg;
                        req.dwTopicId = ConvertUtil.toString(activity.topicId);
                        req.sTopicName = activity.topicName;
                        req.sLabelIds = activity.labelId;
                        req.ddwUserId = ConvertUtil.toString(activity.wid);
                        req.dwProperty = activity.dwProperty;
                        HttpJson.get(activity, "http://circle.example/appcircle/CircleFeedAdd", req, "", new CircleFeedAddListener(activity));
                    }
                    break;
                }
                // Cases 1 to 5 end a release the same way: hide loading, make release clickable
                // and show a toast naming the failure: network failure, sensitive words, already
                // published, login check error or network error.
                case 1: {
                    activity.dismissLoading();
                    activity.releaseTextView.setClickable(true);
                    JzToast.makeText(activity, "网络连接失败，请重试！！！", JzToast.DELAY_1500).show();
                    break;
                }

                case 2: {
                    activity.dismissLoading();
                    activity.releaseTextView.setClickable(true);
                    JzToast.makeText(activity, "您输入的内容包含敏感词，无法发布！",
                            1500).show();
                    break;
                }
                case 3: {
                    activity.dismissLoading();
                    activity.releaseTextView.setClickable(true);
                    JzToast.makeText(activity, "此搭配已发布过，无法再次发布！", JzToast.DELAY_1500).show();
                    break;
                }
                case 4: {
                    activity.dismissLoading();
                    activity.releaseTextView.setClickable(true);
                    JzToast.makeText(activity, "登录校验错误，请重新登录！", JzToast.DELAY_1500).show();
                    break;
                }
                case 5: {
                    activity.dismissLoading();
                    activity.releaseTextView.setClickable(true);
                    JzToast.makeText(activity, "网络异常，请检查您的网络", JzToast.DELAY_1500).show();
                    break;
                }
                default:
                    break;

            }
        }
    }

    /**
     * Feed JSON of the current release, set by handler case 0 before the image upload callback
     * reads it.
     */
    private String mFeedMsg = "";

    /**
     * Receives the CircleFeedAdd response; like the handler, it holds the activity weakly and does
     * nothing once the activity is gone.
     */
    private static class CircleFeedAddListener extends HttpListener<CircleFeedAdd.Req, CircleFeedAdd.Resp> {
        private WeakReference<CircleShareActivity> mCircleShareActivity;

        public CircleFeedAddListener(CircleShareActivity activity) {
            mCircleShareActivity = new WeakReference<CircleShareActivity>(
                    activity);
        }


        @Override
        public void onFailure(String url, CircleFeedAdd.Req req, Exception e) {
            CircleShareActivity activity = mCircleShareActivity.get();
            if (activity != null) {
                activity.upload = false;
                activity.mHandler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onSuccess(String url, CircleFeedAdd.Req req, CircleFeedAdd.Resp resp) {
            CircleShareActivity activity = mCircleShareActivity.get();
            if (activity != null) {
                activity.upload = false;
                activity.dismissLoading();
                // "0" means success. 5202 means already published and also marks the local record
                // as released; APP_CIRCLE_WORD_FILTER_ERR means sensitive words;
                // APP_CIRCLE_LOGIN_ERR means a login check error. Any other result is a generic
                // failure.
                if ("0".equals(resp.result)) {
                    // RESULT_RELEASED tells the caller a feed was published, and the shared
                    // preference records the share status under DapeiShareActivity's key.
                    activity.setResult(RESULT_RELEASED);
                    SharedPreferenceUtils.putInt(activity,
                            DapeiShareActivity.SHARE_STATUS_KEY, DapeiShareActivity.SHARE_STATUS_SUCCESS);
                    // With a JsTopicId, the goods-match record is marked released and shared
                    // through ShareGoodsMatchesUtils when a target was chosen. A JsAddMatchEvent
                    // with result 0 is then posted on the default EventBus before the screen
                    // closes.
                    if (activity.mJsTopicId != -1) {
                        activity.shareGoodsMatchBean.setRelease_state(1);
                        GoodsMatchesDao
                                .getInstance(activity)
                                .modifyGoodsMatchByDapeiId(
                                        activity.shareGoodsMatchBean
                                                .getgMatchDaPeiId(),
                                        activity.shareGoodsMatchBean,
                                        new IDaoResultListener() {

                                            @Override
                                            public void onResult(
                                                    int cmd,
                                                    HashMap<String, Object> req,
                                                    HashMap<String, Object> resp) {
                                            }
                                        });
                        ShareGoodsMatchesUtils shareGoodsMatchesUtils = new ShareGoodsMatchesUtils(
                                activity);

                        if (activity.shareApp == 1) {
                            shareGoodsMatchesUtils.share(
                                    activity.shareGoodsMatchBean,
                                    ShareAppID.WX_CIRCLE);
                        } else if (activity.shareApp == 2) {
                            shareGoodsMatchesUtils.share(
                                    activity.shareGoodsMatchBean,
                                    ShareAppID.WX_FRIEND);
                        } else if (activity.shareApp == 3) {
                            shareGoodsMatchesUtils.share(
                                    activity.shareGoodsMatchBean,
                                    ShareAppID.QQ_ZONE);
                        } else if (activity.shareApp == 4) {
                            shareGoodsMatchesUtils.share(
                                    activity.shareGoodsMatchBean,
                                    ShareAppID.QQ_FRIEND);
                        } else if (activity.shareApp == 5) {
                            shareGoodsMatchesUtils.share(
                                    activity.shareGoodsMatchBean,
                                    ShareAppID.WEIBO);
                        }
                        JsAddMatchEvent event = new JsAddMatchEvent();
                        event.result = 0;
                        EventBus.getDefault().post(event);
                        activity.finish();

                    } else {
                        if (activity.base64Data == null
                                || activity.base64Data.length() <= 0) {
                            // Without a JsTopicId, the goods-match path marks the record released,
                            // then routes by the entry action.
                            activity.shareGoodsMatchBean.setRelease_state(1);
                            GoodsMatchesDao
                                    .getInstance(activity)
                                    .modifyGoodsMatchByDapeiId(
                                            activity.shareGoodsMatchBean
                                                    .getgMatchDaPeiId(),
                                            activity.shareGoodsMatchBean,
                                            new IDaoResultListener() {

                                                @Override
                                                public void onResult(
                                                        int cmd,
                                                        HashMap<String, Object> req,
                                                        HashMap<String, Object> resp) {
                                                }
                                            });
                            // The new feed id from the response is passed on to the main screen
                            // and in the broadcasts.
                            long ddwFeedId = resp.ddwFeedId;
                            // From the two main-screen entry actions, the main page is opened
                            // through a deep link whose parameter is URL-encoded JSON with the
                            // image path, share target, feed id and collocation id; the same
                            // values go out in a local refresh broadcast.
                            if (activity.invokeActionString != null
                                    && (activity.invokeActionString
                                    .equals("com.jd.wxsq.app.activity.MainActivity") || activity.invokeActionString
                                    .equals("com.jd.wxsq.circle.release.attention"))) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("com.jd.jzyc://mainPage?param=" + Uri.encode("{\"tab\":\"3\", \"subTab\":\"2\", \"nosplash\":\"true\", \"matchImagePath\":\""
                                                + Uri.encode(activity.shareGoodsMatchBean.getgMatchUrl())
                                                + "\",\"shareApp\":\""
                                                + activity.shareApp
                                                + "\",\"ddwFeedId\":\"" + ddwFeedId
                                                + "\",\"ddwCollocationId\":\""
                                                + activity.shareGoodsMatchBean.getgMatchDaPeiId() + "\"}")
                                                + ""));

                                // CLEAR_TOP with SINGLE_TOP brings an existing instance forward
                                // and clears the activities above it, instead of stacking a new
                                // one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(intent);

                                Intent i = new Intent(
                                        "com.jd.wxsq.jzcircle.ACTION_REFRESH_FOLLOW_AND_SHARE");
                                i.putExtra("matchImagePath",
                                        activity.shareGoodsMatchBean
                                                .getgMatchUrl());
                                i.putExtra("shareApp", activity.shareApp);
                                i.putExtra("ddwFeedId", ddwFeedId);
                                i.putExtra(
                                        "ddwCollocationId",
                                        activity.shareGoodsMatchBean
                                                .getgMatchDaPeiId());
                                // LocalBroadcastManager delivers the broadcast only within this
                                // app's process.
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);


                            } else if (activity.invokeActionString != null
                                    && activity.invokeActionString.equalsIgnoreCase("com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment")) {
                                // From the topic feeds action, the values are broadcast back on
                                // that same action string, a participate-count update is
                                // broadcast, and the topic detail screen is brought forward by
                                // action.
                                Intent i = new Intent(
                                        activity.invokeActionString);
                                i.putExtra("matchImagePath",
                                        activity.shareGoodsMatchBean
                                                .getgMatchUrl());
                                i.putExtra("shareApp", activity.shareApp);
                                i.putExtra("ddwFeedId", ddwFeedId);
                                i.putExtra(
                                        "ddwCollocationId",
                                        activity.shareGoodsMatchBean
                                                .getgMatchDaPeiId());
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.jd.wxsq.app.ACTION_UPDATE_TOPIC_PARTICIPATE_COUNT"));


                                Intent intent = new Intent(
                                        "com.jd.wxsq.jzcircle.activity.TopDetailActivity");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(intent);
                            }
                            // Every route on the goods-match path closes the screen, including
                            // entry actions that match neither branch.
                            activity.finish();
                        } else {
                            // On the base64 path with a target chosen, this shares the decoded
                            // bitmap with the user's profile fields. If anything throws, the screen
                            // still closes.
                            if (activity.shareApp != 0) {
                                try {
                                    ShareCircleUtils shareCircleUtils = new ShareCircleUtils(
                                            activity);
                                    CircleShareMsg circleShareMsg = new CircleShareMsg();
                                    circleShareMsg.setDapeiId(activity.dapeiId);
                                    circleShareMsg.setShareImg(activity.bitmap);
                                    // Nickname, head image path and signature come from the stored
                                    // user record that UserDao.get returns.
                                    UserInfoBean userInfoBean = UserDao
                                            .get(activity);
                                    circleShareMsg.setNickName(userInfoBean
                                            .getNickname());
                                    circleShareMsg.setHeaderImgPath(userInfoBean
                                            .getHeadimgpath());
                                    circleShareMsg.setSignature(userInfoBean
                                            .getSignature());

                                    if (activity.shareApp == 1) {
                                        shareCircleUtils.share(circleShareMsg,
                                                ShareAppID.WX_CIRCLE);
                                    } else if (activity.shareApp == 2) {
                                        shareCircleUtils.share(circleShareMsg,
                                                ShareAppID.WX_FRIEND);
                                    } else if (activity.shareApp == 3) {
                                        shareCircleUtils.share(circleShareMsg,
                                                ShareAppID.QQ_ZONE);
                                    } else if (activity.shareApp == 4) {
                                        shareCircleUtils.share(circleShareMsg,
                                                ShareAppID.QQ_FRIEND);
                                    } else if (activity.shareApp == 5) {
                                        shareCircleUtils.share(circleShareMsg,
                                                ShareAppID.WEIBO);
                                    }
                                    activity.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    activity.finish();
                                }

                            } else {
                                // With no share target chosen, the screen just closes.
                                activity.finish();
                            }
                        }
                    }
                } else if (String.valueOf(5202).equals(resp.result)) {
                    // The already-published case keeps the screen open: message 3 re-enables
                    // release, and the local record, when there is one, is still marked released.
                    activity.mHandler.sendEmptyMessage(3);
                    if (activity.shareGoodsMatchBean != null) {
                    activity.shareGoodsMatchBean.setRelease_state(1);
                    GoodsMatchesDao.getInstance(activity)
                            .modifyGoodsMatchByDapeiId(
                                    activity.shareGoodsMatchBean
                                            .getgMatchDaPeiId(),
                                    activity.shareGoodsMatchBean,
                                    new IDaoResultListener() {

                                        @Override
                                        public void onResult(
                                                int cmd,
                                                HashMap<String, Object> req,
                                                HashMap<String, Object> resp) {
                                        }
                                    });
                    }
                } else if (String.valueOf(CircleConstants.APP_CIRCLE_WORD_FILTER_ERR).equals(resp.result)) {
                    activity.mHandler.sendEmptyMessage(2);
                } else if (String.valueOf(CircleConstants.APP_CIRCLE_LOGIN_ERR).equals(resp.result)) {
                    activity.mHandler.sendEmptyMessage(4);
                } else {
                    activity.mHandler.sendEmptyMessage(1);
                }

            }
        }
    }

}
