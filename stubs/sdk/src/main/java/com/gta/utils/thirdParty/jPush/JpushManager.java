// Stand-in for the JPush wrapper com.gta.utils.thirdParty.jPush.JpushManager: keeps the alias, the
// on/off switch and the message listeners. No push server is reached: a run hands a message in
// with deliverOtherAction, which reaches the listeners only while push is on.
package com.gta.utils.thirdParty.jPush;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JpushManager {

    public interface JpushMessageReceiveListener {
        void OnReceiveJpushMessage(String actionType, int startWay, String params, String triggerWay);
    }

    private static final JpushManager INSTANCE = new JpushManager();

    private final List<JpushMessageReceiveListener> notificationListeners = new CopyOnWriteArrayList<>();
    private final List<JpushMessageReceiveListener> otherActionListeners = new CopyOnWriteArrayList<>();
    private volatile String alias;
    private volatile boolean pushOn = true;

    private JpushManager() {
    }

    public static JpushManager getInstance() {
        return INSTANCE;
    }

    /** The device's push alias; null clears it. */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** true resumes push, false stops it. */
    public void stopOrResumeJpush(boolean resume) {
        pushOn = resume;
    }

    public void clearReceiveListener() {
        notificationListeners.clear();
        otherActionListeners.clear();
    }

    public void addNotificationListener(JpushMessageReceiveListener listener) {
        notificationListeners.add(listener);
    }

    public void addOtherActionListener(JpushMessageReceiveListener listener) {
        otherActionListeners.add(listener);
    }

    /** Read-back: the alias last set (null when cleared). */
    public String getAlias() {
        return alias;
    }

    /** Read-back: whether push is on (the last stopOrResumeJpush switch). */
    public boolean isPushOn() {
        return pushOn;
    }

    /** Hands a custom message to the other-action listeners; false when push is off. */
    public boolean deliverOtherAction(String actionType, int startWay, String params, String triggerWay) {
        if (!pushOn) {
            return false;
        }
        for (JpushMessageReceiveListener listener : otherActionListeners) {
            listener.OnReceiveJpushMessage(actionType, startWay, params, triggerWay);
        }
        return true;
    }
}
