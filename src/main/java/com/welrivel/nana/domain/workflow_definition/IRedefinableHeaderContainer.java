package com.welrivel.nana.domain.workflow_definition;

/** 重新定義表頭容器
 */
public interface IRedefinableHeaderContainer {
}
