/*
 * Keeps one process-wide stack of activities so code can look up, test for and finish screens by
 * class outside the normal back stack. getInstance creates the single instance lazily. The stack
 * is a static field that the constructor fills, so every caller shares one stack. push adds
 * activities, finishActivity and removeActivity take them out, and finishAll pops and finishes
 * everything. finishAbove walks from the top down to a matching class and finishes what lies above
 * it.
 */
package org.pelnorex.yzwsylive.activity2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;
    private static Stack<Activity> activities;

    private ActivityStack() {
        activities = new Stack<>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    /**
     * Matches by exact runtime class, so an instance of a subclass does not count as clazz.
     */
    public boolean hasActivity(Class<?> clazz) {
        for (Activity act : activities) {
            if (act.getClass().equals(clazz))
                return true;
        }
        return false;
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every activity whose exact class is clazz, not only the first one found.
     */
    public void finishActivitiesOf(Class<?> clazz) {
        // 遍历副本，finishActivity 会从栈中移除元素
        for (Activity act : new ArrayList<>(activities)) {
            if (act.getClass().equals(clazz)) {
                finishActivity(act);
            }
        }
    }

    /**
     * Pops from the top, so activities finish in reverse push order and the stack ends empty; null
     * entries are dropped without a finish call.
     */
    public void finishAll() {
        while (!activities.empty()) {
            Activity activity = activities.pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 从栈顶向下查找 clazz 的 Activity，找到后结束其上方的 Activity；
     * selfAlso 为 false 时不结束栈顶的 Activity
     */
    public boolean finishAbove(Class<? extends Activity> clazz,
                               boolean selfAlso) {
        // Collects the activities above the match in top-down order and finishes them only once a
        // match is found, so a class that is not in the stack finishes nothing and returns false.
        List<Activity> needFinish = new ArrayList<>();
        int topIndex = activities.size() - 1;
        for (int i = topIndex; i >= 0; i--) {
            Activity activity = activities.get(i);
            // An activity matches when its class is clazz or a superclass of clazz, as
            // isAssignableFrom decides.
            if (activity.getClass().isAssignableFrom(clazz)) {
                for (Activity item : needFinish) {
                    item.finish();
                }
                return true;
            } else {
                // With stack A, B, C (C on top) and clazz A, C is collected only when selfAlso is
                // true, B always, then A matches and the collected ones are finished.
                if (i == topIndex && selfAlso) {
                    needFinish.add(activity);
                } else if (i != topIndex) {
                    needFinish.add(activity);
                }
            }
        }
        return false;
    }

    /**
     * Searches from the bottom, so with duplicates the earliest pushed instance of the exact class
     * is returned; null if there is none.
     */
    public Activity getActivity(Class<? extends Activity> clazz) {
        int length = activities.size();
        for (int i = 0; i < length; i++) {
            if (activities.get(i).getClass().equals(clazz)) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * 获取栈顶Activity
     */
    public Activity getTopActivity() {
        // Stack is a Vector, so index size-1 is the most recently pushed element; an empty stack
        // gives null instead of throwing as peek would.
        int length = activities.size();
        if (length > 0) {
            return activities.get(length - 1);
        } else {
            return null;
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
