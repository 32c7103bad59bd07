/*
 * Keeps a process-wide record of activities and closes them on reset. Activities are pushed as
 * they are created and removed one at a time. reset first clears the ad SDK's init state. Then, on
 * API 21 and later, it finishes and removes every app task through ActivityManager; on older
 * versions it finishes each tracked activity instead. The stack is static and is only created by
 * the first push.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.xiangzi.adsdk.core.Initializer;

import java.util.List;
import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;

    /**
     * Stays null until the first push, so peek needs at least one push first.
     */
    private static Stack<Activity> activityStack;

    private ActivityStack() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from both creating one.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {   /// 双重锁定，只有在 instance 为 null，并发创建类实例时才被锁定
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 清空所有任务栈，关闭所有Activity
     */
    public void reset(Context context) {
        // Any exception, including one from clearing the SDK init, is printed and swallowed, and
        // the task clearing after it is then skipped.
        try {
            Initializer.clearInit();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clearAppTasks(context);
            } else {
                finishAll();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void clearAppTasks(Context context) {
        // App tasks cover every task of this app, so activities that were never pushed here also
        // close on API 21 and later.
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        for (ActivityManager.AppTask appTask : appTasks) {
            appTask.finishAndRemoveTask();
        }
    }

    // 将新创建的 Activity 压入栈顶
    public synchronized void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // add appends, so the most recent activity is the last element that peek returns.
        activityStack.add(activity);
    }

    // 返回栈顶 Activity
    public Activity peek() {
        // Throws NullPointerException before any push and NoSuchElementException once finishAll
        // has emptied the stack.
        return activityStack.lastElement();
    }

    // 结束所有的 Activity
    public void finishAll() {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Emptied after finishing, so a repeated finishAll does not finish these activities again.
        activityStack.clear();

    }

    // 移除指定的 Activity
    public void remove(Activity activity) {
        if (activity != null) {
            try {
                // Stack.remove drops the first equal entry; any exception, such as one from a
                // stack that was never created, is ignored.
                activityStack.remove(activity);
            } catch (Exception ex) {
            }
        }
    }
}
