package com.welrivel.nana.domain.workflow_definition;

/**
 * 异常重试处理
 *
 */
public class ExceptionRetryDef extends AutoAgentExceptionHandleDef {

}
