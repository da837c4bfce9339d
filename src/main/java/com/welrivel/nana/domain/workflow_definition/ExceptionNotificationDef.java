package com.welrivel.nana.domain.workflow_definition;

/**
 * 异常通知处理
 *
 */
public class ExceptionNotificationDef extends AutoAgentExceptionHandleDef {}
