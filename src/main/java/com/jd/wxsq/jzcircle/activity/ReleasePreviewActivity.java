/*
 * Lets the user compose and publish a post made of photos, goods, @-mentioned friends, one #topic
 * and up to 150 plain characters of text. Mentions and the topic are stored in the EditText as
 * highlighted spans. They are also tracked in two lists: txtFriendsList holds what is in the text,
 * and selectFriends holds what the pickers returned. The text watcher and the key listener keep
 * each span whole. Incoming photos are compressed on a worker thread that posts back to mHandler,
 * and the same handler drives publishing through numbered messages: upload the pending photos in
 * one multipart request, then split the text into feed items, build the detail JSON and send the
 * feed.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.JsAddZipaiEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.adapter.SelectGoodsAdapter;
import com.jd.wxsq.jzcircle.adapter.SelectPhotoAdapter;
import com.jd.wxsq.jzcircle.bean.FeedForShare;
import com.jd.wxsq.jzcircle.http.CircleFeedAdd;
import com.jd.wxsq.jzcircle.http.CollectiblesGoods;
import com.jd.wxsq.jzcircle.http.CupLoad;
import com.jd.wxsq.jzcircle.model.ReleaseDetailContent;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.CircleBundleArg;
import com.jd.wxsq.jzdal.bean.CircleFriendsBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpRaw;
import com.jd.wxsq.jzhttp.OkHttp;
import com.jd.wxsq.jzhttp.ReflectSerializer;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.photopicker.PhotoPickerActivity;
import com.jd.wxsq.photopicker.utils.model.PhotoModel;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the cancel, publish, @-friend and topic controls that initView
 * wires up.
 */
public class ReleasePreviewActivity extends JzBaseActivity implements View.OnClickListener {

    /**
     * Request code for the goods picker. It has the same value as the handler's photo-refresh
     * message, but request codes are compared only in onActivityResult and message codes only in
     * handleMessage, so the two never meet.
     */
    private static final int ADD_GOODS = 100;

    private GridView add_item_image_selector;
    private GridView add_goods_selector;
    private TextView releaseTextView;
    private EditText commandEditText;
    private TextView textNum;

    private SelectPhotoAdapter mAdapter;
    private SelectGoodsAdapter goodsAdapter;

    private Context mContext;

    /**
     * Photos shown in the grid, in display order. The selImgOK worker reorders and fills this list
     * while holding a lock on the activity, and each entry's imageState decides whether uploadFile
     * sends it again.
     */
    ArrayList<PhotoModel> mPhotoModelList = new ArrayList<PhotoModel>();

    public static final int ADD_IMAGES = 1;
    /**
     * A result code of 13 from any activity started for a result makes onActivityResult finish
     * this screen.
     */
    public static final int CANCEL = 13;
    private static final int CROP_IMAGES = 33;

    private static final int CROP_ONE_IMAGES = 99;

    private ImageView atFriendsImageView;
    private ImageView topic_iv;
    /**
     * Stays -1 until a topic comes back from the topic list. The backspace handler uses -1 to tell
     * a preset topic, which cannot be erased, from a picked one.
     */
    private long selectTopicId = -1;
    private CircleBundleArg circleBundleArg;

    /**
     * Holds the last serialized feed list, in the form {"feed": [...]}, stored by handler message
     * 0.
     */
    private String mFeedMsg = "";
    /**
     * Limit on plain characters; text inside highlighted @ or # spans is not counted against it.
     */
    private int maxTxtNum = 150;
    private TextView topic_tv;

    /**
     * Goods chosen in the goods screen. Each ADD_GOODS result replaces the whole list, and getJson
     * turns the entries into user items.
     */
    ArrayList<CollectiblesGoods.Goods> selectData = new ArrayList<>();
    /**
     * URL of the first successfully uploaded photo. getJson sets it only while it is empty, so
     * later publish attempts keep the first value.
     */
    private String collcationPic = "";

    /**
     * True from the start of an upload until the feed request ends or upload error message 6 or 8
     * runs; while it is true, Back and cancel do nothing.
     */
    private boolean upload = false;//上传进行中

    /**
     * Refreshes go through message 100 so the adapter is only touched on the handler's thread,
     * even when the selImgOK worker asks for it.
     */
    private void updateSelectedPhotoAdapter() {
        mHandler.sendEmptyMessage(100);
    }

    /**
     * Posts message 7, which only hides the loader; the selImgOK worker uses it when it finishes.
     */
    private void dismissLoadingDialog() {
        mHandler.sendEmptyMessage(7);
    }

