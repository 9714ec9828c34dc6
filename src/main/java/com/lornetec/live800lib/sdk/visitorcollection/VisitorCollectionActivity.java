/*
 * Shows visitor information-collection items and submits them. onCreate wires the layout, action
 * bar, list and submit button, then setupCollection picks the items and one of two adapters
 * depending on whether they form question groups. A status field moves from before-upload through
 * uploading to success or failed, and updateButton maps it and a completeness flag onto the submit
 * button. Upload results arrive through uploadCallback, which posts to the main thread and
 * finishes the activity on success. Both back paths report a cancel event and, unless opened from
 * the robot or already uploaded, cancel the collection.
 */
package com.lornetec.live800lib.sdk.visitorcollection;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornetec.live800lib.core.AppContext;
import com.lornetec.live800lib.util.SoftKeyboardWatcher;
import com.lornetec.live800lib.util.ToastUtils;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.InfoCollectionMessage;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.ICollectionItemType;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.live800sdk.ui.activity.BaseActivity;
import com.lornetec.live800lib.live800sdk.ui.view.actionbar.ActionbarView1;
import com.lornetec.live800lib.sdk.state.EventBus;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800lib.sdk.visitorcollection.widget.LoadingButton;
import com.lornetec.live800sdk.ResourceIds;
import com.lornetec.third.StatusBar.StatusBarUtil;

import java.util.List;

public class VisitorCollectionActivity extends BaseActivity {
    public ListView listView;
    public LoadingButton loadingButton;
    /**
     * Set only when the items are not grouped; otherwise it stays null.
     */
    public CollectionAdapter selectAdapter;
    /**
     * Set only when the items form question groups.
     */
    public QuestionListAdapter collectionAdapter;
    public List<ICollectionItemType> collectionItems;
    /**
     * Decided once in setupCollection. The upload callbacks check it before touching
     * selectAdapter, which is null in grouped mode.
     */
    public boolean grouped;

    /**
     * Created only in ungrouped mode, hence the null check in onDestroy.
     */
    public SoftKeyboardWatcher keyboardHelper;

    /**
     * True when the page was opened from a stored collection message of type 2. Back then only
     * finishes, without cancelling the collection.
     */
    public boolean jumpedFromRobot = false;

    public ActionbarView1 actionBar;

    private static final int STATUS_BEFORE_UPLOAD = 101;
    private static final int STATUS_UPLOADING = 102;
    private static final int STATUS_UPLOAD_SUCCESS = 103;
    private static final int STATUS_UPLOAD_FAILED = 104;
    public int status = STATUS_BEFORE_UPLOAD;

    /**
     * Both upload callbacks post here, so status and button changes run on the main thread
     * whichever thread calls them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public CollectionManager.UploadListener uploadCallback = new CollectionManager.UploadListener() {
        @Override
        public void onUploadFailed(String reason, String message) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    status = STATUS_UPLOAD_FAILED;
                    if (grouped) {
                        updateButton(status, true);
                    } else {
                        updateButton(status, selectAdapter.isAllRight());
                    }

                    ToastUtils.showToast(VisitorCollectionActivity.this, reason);
                }
            });
        }

        @Override
        public void onUploadSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    status = STATUS_UPLOAD_SUCCESS;
                    if (grouped) {
                        updateButton(status, true);
                    } else {
                        updateButton(status, selectAdapter.isAllRight());
                    }
                    finish();
                }
            });
        }
    };

    /**
     * Must run after listView and loadingButton are assigned, because it sets the adapter and
     * click handlers on them. Items come from the stored message named by the
     * "collectionMessageId" extra (default -1) when one is found, otherwise from
     * CollectionManager's current items.
     */
    public final void setupCollection() {
        long collectionMessageId = getIntent().getLongExtra("collectionMessageId", -1);
        Message collectionMessage = CollectionManager.getCollectionMessage(collectionMessageId);
        if (collectionMessage != null) {
            InfoCollectionMessage content = (InfoCollectionMessage) collectionMessage.getMessageContent();
            collectionItems = content.getCollectionItemList();
            //2：机器人转人工
            if (2 == content.getCollectionType()) {
                jumpedFromRobot = true;
            } else {
                // A stored message of any type other than 2 is rejected with this exception.
                throw new RuntimeException("Only TYPE_ROBOT_TO_OPERATOR can jump to VisitorCollectionActivity page.");
            }
        } else {
            collectionItems = CollectionManager.getCollectionItems();
        }


        grouped = CollectionManager.isQuestionGroup(collectionItems);
        if (grouped) {
            //走题组层级结构
            collectionAdapter = new QuestionListAdapter(this, collectionItems);
            listView.setAdapter(collectionAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // In grouped mode the button's enabled state follows isAnswerRight directly,
                    // without going through updateButton.
                    collectionAdapter.setSelectedPosition(listView, position);
                    loadingButton.setEnabled(collectionAdapter.isAnswerRight());
                }
            });

            loadingButton.setEnabled(collectionAdapter.isAnswerRight());
            loadingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The receiver service is started before every upload attempt.
                    LIVHelper.startReceiverService();

                    status = STATUS_UPLOADING;
                    updateButton(status, collectionAdapter.isAnswerRight());

