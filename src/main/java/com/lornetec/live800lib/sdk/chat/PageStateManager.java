/*
 * Tracks whether the SDK's chat activity, another SDK activity, only non-SDK activities or nothing
 * is showing, and tells registered listeners when that changes. It works by counting started and
 * stopped activities through Application lifecycle callbacks. registerLifecycleCallbacks must run
 * before any state other than UNKNOWN can be reached, and later calls are ignored. Start events
 * choose between chat page, second page and SDK background, while stop events choose only between
 * the two background states. Listeners are also told when a chat activity is destroyed.
 */
package com.lornetec.live800lib.sdk.chat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lornetec.live800lib.live800sdk.ui.activity.BaseActivity;
import com.lornetec.live800lib.live800sdk.ui.activity.LIVChatActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 管理当前页面状态：在 im 上、在 sdk 其他页面上还是在后台
 */
public class PageStateManager {

    private static final PageStateManager INSTANCE = new PageStateManager();

    public static PageStateManager getInstance() {
        return INSTANCE;
    }

    public enum PageState {
        UNKNOWN,
        CHAT_PAGE,
        SECOND_PAGE,        // 除了 im 页面 ，sdk中显示的第二个页面
        SDK_BACKGROUND,
        APP_BACKGROUND
    }

    public interface PageStateListener {
        void onPageStateChanged(boolean foreground, PageState pageState);

        void onChatActivityDestroyed();
    }

    /**
     * A HashSet means a listener added twice is registered once and notification order is not
     * fixed. Adding or removing listeners from inside a callback would modify this set while the
     * loops iterate it.
     */
    private Set<PageStateListener> listeners = new HashSet<>(1);
    private PageState pageState = PageState.UNKNOWN;
    private boolean registered = false;
    private PageStateManager() {
    }

    public void registerLifecycleCallbacks(Application application) {
        if (registered) {
            return;
        }
        registered = true;

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // baseActivityCount counts started BaseActivity instances and activityCount counts all
            // started activities. The stop handler keeps both non-negative and keeps activityCount
            // at least baseActivityCount.
            private int baseActivityCount;
            private int activityCount;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                boolean imPage = false;

                if (activity instanceof BaseActivity) {
                    baseActivityCount++;

                    if (activity instanceof LIVChatActivity) {
                        imPage = true;
                    }
                }

                activityCount++;

                // imPage reflects only the activity just started. Starting LIVChatActivity gives
                // CHAT_PAGE, and starting any other BaseActivity, even over the chat page, gives
                // SECOND_PAGE.
                updatePageState(imPage, baseActivityCount, activityCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof BaseActivity) {
                    baseActivityCount--;
                    if (baseActivityCount < 0) {
                        baseActivityCount = 0;
                    }
                }

                activityCount--;
                // Clamping keeps the all-activity count from falling below the SDK count. For
                // example, a stop that would leave activityCount 0 with baseActivityCount 1 resets
                // activityCount to 1.
                if (activityCount < baseActivityCount) {
                    activityCount = baseActivityCount;
                }

                // A stop never produces CHAT_PAGE or SECOND_PAGE. A stop while another SDK
                // activity is still started leaves the state unchanged.
                onActivityCountChanged(baseActivityCount, activityCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof LIVChatActivity) {
                    for (PageStateListener listener : listeners) {
                        listener.onChatActivityDestroyed();
                    }
                }
            }
        });
    }

    public void addListener(PageStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(PageStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public boolean isChatPageVisible() {
        // SECOND_PAGE counts as visible too, matching the foreground flag passed to listeners.
        return PageState.CHAT_PAGE == pageState || PageState.SECOND_PAGE == pageState;
    }

    private void updatePageState(boolean imPage, int baseActivityCount, int activityCount) {
        PageState newState;
        if (baseActivityCount > 0) {
            newState = imPage ? PageState.CHAT_PAGE : PageState.SECOND_PAGE;
        } else if (activityCount > 0) {
            newState = PageState.SDK_BACKGROUND;
        } else {
            return;
        }
        setPageState(newState);
    }

    private void setPageState(PageState pageState) {
        // Listeners run only on an actual change, so repeated starts that land on the same state
        // notify once.
        if (this.pageState == pageState) {
            return;
        }

        this.pageState = pageState;

        for (PageStateListener listener : listeners) {
            listener.onPageStateChanged(PageState.CHAT_PAGE == pageState || PageState.SECOND_PAGE == pageState, pageState);
        }
    }

    private void onActivityCountChanged(int baseActivityCount, int activityCount) {
        if (baseActivityCount <= 0) {
            // sdk 的 Activity 均不可见了
            setPageState(activityCount > 0 ? PageState.SDK_BACKGROUND : PageState.APP_BACKGROUND);
        }
    }
}
