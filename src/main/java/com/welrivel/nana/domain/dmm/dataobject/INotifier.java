/*
 * Sender side of the notifications: keeps a set of INotifiable receivers and a changed flag read
 * by hasChanged, and callNotifiable hands a Notification to those receivers. NotifiableList in
 * this package implements it.
 */
package com.welrivel.nana.domain.dmm.dataobject;

import java.io.Serializable;

/**
 * 通知者对象
 */
public interface INotifier extends Serializable {

    /**
     * 添加被通知者
     *
     * @param pNotifiable 被通知者
     */
    public void addNotifiable(INotifiable pNotifiable);

    public int countNotifiable();

    /**
     * 删除被通知者
     *
     * @param pNotifiable 被通知者
     */
    public void removeNotifiable(INotifiable pNotifiable);

    public void clearNotifiable();

    public boolean hasChanged();

    /**
     * 执行通知动作
     */
    public void callNotifiable(Notification pNoti);
}
