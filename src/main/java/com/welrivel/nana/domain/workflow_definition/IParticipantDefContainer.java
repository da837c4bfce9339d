package com.welrivel.nana.domain.workflow_definition;

/**
 * 參與者定義容器 (IParticipantDefContainer interface)<br>
 */
public interface IParticipantDefContainer {
}
