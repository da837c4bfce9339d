/*
 * Receiver side of the notifications: an INotifier calls update, passing itself and the
 * Notification.
 */
package com.welrivel.nana.domain.dmm.dataobject;

import java.io.Serializable;

/**
 * 被通知對象
 */
public interface INotifiable extends Serializable {

    public void update(INotifier pNotifier, Notification pNoti);

}