                    CollectionManager.upload(collectionItems, uploadCallback);
                }
            });
        } else {
            // Only keyboard hiding has an effect: it clears focus from the whole window so no
            // input field stays focused.
            keyboardHelper = new SoftKeyboardWatcher(getWindow(), new SoftKeyboardWatcher.KeyboardListener() {
                @Override
                public void onKeyboardPopup(int keyboardSize) {

                }

                @Override
                public void onKeyboardHide() {
                    listView.getRootView().clearFocus();
                }
            });
            //不走题组层级结构
            selectAdapter = new CollectionAdapter(this, false, collectionItems);
            listView.setAdapter(selectAdapter);
            // The adapter reports completeness changes. Routing them through updateButton with the
            // current status means an ongoing upload keeps the button locked.
            selectAdapter.setStatusListener(new CollectionAdapter.StatusChangeListener() {
                @Override
                public void onStatusChange(boolean enable) {
                    updateButton(status, enable);
                }
            });

            updateButton(status, selectAdapter.isAllRight());

            loadingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing focus first lets any field being edited lose focus before the items
                    // are sent.
                    view.getRootView().clearFocus();

                    LIVHelper.startReceiverService();

                    status = STATUS_UPLOADING;
                    updateButton(status, selectAdapter.isAllRight());

                    CollectionManager.upload(collectionItems, uploadCallback);
                }
            });
        }
    }

    /**
     * For before-upload and failed, clickable and enabled both follow allItemsSelected. Uploading
     * forces enabled but not clickable while showing the spinner. For example, (STATUS_UPLOADING,
     * false) gives loading on, clickable off, enabled on. Success turns everything off and returns
     * early; unknown values change nothing.
     */
    public void updateButton(int status, boolean allItemsSelected) {
        switch (status) {
            case STATUS_BEFORE_UPLOAD:
            case STATUS_UPLOAD_FAILED:
                loadingButton.setLoading(false);
                //如果必输项已填项 或 选项已选择  【提交】才开放点击
                loadingButton.setClickable(allItemsSelected);
                break;
            case STATUS_UPLOADING:
                allItemsSelected = true;
                loadingButton.setLoading(true);
                loadingButton.setClickable(false);
                break;
            case STATUS_UPLOAD_SUCCESS:
                loadingButton.setLoading(false);
                loadingButton.setClickable(false);
                loadingButton.setEnabled(false);
                return;//不应该更新按钮状态
            default:
                return;
        }

        // Shared tail reached only by the three cases that break out of the switch.
        loadingButton.setEnabled(allItemsSelected);

    }

    public final void setupActionBar() {
        // The configured title colour tints both the title text and the back icon.
        int actionbarTextColor = ResourceCheck.getInstance().getConfig().getLIVNavigationTitleColor();
        actionBar = (ActionbarView1) findViewById(ResourceIds.ViewIds.visitorCollectionActionbar);
        actionBar.titleTv.setTextColor(actionbarTextColor);
        actionBar.titleTv.setText(ResourceIds.StringResourceIds.visitorCollectionTitle);

        // mutate lets the auto-mirroring below change this drawable alone. Auto-mirroring,
        // available from API 19, flips the arrow in right-to-left layouts.
        Drawable drawable = DrawableCompatUtil.tintColor(AppContext.getInstance().backIcon, actionbarTextColor).mutate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            drawable.setAutoMirrored(true);
        }
        actionBar.backBtn.setImageDrawable(drawable);


        actionBar.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel event is reported even after a successful upload.
                reportCancel();

                if (jumpedFromRobot || status == STATUS_UPLOAD_SUCCESS) {
                    finish();
                } else {
                    // In this branch the activity is not finished here; the controller's
                    // handleCollectionCancel is called instead.
                    CollectionManager.cancelCollection();

                    ResourceCheck.getController().handleCollectionCancel();
                }
            }
        });
    }

    /**
     * 视客资料收集事件上报
     * 被访用户取消资料收集
     */
    public final void reportCancel() {
        EventBus.report(EventBus.EventType.VISITOR_COLLECTION_CANCEL, null);
    }

    /**
     * 统一左上角、按物理键返回行为
     */
    @Override
    public void onBackPressed() {
        //点击back键返回
        reportCancel();
        // Unlike the toolbar button, the system back always runs super first, and only afterwards
        // cancels the collection when the same condition fails.
        super.onBackPressed();

        if (jumpedFromRobot || status == STATUS_UPLOAD_SUCCESS) {
            return;
        }
        CollectionManager.cancelCollection();

        ResourceCheck.getController().handleCollectionCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.activityVisitorCollection);

        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.setNavigationBarColor(getWindow(), Color.WHITE);

        setupActionBar();

        //初始化控件
        listView = (ListView) findViewById(ResourceIds.ViewIds.visitorCollectionList);
        // Lets focusable views inside rows, such as input fields, take focus instead of the row.
        listView.setItemsCanFocus(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //初始化提交按钮
        loadingButton = (LoadingButton) findViewById(ResourceIds.ViewIds.visitorCollectionSubmit);
        loadingButton.setText(getString(ResourceIds.StringResourceIds.visitorCollectionSubmit));

        //创建Adapter放数据
        setupCollection();

        // Paired with removeUploadListener in onDestroy.
        CollectionManager.addUploadListener(uploadCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CollectionManager.removeUploadListener(uploadCallback);
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }
}