    /**
     * Deletes everything under the copy root, where selImgOK writes its compressed temp JPEGs, on
     * a separate thread. It is called after a successful publish.
     */
    private void deleteCopyDirFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFiles(FileUtil.getCopyRoot());
            }
        }).start();
    }


    /**
     * Callbacks from the photo grid adapter. Adding opens the gallery picker, deleting drops that
     * photo and resizes the grid, and tapping opens the editor on that photo.
     */
    public class OnPhotoObserverListener implements SelectPhotoAdapter.ObserverListener {

        @Override
        public void addImage() {
            photoFromGallery();
        }

        @Override
        public void deleteImage(int position) {
            // The position indexes mPhotoModelList directly, because the adapter was built on this
            // same list.
            mPhotoModelList.remove(position);
            updatePhotoAdapter();
        }

        @Override
        public void clickImg(int position) {
            photoEdit(position);
        }
    }

    /**
     * Reuses the photo callback interface for the goods grid. Both add and tap open the goods
     * picker; add passes the Default type, and a tap passes the tapped good's type.
     */
    public class OnGoodObserverListener implements SelectPhotoAdapter.ObserverListener {

        @Override
        public void addImage() {
            getGoods(CollectiblesGoods.Goods.Type.Default);
        }

        @Override
        public void deleteImage(int position) {
            selectData.remove(position);
            updateGoodAdapter();
        }

        @Override
        public void clickImg(int position) {
            PtagUtils.addPtag("7384.2.10");
            getGoods(selectData.get(position).type);
        }
    }


    /**
     * Holds what the friend picker last returned, plus any topic entry. It is handed back to the
     * picker as its preselection, and the backspace handler uses it to confirm that a span is a
     * known mention.
     */
    private ArrayList<CircleFriendsBean> selectFriends = new ArrayList<CircleFriendsBean>();//好友列表

    //输入框里的好友和话题
    private LinkedList<CircleFriendsBean> txtFriendsList = new LinkedList<>();

    /**
     * Rebuilt by createFeedsList before each publish, then serialized as the feed message.
     */
    private List<FeedForShare> feedList = new ArrayList<FeedForShare>();

    /**
     * Both extras are read inside try blocks, so a missing bundle or wrong type is ignored and
     * circleBundleArg can stay null. selImgOK may run before initView because its adapter refresh
     * is only posted to mHandler, and that message is handled after onCreate returns, when
     * mAdapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_preview);
        // The base context is used for the adapters, the dp conversions and the explicit intents
        // to the photo and goods screens.
        mContext = getBaseContext();

        Intent intent = getIntent();
        try {
            circleBundleArg = intent.getExtras().getParcelable("CircleBundleArg");
        } catch (Exception e) {
        }

        try {
            ArrayList<PhotoModel> list = (ArrayList<PhotoModel>) intent.getSerializableExtra("photos");
            selImgOK(list);
        } catch (Exception e) {

        }

        initView();
    }

    /**
     * setIntent keeps getIntent in step with the latest delivery. A newly delivered photos list is
     * merged into the existing one through selImgOK, the same way as at creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            circleBundleArg = intent.getExtras().getParcelable("CircleBundleArg");
        } catch (Exception e) {
        }
        try {
            ArrayList<PhotoModel> list = (ArrayList<PhotoModel>) intent.getSerializableExtra("photos");
            selImgOK(list);
        } catch (Exception e) {

        }

    }

    /**
     * Order matters here: the preset-topic text is placed before the TextWatcher is attached, so
     * those setText calls skip the watcher's rules.
     */
    private void initView() {

        findViewById(R.id.cancel).setOnClickListener(this);
        add_item_image_selector = (GridView) findViewById(R.id.add_item_image_selector);
        mAdapter = new SelectPhotoAdapter(mContext
                , mPhotoModelList
                , new OnPhotoObserverListener()
        );

        add_goods_selector = (GridView) findViewById(R.id.add_goods_selector);
        goodsAdapter = new SelectGoodsAdapter(mContext
                , selectData
                , add_goods_selector
                , new OnGoodObserverListener()
        );
        add_goods_selector.setAdapter(goodsAdapter);


        add_item_image_selector.setAdapter(mAdapter);

        atFriendsImageView = (ImageView) findViewById(R.id.at_imageview);
        atFriendsImageView.setOnClickListener(this);
        findViewById(R.id.friend_tv).setOnClickListener(this);
        releaseTextView = (TextView) findViewById(R.id.release);
        releaseTextView.setOnClickListener(this);

        topic_iv = (ImageView) findViewById(R.id.topic_iv);
        topic_iv.setOnClickListener(this);

        commandEditText = (EditText) findViewById(R.id.share_text);
        // Long press is turned off, so the selection handles and the cut/copy/paste menu cannot be
        // used to edit across spans.
        commandEditText.setLongClickable(false);

        textNum = (TextView) findViewById(R.id.text_num);
        topic_tv = (TextView) findViewById(R.id.topic_tv);
        topic_tv.setOnClickListener(this);
        // A topic handed in by the caller is locked in place. The topic pickers are hidden, "#name
        // " is written at the start in the highlight color with the cursor after it, and an entry
        // with user id 1 and type FOR_TOPIC marks it as the topic in both lists.
        if (circleBundleArg != null && circleBundleArg.topicId != -1 && circleBundleArg.topicName.length() > 0) {
            topic_tv.setVisibility(View.GONE);
            topic_iv.setVisibility(View.GONE);
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            commandEditText.setText("#" + circleBundleArg.topicName + " ");
            ForegroundColorSpan span = new ForegroundColorSpan(0xff3d82d8);
            String insertString = "#" + circleBundleArg.topicName + " ";
            spannable.insert(0, insertString);
            spannable.setSpan(span, 0, insertString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commandEditText.setText(spannable);
            commandEditText.setSelection(insertString.length());
            currentIndex = commandEditText.getSelectionStart();
            CircleFriendsBean topic = new CircleFriendsBean();
            topic.setDdwUserId(1);
            topic.setsNickName(circleBundleArg.topicName);
            topic.setType(FOR_TOPIC);
            txtFriendsList.add(topic);
            selectFriends.add(topic);
        }

        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen extract editor,
        // so all editing happens in this view and passes through its listeners.
        commandEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Returning false from onCreateActionMode cancels the selection action mode, so no
        // text-action bar appears.
        commandEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Log.d(TAG, "onCreateActionMode");
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                Log.d(TAG, "onPrepareActionMode");
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                Log.d(TAG, "onActionItemClicked");
                return false;
            }
        });
        // Enforces the span and length rules after every change. Any branch that edits the text
        // rebuilds it in a SpannableStringBuilder and calls setText, which calls this watcher
        // again with start 0 and count equal to the full new length.
        commandEditText.addTextChangedListener(new TextWatcher() {
            // Holds the text before the change, so the first rule can tell an insertion, which
            // makes the text longer, from a deletion.
            String editContent = "";//变化前的内容

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                editContent = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                spannable.append(commandEditText.getText()); // 把原本的内容填充进来

                // With a preset topic, characters inserted at position 0 that push the leading '#'
                // off the front are removed, so the topic stays first. Example: with "#Fun hi",
                // typing x at 0 gives "x#Fun hi", which does not start with '#', so the x is
                // deleted.
                if (start == 0 && circleBundleArg.topicId > 0 && circleBundleArg.topicName.length() > 0
                        && count > 0 && !spannable.toString().startsWith("#") && s.toString().length() > editContent.length()) {
                    spannable.delete(start, start + count);
                    commandEditText.setText(spannable);
                    return;
                }

                // Typing strictly inside a highlighted span is undone so a mention or topic is
                // never split. Example: for a span "@Amy " at 5–10, a character typed at 7 is
                // deleted and the cursor goes back to 7; typing exactly at 5 or 10 is allowed.
                ForegroundColorSpan[] spans = spannable.getSpans(0, commandEditText.getText().length(), ForegroundColorSpan.class);
                for (ForegroundColorSpan foregroundColorSpan : spans) {
                    int spanStart = spannable.getSpanStart(foregroundColorSpan);
                    int spanEnd = spannable.getSpanEnd(foregroundColorSpan);
                    if (start > spanStart && start < spanEnd) {
                        spannable.delete(start, start + count);
                        commandEditText.setText(spannable);
                        currentIndex = start;
                        commandEditText.setSelection(currentIndex);
                        return;
                    }
                }
                // A single typed '@' is removed and opens the friend picker, and currentIndex
                // keeps the spot where the mentions will be inserted on return. At the end of the
                // text this always happens; elsewhere only when the '@' is not inside a span.
                if (count == 1 && s.charAt(start) == '@') {
                    if ((start + 1) == s.length()) {
                        spannable.delete(start, start + 1);
                        commandEditText.setText(spannable);
                        currentIndex = start;
                        commandEditText.setSelection(currentIndex);
                        startCircleFriendListActivity();
                        return;
                    } else {
                        boolean invokeActivity = true;
                        for (ForegroundColorSpan foregroundColorSpan : spans) {
                            int spanStart = spannable.getSpanStart(foregroundColorSpan);
                            int spanEnd = spannable.getSpanEnd(foregroundColorSpan);
                            if (start > spanStart && start < spanEnd) {
                                invokeActivity = false;
                            }
                        }
                        if (invokeActivity) {
                            spannable.delete(start, start + 1);
                            commandEditText.setText(spannable);
                            currentIndex = start;
                            commandEditText.setSelection(currentIndex);
                            startCircleFriendListActivity();
                            return;
                        }
                    }
                }

                // The plain count is the total length minus every span's length. Example: for
                // "#Fun hello" with the span "#Fun " of 5 characters, the count is 10 − 5 = 5.
                int totalNum = spannable.length();
                for (ForegroundColorSpan foregroundColorSpan : spans) {
                    int spanStart = spannable.getSpanStart(foregroundColorSpan);
                    int spanEnd = spannable.getSpanEnd(foregroundColorSpan);
                    totalNum -= (spanEnd - spanStart);//去除好友等花样字符
                }

                // A typed newline becomes a space, keeping the message on one line, but only while
                // the plain count is within the limit.
                if (start >= 0 && count == 1 && s.charAt(start) == '\n' && totalNum <= maxTxtNum) {//回车则替换成空格
                    spannable.replace(start, start + 1, " ");
                    commandEditText.setText(spannable);
                    currentIndex = start + 1;
                    commandEditText.setSelection(currentIndex);
                } else if (totalNum > maxTxtNum) {
                    Toast.makeText(ReleasePreviewActivity.this, "最多输入" + maxTxtNum + "个字", Toast.LENGTH_LONG).show();
                }

                if (totalNum > 0) {
                    textNum.setVisibility(View.VISIBLE);
                    // Over the limit, only as many of the just-inserted characters are kept as
                    // fit. Example: with limit 150 and a plain count of 153 after pasting 5
                    // characters at 20, delete(150 − 153 + 5 + 20 = 22, 25) keeps 2 of them,
                    // giving exactly 150 with the cursor at 22. If setSelection rejects that
                    // position, the cursor goes to the end.
                    if (totalNum > maxTxtNum && count > 0) {//超出字数时截掉多出的部分
                        spannable.delete(maxTxtNum - totalNum + count + start, start + count);
                        commandEditText.setText(spannable);
                        currentIndex = maxTxtNum - totalNum + count + start;
                        try {
                            commandEditText.setSelection(currentIndex);
                        } catch (Exception e) {
                            commandEditText.setSelection(commandEditText.length());
                        }
                        textNum.setText(maxTxtNum + "/" + maxTxtNum);
                        return;
                    }
                    // The counter shows the plain count against the limit and is hidden once no
                    // plain characters remain.
                    textNum.setText(Math.abs(totalNum) + "/" + maxTxtNum);
                } else {
                    textNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        commandEditText.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false keeps the EditText's normal touch handling; only the parent's
                // interception is turned off.
                return false;
            }
        });
        // Backspace removes a whole mention or topic at once when the cursor is inside a span or
        // right after its last character (start < cursor ≤ end). Returning true consumes the key,
        // so the EditText does not also delete a single character.
        commandEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        SpannableStringBuilder spannable = new SpannableStringBuilder();
                        spannable.append(commandEditText.getText()); // 把原本的内容填充进来
                        currentIndex = commandEditText.getSelectionStart();
                        ForegroundColorSpan[] spans = spannable.getSpans(0, commandEditText.getText().length(), ForegroundColorSpan.class);
                        for (int i = 0; i < spans.length; i++) {
                            int spanStart = spannable.getSpanStart(spans[i]);
                            int spanEnd = spannable.getSpanEnd(spans[i]);
                            if (currentIndex > spanStart && currentIndex <= spanEnd) {
                                // The first span cannot be deleted when it is a preset topic that
                                // was not replaced through the topic picker (selectTopicId still
                                // -1). The key is consumed and nothing changes.
                                if (i == 0 && circleBundleArg.topicId > 0 && circleBundleArg.topicName.length() > 0
                                        && selectTopicId == -1) {//预先已有设置话题，且不是在选话题里加的，像@好友一样不能删除
                                    return true;
                                }
                                // The span text without its leading '#' or '@' and trailing space
                                // is matched against selectFriends by nickname. Example: "@Amy "
                                // becomes "Amy". With no match, the key is still consumed and
                                // nothing is deleted.
                                String spanContent = spannable.subSequence(spanStart, spanEnd).toString().substring(1).trim();
                                CircleFriendsBean selectdToDelete = null;
                                for (CircleFriendsBean circleFriendsBean : selectFriends) {
                                    if (circleFriendsBean.getsNickName().trim().equals(spanContent)) {
                                        selectdToDelete = circleFriendsBean;
                                        break;
                                    }
                                }

                                if (selectdToDelete == null) {
                                    return true;
                                }
                                spannable.delete(spanStart, spanEnd);
                                commandEditText.setText(spannable);
                                currentIndex = spanStart;
                                commandEditText.setSelection(currentIndex);
                                // This removes the tracked entry with the same user id from
                                // txtFriendsList.
                                CircleShareActivity.removeSameUser(txtFriendsList, selectdToDelete);
                                selectFriends.remove(selectdToDelete);
                                // Deleting the topic sets circleBundleArg to id -1 and an empty
                                // name, so the publish request carries no topic.
                                if (selectdToDelete.getType() == FOR_TOPIC) {
                                    circleBundleArg.topicId = -1;
                                    circleBundleArg.topicName = "";
                                }
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure falls through to return false, so the key gets the EditText's
                    // normal one-character delete.
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
    }


    //EditText光标的位置
    private int currentIndex;

    /**
     * Saves the cursor when leaving for a picker, so a friend result is inserted where the user
     * was typing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (commandEditText != null) {
            currentIndex = commandEditText.getSelectionStart();
        }
    }

    /**
     * Runs after onActivityResult, so it picks up whatever selection the result handling set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (commandEditText != null) {
            currentIndex = commandEditText.getSelectionStart();
        }
    }


    /**
     * Opens the friend picker by action name. The current selection is passed under "data" only
     * when it is non-empty, and the answer comes back as REQUEST_FRIENDS.
     */
    private void startCircleFriendListActivity() {
        Intent intent = new Intent();
        if (selectFriends.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("selected_friends", selectFriends);
            intent.putExtra("data", bundle);
        }
        intent.setAction("com.jd.wxsq.jzcircle.activity.CircleFriendsListActivity");
        startActivityForResult(intent, REQUEST_FRIENDS);
    }

    private static final int REQUEST_FRIENDS = 11;
    private static final int REQUEST_TOPIC = 12;

    /**
     * Passes the current topic id to the topic list; circleBundleArg must be non-null here. The
     * answer comes back as REQUEST_TOPIC.
     */
    private void startTopicListActivity() {
        Intent intent = new Intent();
        intent.setClass(this, TopicListActivity.class);
        intent.putExtra("id", circleBundleArg.topicId);
        startActivityForResult(intent, REQUEST_TOPIC);
        overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
    }

    /**
     * Uses startActivity, not a request for a result, with REORDER_TO_FRONT. The current list is
     * sent only when it is non-empty, and circleBundleArg is always sent.
     */
    private void photoFromGallery() {
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        Bundle bundle = new Bundle();
        if (mPhotoModelList.size() > 0) {
            bundle.putSerializable("photos", mPhotoModelList);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        bundle.putParcelable("CircleBundleArg", circleBundleArg);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
    }

    /**
     * Sends the whole list, the tapped photo as editPhotoModel and this class's simple name as
     * from. The two putExtras calls merge into the same intent extras.
     */
    private void photoEdit(int position) {
        Intent intent = new Intent(mContext,
                SelfPhotoEditActivity.class);
        if (mPhotoModelList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", mPhotoModelList);
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CircleBundleArg", circleBundleArg);
        bundle.putSerializable("editPhotoModel", mPhotoModelList.get(position));
        bundle.putString("from", ReleasePreviewActivity.class.getSimpleName());
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
    }

    /**
     * Sends the current goods and the type to open with; the picker's answer replaces selectData
     * in onActivityResult.
     */
    private void getGoods(CollectiblesGoods.Goods.Type type) {

        Intent intent = new Intent(mContext,
                ReleaseAddGoddsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selectGoods", selectData);
        bundle.putSerializable("type", type);
        intent.putExtras(bundle);
        startActivityForResult(intent, ADD_GOODS);
        overridePendingTransition(R.anim.alpha_in_action, R.anim.alpha_out_action);
    }

    /**
     * Dispatches picker results by request code. A CANCEL result code from any of them finishes
     * this screen, and every call ends in the superclass handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == ADD_GOODS && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<CollectiblesGoods.Goods> selectGood
                    = (ArrayList<CollectiblesGoods.Goods>) data.getSerializableExtra("goods");

            // The returned list replaces the selection, so a null or empty result clears all goods
            // before the grid is resized.
            selectData.clear();
            if (selectGood != null && selectGood.size() > 0) {
                selectData.addAll(selectGood);
            }
            updateGoodAdapter();
        }
        else if (requestCode == REQUEST_FRIENDS && resultCode == Activity.RESULT_OK
                && data != null) {
            // The returned list replaces selectFriends outright. The cursor is then moved to the
            // end of any span it sits inside, so new mentions land after that span, not within it.
            selectFriends = data.getParcelableArrayListExtra("friends");
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(commandEditText.getText()); // 把原本的内容填充进来
            ForegroundColorSpan[] spans = spannable.getSpans(0, commandEditText.getText().length(), ForegroundColorSpan.class);
            for (ForegroundColorSpan foregroundColorSpan : spans) {
                int spanStart = spannable.getSpanStart(foregroundColorSpan);
                int spanEnd = spannable.getSpanEnd(foregroundColorSpan);
                if (currentIndex > spanStart && currentIndex < spanEnd) {//光标处于好友当中时
                    currentIndex = spanEnd;
                }
            }

            // Each friend not yet in the text, matched by user id, gets "@nickname " inserted at
            // the cursor in the highlight color, and the cursor moves past it. Its tracking entry
            // goes into txtFriendsList at the index equal to the number of spans already in the
            // text.
            for (CircleFriendsBean circleFriendsBean : selectFriends) {
                circleFriendsBean.setType(FOR_FRIENDS);
                boolean newFriendFlag = true;//是否是不存在输入框中的新好友
                for (CircleFriendsBean m : txtFriendsList) {
                    if (m.getDdwUserId() == circleFriendsBean.getDdwUserId()) {
                        newFriendFlag = false;
                        break;
                    }
                }
                if (newFriendFlag) {//真新友
                    ForegroundColorSpan[] span2 = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
                    txtFriendsList.add(span2.length, circleFriendsBean);

                    ForegroundColorSpan span = new ForegroundColorSpan(0xff3d82d8);
                    String insertString = "@" + circleFriendsBean.getsNickName() + " ";
                    spannable.insert(currentIndex, insertString);
                    spannable.setSpan(span, currentIndex, currentIndex + insertString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentIndex += insertString.length();
                }
            }

            // Second pass: a tracked entry whose user id is missing from the picker's result is
            // dropped. The first span whose trimmed text, minus its first character, equals that
            // entry's nickname is deleted, and the cursor moves left by the span's length if it
            // was after it.
            Iterator<CircleFriendsBean> iterator = txtFriendsList.iterator();
            while (iterator.hasNext()) {
                CircleFriendsBean m = iterator.next();
                boolean del = true;
                for (CircleFriendsBean bean : selectFriends) {
                    if (bean.getDdwUserId() == m.getDdwUserId()) {
                        del = false;
                        break;
                    }
                }
                if (del) {//要删除的好友在输入框当中的好友组里
                    iterator.remove();

                    ForegroundColorSpan[] spans2 = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan fcs : spans2) {
                        int spanStart = spannable.getSpanStart(fcs);
                        int spanEnd = spannable.getSpanEnd(fcs);
                        String spanContent = spannable.subSequence(spanStart, spanEnd).toString();
                        spanContent = spanContent.trim();
                        spanContent = spanContent.substring(1);
                        if (spanContent.equals(m.getsNickName().trim())) {
                            spannable.delete(spanStart, spanEnd);
                            if (currentIndex >= spanEnd) {
                                currentIndex = (currentIndex - (spanEnd - spanStart));
                            }
                            break;
                        }
                    }
                }
            }
            commandEditText.setText(spannable);
            // The cursor lands one before the end of the text, or at 0 for empty text.
            commandEditText.setSelection(Math.max(commandEditText.length() - 1, 0));


        } else if (requestCode == REQUEST_TOPIC && resultCode == Activity.RESULT_OK && data != null) {

            // For the topic result, a null name becomes empty and a missing id gives -1.
            String selectTopicName = data.getStringExtra("name");
            if (selectTopicName == null) {
                selectTopicName = "";
            }
            selectTopicId = data.getLongExtra("id", -1);

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(commandEditText.getText()); // 把原本的内容填充进来
            ForegroundColorSpan[] spans = spannable.getSpans(0, commandEditText.getText().length(), ForegroundColorSpan.class);

            // When both the new topic and the existing one are valid, the old leading "#name " is
            // cut first: length + 2 covers the '#' and the trailing space. Example: with "#Fun hi"
            // and old name "Fun", delete(0, 5) leaves "hi". The old entry leaves both lists, and
            // the loop stops right after the removal.
            if (selectTopicId != -1 && selectTopicName.length() > 0
                    && circleBundleArg.topicName.length() > 0 && circleBundleArg.topicId != -1) {
                for (CircleFriendsBean circleFriendsBean : txtFriendsList) {
                    if (circleFriendsBean.getType() == FOR_TOPIC) {
                        try {
                            spannable.delete(0, circleFriendsBean.getsNickName().length() + 2);// "#" "#space"
                            txtFriendsList.remove(circleFriendsBean);
                            CircleShareActivity.removeSameUser(selectFriends, circleFriendsBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }


            // The new topic is written at the very start as "#name " in the highlight color. Its
            // entry (user id 1, FOR_TOPIC) goes first in both lists, and the name and id are
            // stored in circleBundleArg for the publish request.
            ForegroundColorSpan span = new ForegroundColorSpan(0xff3d82d8);
            String insertString = "#" + selectTopicName + " ";
            spannable.insert(0, insertString);
            spannable.setSpan(span, 0, insertString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commandEditText.setText(spannable);
            commandEditText.setSelection(insertString.length());
            currentIndex = commandEditText.getSelectionEnd();

            CircleFriendsBean topic = new CircleFriendsBean();
            topic.setDdwUserId(1);
            topic.setsNickName(selectTopicName);
            topic.setType(FOR_TOPIC);
            txtFriendsList.add(0, topic);
            selectFriends.add(0, topic);

            commandEditText.setText(spannable);
            commandEditText.setSelection(commandEditText.length() - 1);
            circleBundleArg.topicName = selectTopicName;
            circleBundleArg.topicId = selectTopicId;
        } else if (resultCode == CANCEL) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Merges a selection from the photo screens into mPhotoModelList on a worker thread, locked on
     * the activity so overlapping merges run one after another. Photos no longer in the selection
     * are removed first; then each selected photo is looked up with indexOf and is either
     * refreshed, moved or added.
     */
    private void selImgOK(final ArrayList<PhotoModel> selected) {
        if (selected == null || selected.size() == 0) {
            return;
        }

        // The loader stays up until the worker posts message 7 at the end.
        showLoading(false);

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (ReleasePreviewActivity.this) {

                    for (Iterator<PhotoModel> iterator = mPhotoModelList.iterator(); iterator.hasNext(); ) {
                        PhotoModel m = iterator.next();
                        if (!selected.contains(m)) {
                            iterator.remove();
                        }
                    }

                    updateSelectedPhotoAdapter();

                    for (int i = 0; i < selected.size(); i++) {
                        PhotoModel model = selected.get(i);
                        int index = mPhotoModelList.indexOf(model);
                        // A photo's current file is its edit path when set, else its original
                        // path.
                        File inFile = new File(TextUtils.isEmpty(model.getEditPath()) ? model.getOriginalPath() : model.getEditPath());
                        File outFile;
                        if (index != -1) {
                            boolean isNeedUpdate = false;
                            PhotoModel oldPhoto = mPhotoModelList.get(index);
                            File oldFile = new File(TextUtils.isEmpty(oldPhoto.getEditPath()) ? oldPhoto.getOriginalPath() : oldPhoto.getEditPath());
                            // Same file as before: only labels and photo info are copied, so the
                            // existing compressed copy and its upload state are kept.
                            if (inFile.getAbsolutePath().equals(oldFile.getAbsolutePath())) {
                                oldPhoto.setLabelList(model.getLabelList());
                                oldPhoto.setSelfPhotoInfo(model.getSelfPhotoInfo());
                            } else {
                                // File changed: it is recompressed into a new temp JPEG under the
                                // copy root, named with the current time in milliseconds, and
                                // rotated when the source reports a non-zero angle. Setting
                                // UploadFailed makes uploadFile send it again.
                                outFile = new File(FileUtil.getCopyRoot(), "temp" + new Date().getTime() + ".jpg");

                                int degree = BitmapUtils.getPicRotate(inFile.getAbsolutePath());

                                BitmapUtils.changeSize(inFile, outFile, 75, 200 * 1024);

                                if (degree != 0) {
                                    Bitmap b = BitmapUtils.reviewPicRotate(outFile.getAbsolutePath(), degree);
                                    outFile.delete();
                                    BitmapUtils.saveBitmapAsFile(b, outFile
                                            .getAbsolutePath());
                                }

                                // Width and height are read from the compressed file only when
                                // both are 0.
                                if (model.getmWidth() == 0 && model.getmHeight() == 0) {
                                    int[] size = new int[2];
                                    BitmapUtils.getBitmapFileSize(outFile
                                            .getAbsolutePath(), size);
                                    model.setmWidth(size[0]);
                                    model.setmHeight(size[1]);
                                }
                                model.imageFile = outFile;

                                oldPhoto.imageFile = outFile;
                                oldPhoto.imageState = PhotoModel.UploadState.UploadFailed;
                                oldPhoto.setEditPath(model.getEditPath());
                                oldPhoto.setmWidth(model.getmWidth());
                                oldPhoto.setmHeight(model.getmHeight());
                                oldPhoto.setLabelList(model.getLabelList());
                                oldPhoto.setSelfPhotoInfo(model.getSelfPhotoInfo());

                                isNeedUpdate = true;
                            }
                            // Moves the photo to position i, so the list follows the order of the
                            // selection.
                            if (index != i) {
                                mPhotoModelList.remove(oldPhoto);
                                mPhotoModelList.add(i, oldPhoto);
                                isNeedUpdate = true;
                            }
                            if (isNeedUpdate) {
                                updateSelectedPhotoAdapter();
                            }

                        } else {
                            // New photo: it gets the same compression, rotation and sizing as
                            // above and is then inserted at position i.
                            outFile = new File(FileUtil.getCopyRoot(), "temp" + new Date().getTime() + ".jpg");

                            int degree = BitmapUtils.getPicRotate(inFile.getAbsolutePath());

                            BitmapUtils.changeSize(inFile, outFile, 75, 200 * 1024);

                            if (degree != 0) {
                                Bitmap b = BitmapUtils.reviewPicRotate(outFile.getAbsolutePath(), degree);
                                outFile.delete();
                                BitmapUtils.saveBitmapAsFile(b, outFile
                                        .getAbsolutePath());
                            }

                            if (model.getmWidth() == 0 && model.getmHeight() == 0) {
                                int[] size = new int[2];
                                BitmapUtils.getBitmapFileSize(outFile
                                        .getAbsolutePath(), size);
                                model.setmWidth(size[0]);
                                model.setmHeight(size[1]);
                            }

                            model.imageFile = outFile;
                            mPhotoModelList.add(i, model);

                            updateSelectedPhotoAdapter();
                        }

                    }//for

                    // Hides the loader once every selected photo has been processed.
                    dismissLoadingDialog();//结束
                }//同步块
            }
        };

        thread.start();
    }

    /**
     * 用户点击发布后，开始上传
     */
    public void startUpload() {
        // Each early exit re-enables the publish button, which onClick disabled before calling
        // here.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            JzToast.makeText(this, "网络异常，请检查您的网络！", JzToast.DELAY_1500).show();
            releaseTextView.setClickable(true);
        } else {
            // With at least one photo, upload is flagged and message 101 runs uploadFile on the
            // handler thread.
            if (mPhotoModelList.size() > 0) {
                upload = true;
                showLoading(false);
                mHandler.sendEmptyMessage(101);
            } else {
                JzToast.makeText(this, "请至少挑选一张自拍图！", JzToast.DELAY_1500).show();
                releaseTextView.setClickable(true);
            }
        }
    }

    /**
     * 正式发布新的share
     */
    public void startAddNewFeed() {
        // Shows the loader and posts message 0, which builds and sends the feed. With no photos,
        // nothing happens.
        if (mPhotoModelList.size() > 0) {
            showLoading();
            mHandler.sendEmptyMessage(0);
        }
    }

    //异步上传自拍图，全部上传成功后发布

    private void uploadFile() {

        CupLoad.Req req = new CupLoad.Req();
        // The query carries a random t value serialized from CupLoad.Req, followed by the anti-XSS
        // token.
        req.t = String.valueOf(Math.random());
        String param = ReflectSerializer.serialize(req, "&");
        String url = "https://api.shop.example/bases/img/cupload?" + param + UserDao.getAntiXssToken();
        String refer = "";
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);

        ArrayList<PhotoModel> uploadImageList = new ArrayList<PhotoModel>();

        int alreadyUpload = 0;

        // Every photo that has a compressed file and is not yet UploadSuccess becomes one form
        // part and is marked Uploading; uploaded photos are only counted. Example: with three
        // photos, one already uploaded, two parts are sent and alreadyUpload is 1.
        for (int i = 0; i < mPhotoModelList.size(); i++) {

            if (mPhotoModelList.get(i).imageFile != null && mPhotoModelList.get(i).imageState != PhotoModel.UploadState.UploadSuccess) {
                mPhotoModelList.get(i).imageState = PhotoModel.UploadState.Uploading;
                builder.addPart(Headers.of("Content-Disposition", "form-data"), RequestBody.create(MediaType.parse("image/jpg"), mPhotoModelList.get(i).imageFile));
                uploadImageList.add(mPhotoModelList.get(i));
            } else if (mPhotoModelList.get(i).imageState == PhotoModel.UploadState.UploadSuccess) {
                alreadyUpload++;
            }
        }
        // If every photo is already uploaded (a retry after the feed call failed), publishing
        // starts directly. If nothing can be sent, for example photos with no file, message 6
        // resets the publish state. Otherwise the grid redraws to show Uploading and one multipart
        // POST is sent.
        if (alreadyUpload == mPhotoModelList.size()) {
            startAddNewFeed();
        } else if (uploadImageList.size() == 0) {
            mHandler.sendEmptyMessage(6);
        } else {
            updatePhotoAdapter();

            RequestBody requestBody = builder.build();

            // The request bypasses the cache and carries the cookies and user agent that OkHttp
            // supplies for this URL, plus an empty Referer.
            Request request = new Request.Builder().url(url).addHeader("Referer", refer).cacheControl(CacheControl.FORCE_NETWORK).addHeader("Cookie", OkHttp.getCookies(this, url)).addHeader("User-Agent", OkHttp.getUserAgent(this)).post(requestBody).build();

            HttpRaw.multipartPost(this, url, request, "", new UploadHttpListener(uploadImageList));
        }


    }

    /**
     * Keeps the photos sent in this request, so the response can be mapped back to them by
     * position.
     */
    private class UploadHttpListener extends HttpListener<Request, Response> {
        ArrayList<PhotoModel> uploadImageList;

        public UploadHttpListener(ArrayList<PhotoModel> imageList) {
            uploadImageList = imageList;
        }

        @Override
        public void onFailure(String url, Request request, Exception e) {
            // Marks the whole batch failed; message 8 then clears upload and re-enables
            // publishing, and the grid redraws.
            uploadFileFail(uploadImageList);
            updateSelectedPhotoAdapter();
        }

        @Override
        public void onSuccess(String url, Request request, Response response) {
            try {
                String json = response.body().string();
                if (json == null || json.length() == 0) {
                    onFailure(url, request, new ClassCastException());
                } else {
                    CupLoad.Resp resp = ConvertUtil.uncheckedCast(GsonUtils.jsonStringToObject(json, CupLoad.Resp.class));
                    // Success needs errCode 0 and at least one file entry; then the photos take
                    // their URLs and publishing continues. An empty body, any other code, or any
                    // exception, including one thrown while reading resp.file, goes to onFailure.
                    if (resp.errCode == 0 && resp.file.size() > 0) {
                        uploadFileSuccess(uploadImageList, resp);
                        updateSelectedPhotoAdapter();
                        startAddNewFeed();
                    } else {
                        onFailure(url, request, new ClassCastException());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(url, request, new ClassCastException());
            }
        }
    }

    private void uploadFileFail(ArrayList<PhotoModel> imageList) {
        for (int i = 0; i < imageList.size(); i++) {
            imageList.get(i).imageState = PhotoModel.UploadState.UploadFailed;
        }
        mHandler.sendEmptyMessage(8);
    }

    /**
     * Pairs photos with resp.file by index: the i-th photo sent gets the i-th returned jsfName and
     * is marked UploadSuccess.
     */
    private void uploadFileSuccess(ArrayList<PhotoModel> imageList, CupLoad.Resp resp) {
        for (int i = 0; i < imageList.size(); i++) {
            PhotoModel imageItem = imageList.get(i);
            imageItem.imageState = PhotoModel.UploadState.UploadSuccess;
            imageItem.imageURL = resp.file.get(i).jsfName;
        }
    }

    //发布动态的结果回调
    private static class CircleFeedAddListener extends HttpListener<CircleFeedAdd.Req, CircleFeedAdd.Resp> {

        /**
         * A weak reference lets the activity be collected while the request is in flight; once it
         * is gone, the callbacks do nothing.
         */
        private WeakReference<ReleasePreviewActivity> mCircleShareActivity;

        public CircleFeedAddListener(ReleasePreviewActivity activity) {
            mCircleShareActivity = new WeakReference<ReleasePreviewActivity>(activity);
        }

        @Override
        public void onFailure(String url, CircleFeedAdd.Req req, Exception e) {
            ReleasePreviewActivity a = mCircleShareActivity.get();
            if (a != null) {
                // Clears upload and posts message 1, which shows a network toast and re-enables
                // publishing.
                a.upload = false;
                a.mHandler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onSuccess(String url, CircleFeedAdd.Req req, CircleFeedAdd.Resp resp) {
            ReleasePreviewActivity a = mCircleShareActivity.get();
            if (a != null) {
                a.upload = false;
                a.dismissLoading();
                // Result "0" is success, and the follow-up depends on actionEntry. For the main
                // screen, a mainPage deep link opens and a refresh broadcast carries the new feed
                // id. For the topic feed fragment, local broadcasts go out and the topic detail
                // screen comes back. For the JS entry, a JsAddZipaiEvent goes out on EventBus.
                // Every success then finishes the screen and deletes the temp copies.
                if ("0".equals(resp.result)) {
                    long ddwFeedId = resp.ddwFeedId;

                    /** 广播通知 */
                    if (!TextUtils.isEmpty(a.circleBundleArg.actionEntry)
                            && a.circleBundleArg.actionEntry.equals("com.jd.wxsq.app.activity.MainActivity")) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("com.jd.jzyc://mainPage?param=" + Uri.encode("{\"tab\":\"3\", \"subTab\":\"2\", \"nosplash\":\"true\"}")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        a.startActivity(intent);

                        Intent i = new Intent(
                                "com.jd.wxsq.jzcircle.ACTION_REFRESH_FOLLOW_AND_SHARE");
                        i.putExtra("ddwFeedId", ddwFeedId);
                        LocalBroadcastManager.getInstance(a).sendBroadcast(i);
                    } else if (!TextUtils.isEmpty(a.circleBundleArg.actionEntry)
                            && a.circleBundleArg.actionEntry.equalsIgnoreCase("com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment")) {
                        Intent intent = new Intent("com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment");
                        intent.putExtra("matchImagePath", "");
                        intent.putExtra("shareApp", 0);
                        intent.putExtra("ddwFeedId", ddwFeedId);
                        intent.putExtra("ddwCollocationId", "");
                        LocalBroadcastManager.getInstance(a).sendBroadcast(intent);
                        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(
                                "com.jd.wxsq.app.ACTION_UPDATE_TOPIC_PARTICIPATE_COUNT"));

                        Intent i = new Intent("com.jd.wxsq.jzcircle.activity.TopDetailActivity");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        a.startActivity(i);
                    } else if (!TextUtils.isEmpty(a.circleBundleArg.actionEntry)
                            && a.circleBundleArg.actionEntry.equalsIgnoreCase("com.jd.wxsq.jsapi.event.createZipai")) {
                        JsAddZipaiEvent event =  new JsAddZipaiEvent();
                        event.result = resp.result;
                        event.sErrMsg = resp.sErrMsg;
                        event.ddwFeedId = resp.ddwFeedId;
                        EventBus.getDefault().post(event);
                    }
                    a.finish();
                    a.deleteCopyDirFiles();
                } else if (String.valueOf(CircleConstants.APP_CIRCLE_WORD_FILTER_ERR).equals(resp.result)) {
                    a.mHandler.sendEmptyMessage(2);
                } else if (String.valueOf(CircleConstants.APP_CIRCLE_LOGIN_ERR).equals(resp.result)) {//校验错误
                    a.mHandler.sendEmptyMessage(4);
                } else {
                    a.mHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Message codes: 100 refreshes photos, 101 uploads, 0 sends the feed and 7 hides the loader.
     * Codes 1–6 and 8 end with the loader hidden, publishing re-enabled and a toast; 6 and 8 also
     * clear upload. Holding the activity weakly lets it be collected while messages are still
     * queued.
     */
    private static class CircleShareHandler extends Handler {

        private WeakReference<ReleasePreviewActivity> mActivity;

        public CircleShareHandler(ReleasePreviewActivity activity) {
            mActivity = new WeakReference<ReleasePreviewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReleasePreviewActivity a = mActivity.get();
            if (a != null) {
                // The request object is built for every message, but only case 0 fills and sends
                // it.
                CircleFeedAdd.Req req = new CircleFeedAdd.Req();
                switch (msg.what) {
                    case 100:
                        a.updatePhotoAdapter();
                        break;
                    case 101:
                        a.uploadFile();
                        break;
                    case 3:
                        a.dismissLoading();
                        a.releaseTextView.setClickable(true);
                        JzToast.makeText(a, "此搭配已发布过，无法再次发布！", JzToast.DELAY_1500).show();
                        break;
                    case 5:
                        a.dismissLoading();
                        a.releaseTextView.setClickable(true);
                        JzToast.makeText(a, "网络异常，请检查您的网络", JzToast.DELAY_1500).show();
                        break;
                    case 6:
                        a.upload = false;
                        a.dismissLoading();
                        a.releaseTextView.setClickable(true);
                        JzToast.makeText(a, "没有可发布的自拍图，请检查图片是否存在！", JzToast.DELAY_1500).show();
                        break;
                    case 7:
                        a.dismissLoading();
                        break;
                    case 8:
                        a.upload = false;
                        a.dismissLoading();
                        a.releaseTextView.setClickable(true);
                        JzToast.makeText(a, "上传图片失败，请检查您的网络！", JzToast.DELAY_1500).show();
                        break;
                    case 4:
                        a.dismissLoading();
                        a.releaseTextView.setClickable(true);
                        JzToast.makeText(a, "登录校验错误，请重新登录！", JzToast.DELAY_1500).show();
                        break;
                    case 2:
                        a.dismissLoading();
                        a.releaseTextView.setClickable(true);
                        JzToast.makeText(a, "您输入的内容包含敏感词，无法发布！", JzToast.DELAY_1500).show();
                        break;
                    case 1:
                        a.dismissLoading();
                        a.releaseTextView.setClickable(true);
                        JzToast.makeText(a, "网络连接失败，请重试！！！", JzToast.DELAY_1500).show();
                        break;
                    // Builds the feed items from the text, wraps them as {"feed": [...]} and gets
                    // the detail JSON from the uploaded photos and goods. A null result means no
                    // photo reached UploadSuccess, so publishing stops with a toast.
                    case 0:
                        a.createFeedsList();
                        String sMsg = "{\"feed\":" + GsonUtils.objectToJsonString(a.feedList) + "}";
                        a.mFeedMsg = sMsg;
                        String releaseDetailContent = a.getJson();
                        if (releaseDetailContent == null) {
                            a.dismissLoading();
                            a.releaseTextView.setClickable(true);
                            Toast.makeText(a, "请最少选择一张自拍图再发布哟", Toast.LENGTH_SHORT).show();
                            a.upload = false;
                        } else {
                            req.ddwCollocationId = "";
                            req.sCollocationPic = a.collcationPic;
                            req.sMsg = sMsg;
                            // The topic id and name come from circleBundleArg, which
                            // createFeedsList and the backspace handler may have cleared just
                            // before.
                            req.dwTopicId = ConvertUtil.toString(a.circleBundleArg.topicId);
                            req.sTopicName = a.circleBundleArg.topicName;
                            // If the login user cannot be read (any exception from getLoginUser or
                            // getWid), the screen closes instead of sending; the break leaves the
                            // switch.
                            long wid = 0;
                            try {
                                UserInfoBean user = UserDao.getLoginUser();
                                wid = user.getWid();
                            } catch (Exception e) {
                                a.upload = false;
                                a.finish();
                                Toast.makeText(a, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            req.ddwUserId = ConvertUtil.toString(wid);
                            req.dwProperty = 0;
                            req.dwUserType = 0;
                            req.dwDetailType = 6;
                            req.sDetailContent = releaseDetailContent;
                            HttpJson.post(a, "https://api.shop.example/appcircle/CircleFeedAdd", req, "", new CircleFeedAddListener(a));
                        }
                        break;
                }
            }
        }
    }

    /**
     * The handler is created while the activity is constructed, on the main thread, so messages
     * from the worker and from HTTP callbacks are handled there.
     */
    private CircleShareHandler mHandler = new CircleShareHandler(this);


    /**
     * MainActivity is matched by substring, while the topic fragment must match exactly, ignoring
     * case.
     */
    private void goBackMainActivity() {
        if (!TextUtils.isEmpty(circleBundleArg.actionEntry)
                && circleBundleArg.actionEntry.contains("MainActivity")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse("com.jd.jzyc://mainPage"));
            startActivity(intent);
        } else if (!TextUtils.isEmpty(circleBundleArg.actionEntry)
                && circleBundleArg.actionEntry.equalsIgnoreCase("com.jd.wxsq.jzcircle.fragment.TopicAllFeedsFragment")) {
            Intent i = new Intent("com.jd.wxsq.jzcircle.activity.TopDetailActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } else {
            finish();
        }
    }

    /**
     * Always consumes back, and does nothing while an upload runs. goBackMainActivity starts a
     * screen only for the two known actionEntry values. For any other value nothing is started and
     * this screen finishes.
     */
    @Override
    protected boolean shouldInterceptBackEvent() {
        if (!upload) {
            // With photos picked, a yes/no dialog asks before leaving; with none, it leaves at
            // once.
            if (mPhotoModelList.size() != 0) {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
                dialog.setMessage("退出此次发布？", "");
                dialog.setYesButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        goBackMainActivity();
                    }
                });
                dialog.setNoButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                //返回首页
                goBackMainActivity();
            }

        }
        return true;
    }

    /**
     * Values stored in CircleFriendsBean.type to mark a mention or a topic. Topic entries also
     * carry user id 1, which createFeedsList and checkList use to tell them apart.
     */
    private static final int FOR_FRIENDS = 11;
    private static final int FOR_TOPIC = 12;

    /**
     * Turns the edited text into an ordered list of text, at and topic items for the feed message.
     */
    private void createFeedsList() {

        try {
            //删除无效好友
            String content = commandEditText.getText().toString();
            // First drops tracked entries whose "#name" or "@name" no longer appears in the text,
            // and i-- re-checks the slot after each removal. A lost topic resets circleBundleArg
            // to id 0 and an empty name.
            for (int i = 0; i < txtFriendsList.size(); i++) {
                CircleFriendsBean bean = txtFriendsList.get(i);
                if (bean.getDdwUserId() == 1) {//话题
                    if (content.contains("#" + txtFriendsList.get(i).getsNickName())) {
                        continue;
                    } else {
                        txtFriendsList.remove(bean);
                        selectFriends.remove(bean);
                        i--;
                        circleBundleArg.topicId = 0;
                        circleBundleArg.topicName = "";
                    }
                } else {
                    if (content.contains("@" + txtFriendsList.get(i).getsNickName())) {
                        continue;
                    } else {
                        txtFriendsList.remove(bean);
                        selectFriends.remove(bean);
                        i--;
                    }
                }
            }
            //按在输入框中出现的顺序排好的txtFriendsList
            LinkedList<CircleFriendsBean> txtResultList = checkList();
            FeedForShare txt = null;
            feedList.clear();
            if (txtResultList.size() > 0) {

                String txtItemContent;
                if (txtResultList.get(0).getDdwUserId() == 1) {
                    txtItemContent = "#" + circleBundleArg.topicName;
                } else {
                    txtItemContent = "@" + txtResultList.get(0).getsNickName();
                }

                //开头是普通文字
                if (!content.startsWith("#") && !content.startsWith("@")) {

                    // Plain text before the first token becomes a leading text item, trimmed.
                    txt = new FeedForShare("text", "", "", content.substring(0, content.indexOf(txtItemContent)).trim());
                    feedList.add(txt);
                }

                // Walks the tokens in text order. A topic item is put at the front of feedList and
                // an at item is appended. The text between a token and the next one becomes a text
                // item, and text after the last token becomes a final item. Example: "#Fun hello
                // @Amy nice" gives [topic Fun, text "hello", at Amy, text "nice"].
                for (int i = 0; i < txtResultList.size(); i++) {
                    FeedForShare bean;
                    if (txtResultList.get(i).getDdwUserId() == 1) {
                        txtItemContent = "#" + circleBundleArg.topicName;
                        bean = new FeedForShare("topic", ConvertUtil.toString(circleBundleArg.topicId), circleBundleArg.topicName, "");
                        feedList.add(0, bean);
                    } else {
                        txtItemContent = "@" + txtResultList.get(i).getsNickName();
                        bean = new FeedForShare("at", String.valueOf(txtResultList.get(i).getDdwUserId()), txtResultList.get(i).getsNickName(), "");
                        feedList.add(bean);
                    }

                    if (i == (txtResultList.size() - 1)) {//最后一个
                        if ((content.indexOf(txtItemContent) + txtItemContent.length()) < content.length()) {
                            txt = new FeedForShare("text", "", "",
                                    content.substring(content.indexOf(txtItemContent) + txtItemContent.length(), content.length()).trim());
                            feedList.add(txt);
                        }
                    } else {
                        int index = content.indexOf(txtItemContent) + txtItemContent.length();
                        if (txtResultList.get(i + 1).getDdwUserId() == 1) {
                            txtItemContent = "#" + circleBundleArg.topicName;
                        } else {
                            txtItemContent = "@" + txtResultList.get(i + 1).getsNickName();
                        }
                        // If the next token is found before the current one, the substring throws
                        // and that text item is skipped.
                        try {
                            txt = new FeedForShare("text", "", "",
                                    content.substring(index, content.indexOf(txtItemContent)).trim());
                            feedList.add(txt);
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (content.length() > 0) {
                txt = new FeedForShare("text", "", "", content.trim());
                feedList.add(txt);
            }
        } catch (Exception e) {
            // Any other failure leaves feedList holding whatever was built so far.
            e.printStackTrace();
        }

    }

    private LinkedList<CircleFriendsBean> checkList() {
        LinkedList<CircleFriendsBean> txtResultList = txtFriendsList;
        if (txtFriendsList.size() <= 1) {
            return txtResultList;
        }
        int size = txtResultList.size();
        int i, j;
        String content = commandEditText.getText().toString();
        for (i = 0; i < size - 1; i++) {
            for (j = i + 1; j < size; j++) {
                String beforeNickName = txtResultList.get(i).getsNickName();
                String afterNickName = txtResultList.get(j).getsNickName();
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
                if (content.indexOf(beforeNickName) > content.indexOf(afterNickName)) {
                    CircleFriendsBean circleFriendsBean = txtResultList.get(i);
                    txtResultList.set(i, txtResultList.get(j));
                    txtResultList.set(j, circleFriendsBean);
                }
            }
        }
        return txtResultList;
    }

    /**
     * Only photos marked UploadSuccess become pics, numbered from 1 in list order. Example: the
     * second uploaded photo at 750×1000 gets id 2 and url + "?width=750&height=1000". It returns
     * null when no pic exists; otherwise goods become user items with commId parsed as a long.
     */
    private String getJson() {
        ArrayList<ReleaseDetailContent.Pic> picList = new ArrayList<ReleaseDetailContent.Pic>();
        for (PhotoModel photo : mPhotoModelList) {
            if (photo.imageState == PhotoModel.UploadState.UploadSuccess) {

                if (collcationPic.length() == 0) {
                    collcationPic = photo.imageURL;
                }

                ReleaseDetailContent.Pic pic = new ReleaseDetailContent.Pic();
                pic.id = picList.size() + 1;
                pic.url = photo.imageURL + "?width=" + photo.getmWidth() + "&height=" + photo.getmHeight();
                pic.label.addAll(photo.getLabelList());
                picList.add(pic);
            }
        }

        String s;
        if (picList.size() == 0) {
            s = null;
        } else {
            ArrayList<ReleaseDetailContent.Useritem> useritemList = new ArrayList<ReleaseDetailContent.Useritem>();
            for (CollectiblesGoods.Goods good : selectData) {
                ReleaseDetailContent.Useritem useritem = new ReleaseDetailContent.Useritem();
                useritem.id = Long.parseLong(good.commId);
                useritem.msg = good.commTitle;
                useritem.url = good.imageUrl;
                useritemList.add(useritem);
            }
            s = ReleaseDetailContent.getJson(picList, useritemList);
        }
        return s;
    }

    /**
     * Publish disables its own button before starting, so further taps are ignored until an error
     * path re-enables it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            // Cancel behaves like Back, including the upload guard and the confirmation dialog.
            shouldInterceptBackEvent();
        } else if (id == R.id.release) {
            PtagUtils.addPtag("7384.2.9");
            releaseTextView.setClickable(false);
            startUpload();
            if(!"".equals(commandEditText.getText().toString().trim())){
                PtagUtils.addPtag("7200.1.3");
            }
        } else if (id == R.id.at_imageview || id == R.id.friend_tv) {
            PtagUtils.addPtag("7200.1.4");
            startCircleFriendListActivity();
        } else if (id == R.id.topic_iv || id == R.id.topic_tv) {
            PtagUtils.addPtag("7200.1.9", 1);
            startTopicListActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The grid height switches between two fixed sizes at three photos (234 dp or 115 dp), then
     * the adapter redraws.
     */
    private void updatePhotoAdapter() {
        if (mPhotoModelList.size() >= 3) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(mContext, 234));
            layoutParams.setMargins(ConvertUtil.dip2px(mContext, 10), 0, ConvertUtil.dip2px(mContext, 4), 0);
            add_item_image_selector.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(mContext, 115));
            layoutParams.setMargins(ConvertUtil.dip2px(mContext, 10), 0, ConvertUtil.dip2px(mContext, 4), 0);
            add_item_image_selector.setLayoutParams(layoutParams);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The goods grid uses the same switch at three goods, with 344 dp or 170 dp.
     */
    private void updateGoodAdapter() {
        if (selectData.size() >= 3) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(mContext, 344));
            layoutParams.setMargins(ConvertUtil.dip2px(mContext, 10), 0, ConvertUtil.dip2px(mContext, 4), 0);
            add_goods_selector.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(mContext, 170));
            layoutParams.setMargins(ConvertUtil.dip2px(mContext, 10), 0, ConvertUtil.dip2px(mContext, 4), 0);
            add_goods_selector.setLayoutParams(layoutParams);
        }
        goodsAdapter.notifyDataSetChanged();
    }

}
