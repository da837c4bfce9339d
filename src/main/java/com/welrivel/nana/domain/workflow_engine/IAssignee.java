package com.welrivel.nana.domain.workflow_engine;

/**
 * An assignee adds nothing to a notification receiver.
 */
public interface IAssignee extends INotificationReceiver {
}
