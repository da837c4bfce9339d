-- NaNa database schema (Oracle dialect; also runs on H2 in MODE=Oracle). Run once when the tables are absent:
-- one statement per ';' at the end of a line, no PL/SQL.
-- Tables of the persistent domain classes follow repository.xml (table = simple class name, column = field
-- name, with the names the code's SQL uses); then the link tables of m:n collections, the tables the code
-- uses through plain JDBC only, and the seed rows.
CREATE TABLE AbsenceRecord (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  absenceDay TIMESTAMP,
  ownerOID VARCHAR2(64),
  startTime TIMESTAMP,
  endTime TIMESTAMP,
  description VARCHAR2(4000),
  CONSTRAINT PK_AbsenceRecord PRIMARY KEY (OID)
);
CREATE TABLE ActivityDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  activityDefinitionName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  activityTypeOID VARCHAR2(64),
  ableToInvokeRefProcess NUMBER(1) DEFAULT 0,
  applyDefaultNoticeContent NUMBER(1) DEFAULT 0,
  ableToAskActivityReexecuteType NUMBER(10),
  addingActivityAuthority NUMBER(10),
  batchPerformable NUMBER(1) DEFAULT 0,
  bypassable NUMBER(1) DEFAULT 0,
  regainable NUMBER(1) DEFAULT 0,
  containerOID VARCHAR2(64),
  description VARCHAR2(4000),
  documentation VARCHAR2(4000),
  finishMode VARCHAR2(255),
  icon VARCHAR2(255),
  limits FLOAT,
  noticeAuthority NUMBER(10),
  performerIds CLOB,
  priority VARCHAR2(255),
  requiredToSpecifyOrgUnit NUMBER(1) DEFAULT 0,
  reassignable NUMBER(10),
  simulationInformationOID VARCHAR2(64),
  secured NUMBER(1) DEFAULT 0,
  startMode VARCHAR2(255),
  unReexcuteActIds CLOB,
  unReexecuteType VARCHAR2(255),
  requiredToTransForm NUMBER(1) DEFAULT 0,
  unitManager NUMBER(1) DEFAULT 0,
  printActivity NUMBER(1) DEFAULT 0,
  responsible NUMBER(1) DEFAULT 0,
  disNoticeSend NUMBER(1) DEFAULT 0,
  proInsLevel NUMBER(1) DEFAULT 0,
  finishWorkPercentage FLOAT,
  multiUserMode VARCHAR2(255),
  processRole VARCHAR2(4000),
  decisionRuleListOID VARCHAR2(64),
  boundViewInformationOID VARCHAR2(64),
  formFieldAccessDefinitionOID VARCHAR2(64),
  dealOvertimeActivityType VARCHAR2(255),
  performType VARCHAR2(255),
  multiNotificationIntervalTime NUMBER(10),
  notificationIntervalTimeUnit VARCHAR2(255),
  multiNotification NUMBER(1) DEFAULT 0,
  decisionPattern VARCHAR2(4000),
  isProcessTemplateActivity NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_ActivityDefinition PRIMARY KEY (OID)
);
CREATE TABLE ActivityDefinitionEntity (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  activityDefinitionEntityName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  activityTypeOID VARCHAR2(64),
  ableToInvokeRefProcess NUMBER(1) DEFAULT 0,
  applyDefaultNoticeContent NUMBER(1) DEFAULT 0,
  ableToAskActivityReexecuteType NUMBER(10),
  addingActivityAuthority NUMBER(10),
  batchPerformable NUMBER(1) DEFAULT 0,
  bypassable NUMBER(1) DEFAULT 0,
  regainable NUMBER(1) DEFAULT 0,
  containerOID VARCHAR2(64),
  description VARCHAR2(4000),
  documentation VARCHAR2(4000),
  finishMode VARCHAR2(255),
  icon VARCHAR2(255),
  limits FLOAT,
  noticeAuthority NUMBER(10),
  performerIds CLOB,
  priority VARCHAR2(255),
  requiredToSpecifyOrgUnit NUMBER(1) DEFAULT 0,
  reassignable NUMBER(10),
  simulationInformationOID VARCHAR2(64),
  secured NUMBER(1) DEFAULT 0,
  startMode VARCHAR2(255),
  unReexcuteActIds CLOB,
  unReexecuteType VARCHAR2(255),
  requiredToTransForm NUMBER(1) DEFAULT 0,
  unitManager NUMBER(1) DEFAULT 0,
  printActivity NUMBER(1) DEFAULT 0,
  responsible NUMBER(1) DEFAULT 0,
  disNoticeSend NUMBER(1) DEFAULT 0,
  proInsLevel NUMBER(1) DEFAULT 0,
  finishWorkPercentage FLOAT,
  multiUserMode VARCHAR2(255),
  processRole VARCHAR2(4000),
  decisionRuleListOID VARCHAR2(64),
  boundViewInformationOID VARCHAR2(64),
  formFieldAccessDefinitionOID VARCHAR2(64),
  dealOvertimeActivityType VARCHAR2(255),
  performType VARCHAR2(255),
  multiNotificationIntervalTime NUMBER(10),
  notificationIntervalTimeUnit VARCHAR2(255),
  multiNotification NUMBER(1) DEFAULT 0,
  decisionPattern VARCHAR2(4000),
  isProcessTemplateActivity NUMBER(1) DEFAULT 0,
  entityId VARCHAR2(255),
  CONSTRAINT PK_ActivityDefinitionEntity PRIMARY KEY (OID)
);
CREATE TABLE ActivityNotification (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  message VARCHAR2(4000),
  subject VARCHAR2(4000),
  receiverOID VARCHAR2(64),
  createdTime TIMESTAMP,
  activityInstanceOID VARCHAR2(64),
  activityNotificationType NUMBER(10),
  CONSTRAINT PK_ActivityNotification PRIMARY KEY (OID)
);
CREATE TABLE ActivitySetDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_ActivitySetDefinition PRIMARY KEY (OID)
);
CREATE TABLE ActualParameter (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  relevantDataDefinitionId VARCHAR2(255),
  valueString VARCHAR2(4000),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_ActualParameter PRIMARY KEY (OID)
);
CREATE TABLE AppFormActivityRecord (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  processSerialNumber VARCHAR2(255),
  identifier VARCHAR2(255),
  userID VARCHAR2(255),
  actionCode VARCHAR2(255),
  actionModifiedTime TIMESTAMP,
  actionFinished VARCHAR2(255),
  dataCreatedTime TIMESTAMP,
  userDataXML CLOB,
  CONSTRAINT PK_AppFormActivityRecord PRIMARY KEY (OID)
);
CREATE TABLE AppFormModel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  modelConfig CLOB,
  mappingSet CLOB,
  serversString CLOB,
  description VARCHAR2(4000),
  id VARCHAR2(255),
  CONSTRAINT PK_AppFormModel PRIMARY KEY (OID)
);
CREATE TABLE AssignmentNoPerPerson (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  assignmentNo NUMBER(10),
  userOID VARCHAR2(64),
  CONSTRAINT PK_AssignmentNoPerPerson PRIMARY KEY (OID)
);
CREATE TABLE AttachmentAuthority (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  activityDefinitionOID VARCHAR2(64),
  allowDelete NUMBER(1) DEFAULT 0,
  allowUpdate NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_AttachmentAuthority PRIMARY KEY (OID)
);
CREATE TABLE AttachmentDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  description VARCHAR2(4000),
  fileType VARCHAR2(255),
  id VARCHAR2(255),
  attachmentDefinitionName VARCHAR2(255),
  CONSTRAINT PK_AttachmentDefinition PRIMARY KEY (OID)
);
CREATE TABLE AttachmentInstance (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  definitionOID VARCHAR2(64),
  docCmItemOID VARCHAR2(64),
  CONSTRAINT PK_AttachmentInstance PRIMARY KEY (OID)
);
CREATE TABLE AttachmentType (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  attachmentDefinitionOID VARCHAR2(64),
  CONSTRAINT PK_AttachmentType PRIMARY KEY (OID)
);
CREATE TABLE AuthorityGroup (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  authorityUnitsOID VARCHAR2(64),
  groupId VARCHAR2(255),
  groupName VARCHAR2(255),
  validFrom TIMESTAMP,
  validTo TIMESTAMP,
  CONSTRAINT PK_AuthorityGroup PRIMARY KEY (OID)
);
CREATE TABLE AuthorityRight (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  rightName VARCHAR2(255),
  levelValue NUMBER(10),
  linkURL VARCHAR2(4000),
  targetType NUMBER(10),
  authorizedTargetsString CLOB,
  CONSTRAINT PK_AuthorityRight PRIMARY KEY (OID)
);
CREATE TABLE AuthorityScope (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  scopeId VARCHAR2(255),
  scopeName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  priorityLevel NUMBER(10),
  scopeType VARCHAR2(255),
  CONSTRAINT PK_AuthorityScope PRIMARY KEY (OID)
);
CREATE TABLE AuthorityScopeSlot (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  ownerOID VARCHAR2(64),
  scopeOID VARCHAR2(64),
  slotNumber NUMBER(10),
  includeSubUnits NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_AuthorityScopeSlot PRIMARY KEY (OID)
);
CREATE TABLE AuthorityUnits (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  organizationUnitList CLOB,
  groupList CLOB,
  userList CLOB,
  functionDefList CLOB,
  unitId VARCHAR2(255),
  unitName VARCHAR2(255),
  authorityGroupOID VARCHAR2(64),
  CONSTRAINT PK_AuthorityUnits PRIMARY KEY (OID)
);
CREATE TABLE AutoAgent (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  autoAgentName VARCHAR2(255),
  CONSTRAINT PK_AutoAgent PRIMARY KEY (OID)
);
CREATE TABLE AutoAgentExceptionHandleDef (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  numOfRedo NUMBER(10),
  redoIntervalTime FLOAT,
  redoIntervalTimeUnit VARCHAR2(255),
  CONSTRAINT PK_AutoAgentExceptionHandleDef PRIMARY KEY (OID)
);
CREATE TABLE BasicType (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  basicTypeType VARCHAR2(255),
  CONSTRAINT PK_BasicType PRIMARY KEY (OID)
);
CREATE TABLE BlockActivity (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  activitySetDefinitionId VARCHAR2(255),
  CONSTRAINT PK_BlockActivity PRIMARY KEY (OID)
);
CREATE TABLE BlockActivityInstance (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  contextOID VARCHAR2(64),
  createdTime TIMESTAMP,
  currentState NUMBER(10),
  definitionId VARCHAR2(255),
  oldState NUMBER(10),
  comeBackActivityInstOID VARCHAR2(64),
  terminateReason NUMBER(10),
  defaultAssignmentType NUMBER(10),
  indexActId VARCHAR2(255),
  CONSTRAINT PK_BlockActivityInstance PRIMARY KEY (OID)
);
CREATE TABLE BoundViewInformation (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  x NUMBER(10),
  y NUMBER(10),
  width NUMBER(10),
  height NUMBER(10),
  CONSTRAINT PK_BoundViewInformation PRIMARY KEY (OID)
);
CREATE TABLE ByReferenceParameter (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  id VARCHAR2(255),
  relevantDataOID VARCHAR2(64),
  CONSTRAINT PK_ByReferenceParameter PRIMARY KEY (OID)
);
CREATE TABLE ByValueParameter (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  id VARCHAR2(255),
  dataTypeOID VARCHAR2(64),
  valueOID VARCHAR2(64),
  CONSTRAINT PK_ByValueParameter PRIMARY KEY (OID)
);
CREATE TABLE ChangeActivityStateAudit (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  aboveProcessInstanceOID VARCHAR2(64),
  createdTime TIMESTAMP,
  currentProcessInstanceState NUMBER(10),
  currentProcessInstanceOID VARCHAR2(64),
  sourceOID VARCHAR2(64),
  currentActivityDefinitionName VARCHAR2(255),
  oldState NUMBER(10),
  newState NUMBER(10),
  CONSTRAINT PK_ChangeActivityStateAudit PRIMARY KEY (OID)
);
CREATE TABLE ChangeProcessStateAudit (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  aboveProcessInstanceOID VARCHAR2(64),
  createdTime TIMESTAMP,
  currentProcessInstanceState NUMBER(10),
  sourceOID VARCHAR2(64),
  oldState NUMBER(10),
  newState NUMBER(10),
  CONSTRAINT PK_ChangeProcessStateAudit PRIMARY KEY (OID)
);
CREATE TABLE ChangeWorkItemStateAudit (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  aboveProcessInstanceOID VARCHAR2(64),
  createdTime TIMESTAMP,
  currentProcessInstanceState NUMBER(10),
  currentActivityInstanceOID VARCHAR2(64),
  currentProcessInstanceOID VARCHAR2(64),
  sourceOID VARCHAR2(64),
  oldState NUMBER(10),
  newState NUMBER(10),
  CONSTRAINT PK_ChangeWorkItemStateAudit PRIMARY KEY (OID)
);
CREATE TABLE CmDocument (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  creatorOID VARCHAR2(64),
  createdTime TIMESTAMP,
  extentionName VARCHAR2(255),
  logicalName VARCHAR2(255),
  physicalName VARCHAR2(255),
  description VARCHAR2(4000),
  containerOID VARCHAR2(64),
  version NUMBER(10),
  fileSize NUMBER(10),
  CONSTRAINT PK_CmDocument PRIMARY KEY (OID)
);
CREATE TABLE CmItemAcsRight (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  categoryOID VARCHAR2(64),
  ownerId VARCHAR2(255),
  organizationId VARCHAR2(255),
  includeSubCate NUMBER(1) DEFAULT 0,
  rightType NUMBER(10),
  CONSTRAINT PK_CmItemAcsRight PRIMARY KEY (OID)
);
CREATE TABLE CmItemCategory (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  categoryName VARCHAR2(255),
  cateId VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  CONSTRAINT PK_CmItemCategory PRIMARY KEY (OID)
);
CREATE TABLE ConditionDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  content VARCHAR2(4000),
  conditionDefinitionType VARCHAR2(255),
  CONSTRAINT PK_ConditionDefinition PRIMARY KEY (OID)
);
CREATE TABLE ConformanceClass (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  conformanceClassType VARCHAR2(255),
  CONSTRAINT PK_ConformanceClass PRIMARY KEY (OID)
);
CREATE TABLE ConnectedUserInfo (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  clientIP VARCHAR2(255),
  connectedSessionId VARCHAR2(255),
  connectedTime NUMBER(19),
  loginLocale VARCHAR2(255),
  loginTimeZone VARCHAR2(255),
  loginType NUMBER(10),
  userId VARCHAR2(255),
  userName VARCHAR2(255),
  userOID VARCHAR2(64),
  webServerIp VARCHAR2(255),
  webServerPort VARCHAR2(255),
  wfServerId VARCHAR2(255),
  isVip NUMBER(10),
  effectiveUpdateTime NUMBER(19),
  CONSTRAINT PK_ConnectedUserInfo PRIMARY KEY (OID)
);
CREATE TABLE CrmModel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  description VARCHAR2(4000),
  mappingSet CLOB,
  appOIDMap CLOB,
  wsdlSet CLOB,
  modelConfig CLOB,
  memoConfig CLOB,
  serversString CLOB,
  workflowServerID VARCHAR2(255),
  crmServerUserID CLOB,
  crmServerIP CLOB,
  templateFieldAccessDefMap CLOB,
  CONSTRAINT PK_CrmModel PRIMARY KEY (OID)
);
CREATE TABLE CustomProcessPackage (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  customProcessPackageName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  containerOID VARCHAR2(64),
  conformanceClassOID VARCHAR2(64),
  headerOID VARCHAR2(64),
  formInstanceType NUMBER(10),
  redefinableHeaderOID VARCHAR2(64),
  scriptDefinitionOID VARCHAR2(64),
  firstActIsReqstPerform NUMBER(1) DEFAULT 0,
  packageInvokeAuthorityOID VARCHAR2(64),
  mainProcessDefinitionId VARCHAR2(255),
  userDefineMode VARCHAR2(255),
  userInputSubject NUMBER(10),
  subjectTemplet VARCHAR2(4000),
  isUsedTemplate NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_CustomProcessPackage PRIMARY KEY (OID)
);
CREATE TABLE CustomQuery (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  queryId VARCHAR2(255),
  name VARCHAR2(255),
  dataModelId VARCHAR2(255),
  creatorOID VARCHAR2(64),
  createdTime TIMESTAMP,
  modifiedUserOID VARCHAR2(64),
  modifiedTime TIMESTAMP,
  defaultQueryVersion NUMBER(10),
  modelType NUMBER(10),
  description VARCHAR2(4000),
  fixedCondsString CLOB,
  queryColsString CLOB,
  queryResultColsString CLOB,
  queryOrderByColsString CLOB,
  bundleContainer VARCHAR2(4000),
  CONSTRAINT PK_CustomQuery PRIMARY KEY (OID)
);
CREATE TABLE CuzModuleDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  cuzModuleDefinitionName VARCHAR2(255),
  isDefault NUMBER(1) DEFAULT 0,
  bundleContainer VARCHAR2(4000),
  containerID VARCHAR2(255),
  CONSTRAINT PK_CuzModuleDefinition PRIMARY KEY (OID)
);
CREATE TABLE CuzPatternDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  cuzPatternDefinitionName VARCHAR2(255),
  isDefault NUMBER(1) DEFAULT 0,
  bundleContainer VARCHAR2(4000),
  ownerOID VARCHAR2(64),
  CONSTRAINT PK_CuzPatternDefinition PRIMARY KEY (OID)
);
CREATE TABLE CuzProgramDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  cuzProgramDefinitionName VARCHAR2(255),
  isDefault NUMBER(1) DEFAULT 0,
  bundleContainer VARCHAR2(4000),
  linkUrl VARCHAR2(4000),
  containerID VARCHAR2(255),
  urlType NUMBER(10),
  ownerOID VARCHAR2(64),
  CONSTRAINT PK_CuzProgramDefinition PRIMARY KEY (OID)
);
CREATE TABLE CuzProgramRefProcess (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  cuzProgramId VARCHAR2(255),
  processId VARCHAR2(255),
  CONSTRAINT PK_CuzProgramRefProcess PRIMARY KEY (OID)
);
CREATE TABLE DataAccessDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  dataAccessDefinitionName VARCHAR2(255),
  id VARCHAR2(255),
  dataBaseType VARCHAR2(255),
  dataBaseName VARCHAR2(255),
  hostName VARCHAR2(255),
  oracleServiceName VARCHAR2(255),
  portNumber NUMBER(10),
  userAccount VARCHAR2(255),
  password VARCHAR2(255),
  connectionProperty CLOB,
  global NUMBER(1) DEFAULT 0,
  description VARCHAR2(4000),
  CONSTRAINT PK_DataAccessDefinition PRIMARY KEY (OID)
);
CREATE TABLE Deadline (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  condition VARCHAR2(4000),
  exceptionName VARCHAR2(255),
  executionType VARCHAR2(255),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_Deadline PRIMARY KEY (OID)
);
CREATE TABLE DecisionCondition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  content VARCHAR2(4000),
  showIndex NUMBER(10),
  CONSTRAINT PK_DecisionCondition PRIMARY KEY (OID)
);
CREATE TABLE DecisionConditionSharing (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  content VARCHAR2(4000),
  showIndex NUMBER(10),
  CONSTRAINT PK_DecisionConditionSharing PRIMARY KEY (OID)
);
CREATE TABLE DecisionLevel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  decisionLevelName VARCHAR2(255),
  approvalLevelOID VARCHAR2(64),
  showIndex NUMBER(10),
  levelInfo CLOB,
  CONSTRAINT PK_DecisionLevel PRIMARY KEY (OID)
);
CREATE TABLE DecisionLevelSharing (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  decisionLevelSharingName VARCHAR2(255),
  approvalLevelOID VARCHAR2(64),
  showIndex NUMBER(10),
  levelInfo CLOB,
  CONSTRAINT PK_DecisionLevelSharing PRIMARY KEY (OID)
);
CREATE TABLE DecisionPatterns (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  isManagerDecide NUMBER(1) DEFAULT 0,
  decisionPatternsName VARCHAR2(255),
  id VARCHAR2(255),
  description VARCHAR2(4000),
  referActivityId VARCHAR2(255),
  preActRelationName VARCHAR2(255),
  CONSTRAINT PK_DecisionPatterns PRIMARY KEY (OID)
);
CREATE TABLE DecisionPatternsMapping (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  activityId VARCHAR2(255),
  decisionPatternId VARCHAR2(255),
  processDefinitionId VARCHAR2(255),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_DecisionPatternsMapping PRIMARY KEY (OID)
);
CREATE TABLE DecisionRule (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  decisionConditionOID VARCHAR2(64),
  decisionLevelOID VARCHAR2(64),
  CONSTRAINT PK_DecisionRule PRIMARY KEY (OID)
);
CREATE TABLE DecisionRuleList (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  isManagerDecide NUMBER(1) DEFAULT 0,
  decisionRuleListName VARCHAR2(255),
  id VARCHAR2(255),
  referActivityId VARCHAR2(255),
  preActRelationName VARCHAR2(255),
  decisionPatternId VARCHAR2(255),
  activityDefinitionEntityOID VARCHAR2(64),
  CONSTRAINT PK_DecisionRuleList PRIMARY KEY (OID)
);
CREATE TABLE DecisionRuleListSharing (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  isManagerDecide NUMBER(1) DEFAULT 0,
  decisionRuleListSharingName VARCHAR2(255),
  id VARCHAR2(255),
  description VARCHAR2(4000),
  referActivityId VARCHAR2(255),
  preActRelationName VARCHAR2(255),
  CONSTRAINT PK_DecisionRuleListSharing PRIMARY KEY (OID)
);
CREATE TABLE DecisionRuleSharing (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  decisionConditionOID VARCHAR2(64),
  decisionLevelOID VARCHAR2(64),
  CONSTRAINT PK_DecisionRuleSharing PRIMARY KEY (OID)
);
CREATE TABLE DeclaredType (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  typeDefinitionId VARCHAR2(255),
  CONSTRAINT PK_DeclaredType PRIMARY KEY (OID)
);
CREATE TABLE DefaultSubstituteDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  substituteOID VARCHAR2(64),
  substitutiveOrder NUMBER(10),
  ownerOID VARCHAR2(64),
  CONSTRAINT PK_DefaultSubstituteDefinition PRIMARY KEY (OID)
);
CREATE TABLE DefCmItem (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  lastVersion NUMBER(10),
  categoryOID VARCHAR2(64),
  chkOutUserOID VARCHAR2(64),
  chkInTime TIMESTAMP,
  chkOutTime TIMESTAMP,
  cmItemId VARCHAR2(255),
  cmItemName VARCHAR2(255),
  pubStatus VARCHAR2(255),
  CONSTRAINT PK_DefCmItem PRIMARY KEY (OID)
);
CREATE TABLE DefEntity (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  abstractType NUMBER(1) DEFAULT 0,
  typeId VARCHAR2(255),
  cmItemId VARCHAR2(255),
  cmItemName VARCHAR2(255),
  containerOID VARCHAR2(64),
  creatorOID VARCHAR2(64),
  createdTime TIMESTAMP,
  description VARCHAR2(4000),
  etyStatus VARCHAR2(255),
  modelOID VARCHAR2(64),
  validFrom TIMESTAMP,
  validTo TIMESTAMP,
  version NUMBER(10),
  dsOID VARCHAR2(64),
  CONSTRAINT PK_DefEntity PRIMARY KEY (OID)
);
CREATE TABLE DesignTempFile (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  formDefinitionOID VARCHAR2(64),
  userOID VARCHAR2(64),
  categoryOID VARCHAR2(64),
  formDefinitionId VARCHAR2(255),
  formDefinitionName VARCHAR2(255),
  createdTime TIMESTAMP,
  CONSTRAINT PK_DesignTempFile PRIMARY KEY (OID)
);
CREATE TABLE DocCmItem (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  checkoutUserOID VARCHAR2(64),
  checkInTime TIMESTAMP,
  checkoutTime TIMESTAMP,
  lastVersion NUMBER(10),
  typeOID VARCHAR2(64),
  CONSTRAINT PK_DocCmItem PRIMARY KEY (OID)
);
CREATE TABLE DocMetadataDef (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  docMetadataDefName VARCHAR2(255),
  description VARCHAR2(4000),
  CONSTRAINT PK_DocMetadataDef PRIMARY KEY (OID)
);
CREATE TABLE DocMetadataInst (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  definitionOID VARCHAR2(64),
  valueString VARCHAR2(4000),
  CONSTRAINT PK_DocMetadataInst PRIMARY KEY (OID)
);
CREATE TABLE DocServers (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  docServerAddress VARCHAR2(255),
  rootDir VARCHAR2(255),
  serverType VARCHAR2(255),
  serverProperties CLOB,
  containerOID VARCHAR2(64),
  CONSTRAINT PK_DocServers PRIMARY KEY (OID)
);
CREATE TABLE DocType (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  docTypeName VARCHAR2(255),
  superTypeOID VARCHAR2(64),
  CONSTRAINT PK_DocType PRIMARY KEY (OID)
);
CREATE TABLE Draft (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  creatorOID VARCHAR2(64),
  definitionOID VARCHAR2(64),
  fieldValues CLOB,
  maskFieldValues CLOB,
  id VARCHAR2(255),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_Draft PRIMARY KEY (OID)
);
CREATE TABLE DraftHeader (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  processVersion NUMBER(10),
  processName VARCHAR2(255),
  processPackageOID VARCHAR2(64),
  ownerOID VARCHAR2(64),
  subject VARCHAR2(4000),
  lastSavedTime TIMESTAMP,
  CONSTRAINT PK_DraftHeader PRIMARY KEY (OID)
);
CREATE TABLE Employee (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  employeeId VARCHAR2(255),
  organizationOID VARCHAR2(64),
  userOID VARCHAR2(64),
  validTo TIMESTAMP,
  CONSTRAINT PK_Employee PRIMARY KEY (OID)
);
CREATE TABLE Emsmb (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  emsmb001 VARCHAR2(255),
  emsmb002 VARCHAR2(255),
  emsmb003 VARCHAR2(255),
  emsmb004 VARCHAR2(255),
  emsmb005 VARCHAR2(255),
  emsmb006 VARCHAR2(255),
  emsmb007 VARCHAR2(255),
  emsmb008 VARCHAR2(255),
  emsmb009 VARCHAR2(255),
  emsmb010 VARCHAR2(255),
  CONSTRAINT PK_Emsmb PRIMARY KEY (OID)
);
CREATE TABLE ExceptionNotificationDef (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  numOfRedo NUMBER(10),
  redoIntervalTime FLOAT,
  redoIntervalTimeUnit VARCHAR2(255),
  CONSTRAINT PK_ExceptionNotificationDef PRIMARY KEY (OID)
);
CREATE TABLE ExceptionRetryDef (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  numOfRedo NUMBER(10),
  redoIntervalTime FLOAT,
  redoIntervalTimeUnit VARCHAR2(255),
  CONSTRAINT PK_ExceptionRetryDef PRIMARY KEY (OID)
);
CREATE TABLE ExternalPackage (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  href VARCHAR2(255),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_ExternalPackage PRIMARY KEY (OID)
);
CREATE TABLE ExternalReference (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  location VARCHAR2(255),
  xref VARCHAR2(255),
  namespace VARCHAR2(255),
  CONSTRAINT PK_ExternalReference PRIMARY KEY (OID)
);
CREATE TABLE FormalParameter (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  description VARCHAR2(4000),
  id VARCHAR2(255),
  formalParameterName VARCHAR2(255),
  indexValue NUMBER(10),
  parameterMode VARCHAR2(255),
  containerOID VARCHAR2(64),
  dataTypeOID VARCHAR2(64),
  CONSTRAINT PK_FormalParameter PRIMARY KEY (OID)
);
CREATE TABLE FormCategory (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  formCategoryName VARCHAR2(255),
  CONSTRAINT PK_FormCategory PRIMARY KEY (OID)
);
CREATE TABLE FormCategoryAccessRight (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  categoryOID VARCHAR2(64),
  ownerId VARCHAR2(255),
  organizationId VARCHAR2(255),
  includeSubCate NUMBER(1) DEFAULT 0,
  rightType NUMBER(10),
  CONSTRAINT PK_FormCategoryAccessRight PRIMARY KEY (OID)
);
CREATE TABLE FormColumnMask (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  formId VARCHAR2(255),
  gridId VARCHAR2(255),
  columnId VARCHAR2(255),
  perDataProId VARCHAR2(255),
  CONSTRAINT PK_FormColumnMask PRIMARY KEY (OID)
);
CREATE TABLE FormDataObject (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  attachmentXML CLOB,
  creatorOID VARCHAR2(64),
  definitionOID VARCHAR2(64),
  serialNumber VARCHAR2(255),
  valueOID VARCHAR2(64),
  CONSTRAINT PK_FormDataObject PRIMARY KEY (OID)
);
CREATE TABLE FormDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  bundleContainer VARCHAR2(4000),
  multiZhMap CLOB,
  authorName VARCHAR2(255),
  containerOID VARCHAR2(64),
  createdTime TIMESTAMP,
  defSerialize CLOB,
  description VARCHAR2(4000),
  EleCountForDesigner NUMBER(10),
  id VARCHAR2(255),
  formDefinitionName VARCHAR2(255),
  publicationStatus VARCHAR2(255),
  script CLOB,
  userObject CLOB,
  validFrom TIMESTAMP,
  validTo TIMESTAMP,
  version NUMBER(10),
  CONSTRAINT PK_FormDefinition PRIMARY KEY (OID)
);
CREATE TABLE FormDefinitionCmItem (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  checkoutUserOID VARCHAR2(64),
  checkInTime TIMESTAMP,
  checkoutTime TIMESTAMP,
  lastVersion NUMBER(10),
  categoryOID VARCHAR2(64),
  CONSTRAINT PK_FormDefinitionCmItem PRIMARY KEY (OID)
);
CREATE TABLE FormFieldAccess (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  formId VARCHAR2(255),
  fieldId VARCHAR2(255),
  containerOID VARCHAR2(64),
  accessType VARCHAR2(255),
  CONSTRAINT PK_FormFieldAccess PRIMARY KEY (OID)
);
CREATE TABLE FormFieldAccessDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  formFieldAccessControl CLOB,
  formCloudAccessControl CLOB,
  CONSTRAINT PK_FormFieldAccessDefinition PRIMARY KEY (OID)
);
CREATE TABLE FormInstance (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  creatorOID VARCHAR2(64),
  definitionOID VARCHAR2(64),
  fieldValues CLOB,
  maskFieldValues CLOB,
  signedFieldValues CLOB,
  serialNumber VARCHAR2(255),
  CONSTRAINT PK_FormInstance PRIMARY KEY (OID)
);
CREATE TABLE FormOperationDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  operationType NUMBER(10),
  CONSTRAINT PK_FormOperationDefinition PRIMARY KEY (OID)
);
CREATE TABLE FormType (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  formDefinitionId VARCHAR2(255),
  CONSTRAINT PK_FormType PRIMARY KEY (OID)
);
CREATE TABLE FunctionDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  description VARCHAR2(4000),
  shortName VARCHAR2(255),
  functionDefinitionName VARCHAR2(255),
  organizationOID VARCHAR2(64),
  CONSTRAINT PK_FunctionDefinition PRIMARY KEY (OID)
);
CREATE TABLE FunctionLevel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  description VARCHAR2(4000),
  levelValue NUMBER(10),
  functionLevelName VARCHAR2(255),
  organizationOID VARCHAR2(64),
  CONSTRAINT PK_FunctionLevel PRIMARY KEY (OID)
);
CREATE TABLE Functions (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  specifiedManagerOID VARCHAR2(64),
  occupantOID VARCHAR2(64),
  organizationUnitOID VARCHAR2(64),
  definitionOID VARCHAR2(64),
  approvalLevelOID VARCHAR2(64),
  isMain NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_Functions PRIMARY KEY (OID)
);
CREATE TABLE GateWayModel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  systemsString CLOB,
  CONSTRAINT PK_GateWayModel PRIMARY KEY (OID)
);
CREATE TABLE GlobalRelevantData (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  dataTypeOID VARCHAR2(64),
  valueOID VARCHAR2(64),
  CONSTRAINT PK_GlobalRelevantData PRIMARY KEY (OID)
);
CREATE TABLE Groups (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  groupName VARCHAR2(255),
  description VARCHAR2(4000),
  organizationOID VARCHAR2(64),
  CONSTRAINT PK_Groups PRIMARY KEY (OID)
);
CREATE TABLE GuardServiceReg (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  wfServerId VARCHAR2(255),
  guardServiceInfo VARCHAR2(4000),
  hardwareKey VARCHAR2(4000),
  CONSTRAINT PK_GuardServiceReg PRIMARY KEY (OID)
);
CREATE TABLE GuardServiseServer (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  serverAddress VARCHAR2(255),
  serverPort VARCHAR2(255),
  CONSTRAINT PK_GuardServiseServer PRIMARY KEY (OID)
);
CREATE TABLE Implementation (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  CONSTRAINT PK_Implementation PRIMARY KEY (OID)
);
CREATE TABLE Label (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  labelName VARCHAR2(255),
  labelType VARCHAR2(255),
  ownerOID VARCHAR2(64),
  description VARCHAR2(4000),
  CONSTRAINT PK_Label PRIMARY KEY (OID)
);
CREATE TABLE LayoutCmItem (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  lastVersion NUMBER(10),
  categoryOID VARCHAR2(64),
  chkOutUserOID VARCHAR2(64),
  chkInTime TIMESTAMP,
  chkOutTime TIMESTAMP,
  cmItemId VARCHAR2(255),
  cmItemName VARCHAR2(255),
  pubStatus VARCHAR2(255),
  CONSTRAINT PK_LayoutCmItem PRIMARY KEY (OID)
);
CREATE TABLE LayoutEntity (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  abstractType NUMBER(1) DEFAULT 0,
  typeId VARCHAR2(255),
  cmItemId VARCHAR2(255),
  cmItemName VARCHAR2(255),
  containerOID VARCHAR2(64),
  creatorOID VARCHAR2(64),
  createdTime TIMESTAMP,
  description VARCHAR2(4000),
  etyStatus VARCHAR2(255),
  modelOID VARCHAR2(64),
  validFrom TIMESTAMP,
  validTo TIMESTAMP,
  version NUMBER(10),
  serializedModel CLOB,
  CONSTRAINT PK_LayoutEntity PRIMARY KEY (OID)
);
CREATE TABLE LicenseReg (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  licenseInfo VARCHAR2(4000),
  CONSTRAINT PK_LicenseReg PRIMARY KEY (OID)
);
CREATE TABLE LicenseStatRcd (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  encodedData VARCHAR2(4000),
  CONSTRAINT PK_LicenseStatRcd PRIMARY KEY (OID)
);
CREATE TABLE LocalRelevantData (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  dataTypeOID VARCHAR2(64),
  id VARCHAR2(255),
  valueOID VARCHAR2(64),
  CONSTRAINT PK_LocalRelevantData PRIMARY KEY (OID)
);
CREATE TABLE MailApplication (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  mailApplicationName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  description VARCHAR2(4000),
  externalReferenceOID VARCHAR2(64),
  isDefault NUMBER(1) DEFAULT 0,
  globalApplication NUMBER(1) DEFAULT 0,
  receiverAddr VARCHAR2(255),
  senderAddr VARCHAR2(255),
  subject VARCHAR2(4000),
  content VARCHAR2(4000),
  sendingTime TIMESTAMP,
  CONSTRAINT PK_MailApplication PRIMARY KEY (OID)
);
CREATE TABLE Mails (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  receiverOID VARCHAR2(64),
  mailingFrequencyType NUMBER(10),
  message VARCHAR2(4000),
  refWorkItemOID VARCHAR2(64),
  CONSTRAINT PK_Mails PRIMARY KEY (OID)
);
CREATE TABLE ModuleDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  moduleDefinitionName VARCHAR2(255),
  isDefault NUMBER(1) DEFAULT 0,
  bundleContainer VARCHAR2(4000),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_ModuleDefinition PRIMARY KEY (OID)
);
CREATE TABLE No (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  indexValue NUMBER(10),
  CONSTRAINT PK_No PRIMARY KEY (OID)
);
CREATE TABLE NoCmDocument (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  creatorOID VARCHAR2(64),
  createdTime TIMESTAMP,
  extentionName VARCHAR2(255),
  logicalName VARCHAR2(255),
  physicalName VARCHAR2(255),
  description VARCHAR2(4000),
  id VARCHAR2(255),
  typeOID VARCHAR2(64),
  formInstanceOID VARCHAR2(64),
  processInstanceOID VARCHAR2(64),
  url VARCHAR2(4000),
  CONSTRAINT PK_NoCmDocument PRIMARY KEY (OID)
);
CREATE TABLE NotificationContent (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  locale VARCHAR2(255),
  contentType NUMBER(10),
  subjectValue VARCHAR2(4000),
  messageValue CLOB,
  receiver VARCHAR2(255),
  containerOID VARCHAR2(64),
  senderText VARCHAR2(255),
  mailFormatType NUMBER(10),
  CONSTRAINT PK_NotificationContent PRIMARY KEY (OID)
);
CREATE TABLE Organization (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  organizationName VARCHAR2(255),
  CONSTRAINT PK_Organization PRIMARY KEY (OID)
);
CREATE TABLE OrganizationUnit (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  organizationUnitName VARCHAR2(255),
  validType NUMBER(10),
  organizationOID VARCHAR2(64),
  superUnitOID VARCHAR2(64),
  organizationUnitType NUMBER(10),
  levelOID VARCHAR2(64),
  managerOID VARCHAR2(64),
  CONSTRAINT PK_OrganizationUnit PRIMARY KEY (OID)
);
CREATE TABLE OrganizationUnitLevel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  description VARCHAR2(4000),
  levelValue NUMBER(10),
  organizationUnitLevelName VARCHAR2(255),
  organizationOID VARCHAR2(64),
  CONSTRAINT PK_OrganizationUnitLevel PRIMARY KEY (OID)
);
CREATE TABLE OrganizationUnitProperty (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  organizationUnitPropertyName VARCHAR2(255),
  organizationOID VARCHAR2(64),
  description VARCHAR2(4000),
  CONSTRAINT PK_OrganizationUnitProperty PRIMARY KEY (OID)
);
CREATE TABLE OrgWizardAuthorityScope (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  scopeType VARCHAR2(255),
  organizationId VARCHAR2(255),
  ownerId VARCHAR2(255),
  scopeOID VARCHAR2(64),
  isIncludeSubUnit NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_OrgWizardAuthorityScope PRIMARY KEY (OID)
);
CREATE TABLE PackageCategoryAccessRight (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  categoryOID VARCHAR2(64),
  ownerId VARCHAR2(255),
  organizationId VARCHAR2(255),
  includeSubCate NUMBER(1) DEFAULT 0,
  rightType NUMBER(10),
  CONSTRAINT PK_PackageCategoryAccessRight PRIMARY KEY (OID)
);
CREATE TABLE PackageInvokeAuthority (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  organizationUnitList CLOB,
  groupList CLOB,
  userList CLOB,
  functionDefList CLOB,
  CONSTRAINT PK_PackageInvokeAuthority PRIMARY KEY (OID)
);
CREATE TABLE ParticipantActivityInstance (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  contextOID VARCHAR2(64),
  createdTime TIMESTAMP,
  currentState NUMBER(10),
  definitionId VARCHAR2(255),
  oldState NUMBER(10),
  comeBackActivityInstOID VARCHAR2(64),
  terminateReason NUMBER(10),
  ableToInvokeRefProcess NUMBER(1) DEFAULT 0,
  ableToAskActivityReexecuteType NUMBER(10),
  addingActivityAuthority NUMBER(10),
  batchPerformable NUMBER(1) DEFAULT 0,
  bypassed NUMBER(1) DEFAULT 0,
  bypassable NUMBER(1) DEFAULT 0,
  reassignable NUMBER(10),
  requiredToSpecifyOrgUnit NUMBER(1) DEFAULT 0,
  secured NUMBER(1) DEFAULT 0,
  numOfNotification NUMBER(10),
  noticeAuthority NUMBER(10),
  performType VARCHAR2(255),
  lastNoticeTime TIMESTAMP,
  CONSTRAINT PK_ParticipantActivityInstance PRIMARY KEY (OID)
);
CREATE TABLE ParticipantDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  participantDefinitionName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  description VARCHAR2(4000),
  externalReferenceOID VARCHAR2(64),
  participantType VARCHAR2(255),
  containerOID VARCHAR2(64),
  includeSubUnit NUMBER(1) DEFAULT 0,
  organizationUnitId VARCHAR2(255),
  organizationId VARCHAR2(255),
  resourceId VARCHAR2(255),
  employeeId VARCHAR2(255),
  groupId VARCHAR2(255),
  activityDefinitionId VARCHAR2(255),
  functionDefinitionName VARCHAR2(255),
  titleDefinitionName VARCHAR2(255),
  roleDefinitionName VARCHAR2(255),
  relationshipName VARCHAR2(255),
  organizationUnitPropertyName VARCHAR2(255),
  autoAgentId VARCHAR2(255),
  strategyAssignDefinitionOID VARCHAR2(64),
  formFieldId VARCHAR2(255),
  organizationUnitType NUMBER(10),
  CONSTRAINT PK_ParticipantDefinition PRIMARY KEY (OID)
);
CREATE TABLE ParticularRecord (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  isAbsence NUMBER(1) DEFAULT 0,
  containerOID VARCHAR2(64),
  description VARCHAR2(4000),
  particularDay TIMESTAMP,
  CONSTRAINT PK_ParticularRecord PRIMARY KEY (OID)
);
CREATE TABLE ParticularRule (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  description VARCHAR2(4000),
  applyStart TIMESTAMP,
  applyEnd TIMESTAMP,
  dayOrderPerWeek NUMBER(10),
  isVacation NUMBER(1) DEFAULT 0,
  containerOID VARCHAR2(64),
  weekOrderPerMonth NUMBER(10),
  CONSTRAINT PK_ParticularRule PRIMARY KEY (OID)
);
CREATE TABLE PatternDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  patternDefinitionName VARCHAR2(255),
  isDefault NUMBER(1) DEFAULT 0,
  bundleContainer VARCHAR2(4000),
  CONSTRAINT PK_PatternDefinition PRIMARY KEY (OID)
);
CREATE TABLE PercentagePerPerson (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  organizationId VARCHAR2(255),
  percentage NUMBER(10),
  employeeId VARCHAR2(255),
  CONSTRAINT PK_PercentagePerPerson PRIMARY KEY (OID)
);
CREATE TABLE PerDataPro (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  bundleContainer VARCHAR2(4000),
  id VARCHAR2(255),
  perDataProName VARCHAR2(255),
  typeId VARCHAR2(255),
  maskSymbol VARCHAR2(255),
  maskStartingPos VARCHAR2(255),
  maskEndPos VARCHAR2(255),
  maskNum NUMBER(10),
  modifiedUserOID VARCHAR2(64),
  modifiedTime TIMESTAMP,
  isDefault NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_PerDataPro PRIMARY KEY (OID)
);
CREATE TABLE PerDataProType (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  bundleContainer VARCHAR2(4000),
  id VARCHAR2(255),
  typeDescription VARCHAR2(4000),
  CONSTRAINT PK_PerDataProType PRIMARY KEY (OID)
);
CREATE TABLE Phrase (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  phraseType NUMBER(10),
  content VARCHAR2(4000),
  ownerOID VARCHAR2(64),
  CONSTRAINT PK_Phrase PRIMARY KEY (OID)
);
CREATE TABLE ProcessContext (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  aboveProcessInstanceOID VARCHAR2(64),
  containerOID VARCHAR2(64),
  processPackageOID VARCHAR2(64),
  CONSTRAINT PK_ProcessContext PRIMARY KEY (OID)
);
CREATE TABLE ProcessDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  processDefinitionName VARCHAR2(255),
  allowCanceled NUMBER(1) DEFAULT 0,
  redefinableHeaderOID VARCHAR2(64),
  headerOID VARCHAR2(64),
  lastActivityIdNum NUMBER(10),
  lastActivitySetIdNum NUMBER(10),
  lastTransitionIdNum NUMBER(10),
  lastParticipantIdNum NUMBER(10),
  lastFormalParameterIdNum NUMBER(10),
  bitSize NUMBER(10),
  relationManDefId VARCHAR2(255),
  actionAfterAbortedOID VARCHAR2(64),
  actionAfterTerminatedOID VARCHAR2(64),
  actionAfterCompletedOID VARCHAR2(64),
  processViewInformationOID VARCHAR2(64),
  abortable NUMBER(1) DEFAULT 0,
  accessLevel VARCHAR2(255),
  noticable NUMBER(1) DEFAULT 0,
  noticeAllAuthority NUMBER(10),
  notificationIntervalTimeUnit VARCHAR2(255),
  multiNotificationIntervalTime NUMBER(10),
  multiNotification NUMBER(1) DEFAULT 0,
  personalDataProtection NUMBER(1) DEFAULT 0,
  additionalRules NUMBER(10),
  applyDefaultNoticeContent NUMBER(1) DEFAULT 0,
  bundleContainer VARCHAR2(4000),
  CONSTRAINT PK_ProcessDefinition PRIMARY KEY (OID)
);
CREATE TABLE ProcessDefinitionHeader (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  createdTime TIMESTAMP,
  description VARCHAR2(4000),
  durationUnit VARCHAR2(255),
  limits FLOAT,
  priority VARCHAR2(255),
  timeEstimationOID VARCHAR2(64),
  validFrom TIMESTAMP,
  validTo TIMESTAMP,
  limitTemplate VARCHAR2(4000),
  CONSTRAINT PK_ProcessDefinitionHeader PRIMARY KEY (OID)
);
CREATE TABLE ProcessDefTemplate (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  processDefTemplateName VARCHAR2(255),
  allowCanceled NUMBER(1) DEFAULT 0,
  redefinableHeaderOID VARCHAR2(64),
  headerOID VARCHAR2(64),
  lastActivityIdNum NUMBER(10),
  lastActivitySetIdNum NUMBER(10),
  lastTransitionIdNum NUMBER(10),
  lastParticipantIdNum NUMBER(10),
  lastFormalParameterIdNum NUMBER(10),
  bitSize NUMBER(10),
  relationManDefId VARCHAR2(255),
  actionAfterAbortedOID VARCHAR2(64),
  actionAfterTerminatedOID VARCHAR2(64),
  actionAfterCompletedOID VARCHAR2(64),
  processViewInformationOID VARCHAR2(64),
  abortable NUMBER(1) DEFAULT 0,
  accessLevel VARCHAR2(255),
  noticable NUMBER(1) DEFAULT 0,
  noticeAllAuthority NUMBER(10),
  notificationIntervalTimeUnit VARCHAR2(255),
  multiNotificationIntervalTime NUMBER(10),
  multiNotification NUMBER(1) DEFAULT 0,
  personalDataProtection NUMBER(1) DEFAULT 0,
  additionalRules NUMBER(10),
  applyDefaultNoticeContent NUMBER(1) DEFAULT 0,
  bundleContainer VARCHAR2(4000),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_ProcessDefTemplate PRIMARY KEY (OID)
);
CREATE TABLE ProcessDefTemplateCmItem (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  checkoutUserOID VARCHAR2(64),
  checkInTime TIMESTAMP,
  checkoutTime TIMESTAMP,
  lastVersion NUMBER(10),
  CONSTRAINT PK_ProcessDefTemplateCmItem PRIMARY KEY (OID)
);
CREATE TABLE ProcessInstance (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  abortable NUMBER(1) DEFAULT 0,
  abortComment VARCHAR2(4000),
  abortedManOID VARCHAR2(64),
  abortedManType NUMBER(10),
  additionalRules NUMBER(10),
  bundleContainer VARCHAR2(4000),
  contextOID VARCHAR2(64),
  createdTime TIMESTAMP,
  currentState NUMBER(10),
  defaultAssignmentType NUMBER(10),
  dueDate TIMESTAMP,
  insLevelOID VARCHAR2(64),
  invokeOrganizationUnitOID VARCHAR2(64),
  isMain NUMBER(1) DEFAULT 0,
  processInstanceName VARCHAR2(255),
  numOfNotification NUMBER(10),
  oldState NUMBER(10),
  processDefinitionId VARCHAR2(255),
  referContainerOID VARCHAR2(64),
  referOrganizationUnitOID VARCHAR2(64),
  relationalManOID VARCHAR2(64),
  requesterOID VARCHAR2(64),
  serialNumber VARCHAR2(255),
  signedAbortComment VARCHAR2(4000),
  subject VARCHAR2(4000),
  sysIntegratedWith NUMBER(10),
  lastNoticeTime TIMESTAMP,
  CONSTRAINT PK_ProcessInstance PRIMARY KEY (OID)
);
CREATE TABLE ProcessMappingKey (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  wfRuntimeValueOID VARCHAR2(64),
  processSerialNumber VARCHAR2(255),
  systemKey VARCHAR2(255),
  targetSystem VARCHAR2(255),
  targetSystemVersion VARCHAR2(255),
  createdTime TIMESTAMP,
  status VARCHAR2(255),
  programId VARCHAR2(255),
  sourceFormNum VARCHAR2(255),
  CONSTRAINT PK_ProcessMappingKey PRIMARY KEY (OID)
);
CREATE TABLE ProcessNotification (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  message VARCHAR2(4000),
  subject VARCHAR2(4000),
  receiverOID VARCHAR2(64),
  createdTime TIMESTAMP,
  processInstanceOID VARCHAR2(64),
  processSerialNumber VARCHAR2(255),
  processNotificationType NUMBER(10),
  CONSTRAINT PK_ProcessNotification PRIMARY KEY (OID)
);
CREATE TABLE ProcessPackage (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  processPackageName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  containerOID VARCHAR2(64),
  conformanceClassOID VARCHAR2(64),
  headerOID VARCHAR2(64),
  formInstanceType NUMBER(10),
  redefinableHeaderOID VARCHAR2(64),
  scriptDefinitionOID VARCHAR2(64),
  firstActIsReqstPerform NUMBER(1) DEFAULT 0,
  packageInvokeAuthorityOID VARCHAR2(64),
  mainProcessDefinitionId VARCHAR2(255),
  userDefineMode VARCHAR2(255),
  userInputSubject NUMBER(10),
  subjectTemplet VARCHAR2(4000),
  isUsedTemplate NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_ProcessPackage PRIMARY KEY (OID)
);
CREATE TABLE ProcessPackageCategory (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  packageCategoryName VARCHAR2(255),
  multiZhMap CLOB,
  id VARCHAR2(255),
  CONSTRAINT PK_ProcessPackageCategory PRIMARY KEY (OID)
);
CREATE TABLE ProcessPackageCmItem (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  checkoutUserOID VARCHAR2(64),
  checkInTime TIMESTAMP,
  checkoutTime TIMESTAMP,
  lastVersion NUMBER(10),
  categoryOID VARCHAR2(64),
  CONSTRAINT PK_ProcessPackageCmItem PRIMARY KEY (OID)
);
CREATE TABLE ProcessPackageHeader (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  costUnit VARCHAR2(255),
  createdTime TIMESTAMP,
  description VARCHAR2(4000),
  documentation VARCHAR2(4000),
  priorityUnit VARCHAR2(255),
  vendor VARCHAR2(255),
  xpdlVersion VARCHAR2(255),
  CONSTRAINT PK_ProcessPackageHeader PRIMARY KEY (OID)
);
CREATE TABLE ProcessSubstituteDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  substituteOID VARCHAR2(64),
  invokeOrganizationUnitOID VARCHAR2(64),
  processPackageId VARCHAR2(255),
  processPackageName VARCHAR2(255),
  ownerOID VARCHAR2(64),
  alwaysApply NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_ProcessSubstituteDefinition PRIMARY KEY (OID)
);
CREATE TABLE ProcessTemplate (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  templateId VARCHAR2(255),
  templateName VARCHAR2(255),
  description VARCHAR2(4000),
  xmlEntityOID VARCHAR2(64),
  CONSTRAINT PK_ProcessTemplate PRIMARY KEY (OID)
);
CREATE TABLE ProcessTemplateEntity (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  xmlContainer CLOB,
  CONSTRAINT PK_ProcessTemplateEntity PRIMARY KEY (OID)
);
CREATE TABLE ProcessViewInformation (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  startActivityBoundInfoOID VARCHAR2(64),
  endActivityBoundInfoOID VARCHAR2(64),
  CONSTRAINT PK_ProcessViewInformation PRIMARY KEY (OID)
);
CREATE TABLE ProgramAccessRight (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  ownerOID VARCHAR2(64),
  containerOID VARCHAR2(64),
  accessType NUMBER(10),
  isIncludeSubUnit NUMBER(1) DEFAULT 0,
  ownerType VARCHAR2(255),
  CONSTRAINT PK_ProgramAccessRight PRIMARY KEY (OID)
);
CREATE TABLE ProgramDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  programDefinitionName VARCHAR2(255),
  isDefault NUMBER(1) DEFAULT 0,
  bundleContainer VARCHAR2(4000),
  linkUrl VARCHAR2(4000),
  containerOID VARCHAR2(64),
  urlType NUMBER(10),
  CONSTRAINT PK_ProgramDefinition PRIMARY KEY (OID)
);
CREATE TABLE PrsInsLvl (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  lvlValue NUMBER(10),
  lvlName VARCHAR2(255),
  description VARCHAR2(4000),
  bundleContainer VARCHAR2(4000),
  CONSTRAINT PK_PrsInsLvl PRIMARY KEY (OID)
);
CREATE TABLE QAttachmentInstance (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  activityId VARCHAR2(255),
  activityName VARCHAR2(255),
  containerOID VARCHAR2(64),
  creatorOID VARCHAR2(64),
  description VARCHAR2(4000),
  docId VARCHAR2(255),
  docVer NUMBER(10),
  fileSize NUMBER(10),
  fileType VARCHAR2(255),
  layoutCmItemId VARCHAR2(255),
  qAttachmentInstanceName VARCHAR2(255),
  originalFileName VARCHAR2(255),
  uploadTime TIMESTAMP,
  CONSTRAINT PK_QAttachmentInstance PRIMARY KEY (OID)
);
CREATE TABLE QBizModel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  abstractType NUMBER(1) DEFAULT 0,
  typeId VARCHAR2(255),
  sequenced NUMBER(1) DEFAULT 0,
  typeURI VARCHAR2(255),
  serializedXSD CLOB,
  containerOID VARCHAR2(64),
  cmItemId VARCHAR2(255),
  entityVersion NUMBER(10),
  cusInsTableName VARCHAR2(255),
  CONSTRAINT PK_QBizModel PRIMARY KEY (OID)
);
CREATE TABLE QExtDataType (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  abstractType NUMBER(1) DEFAULT 0,
  typeId VARCHAR2(255),
  sequenced NUMBER(1) DEFAULT 0,
  typeURI VARCHAR2(255),
  serializedXSD CLOB,
  containerOID VARCHAR2(64),
  cmItemId VARCHAR2(255),
  entityVersion NUMBER(10),
  cusInsTableName VARCHAR2(255),
  CONSTRAINT PK_QExtDataType PRIMARY KEY (OID)
);
CREATE TABLE QFormInstance (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  CONSTRAINT PK_QFormInstance PRIMARY KEY (OID)
);
CREATE TABLE QFormValue (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  valueMode NUMBER(10),
  cmItemId VARCHAR2(255),
  cmItemVersion NUMBER(10),
  dataObjectOID VARCHAR2(64),
  CONSTRAINT PK_QFormValue PRIMARY KEY (OID)
);
CREATE TABLE QViewModel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  abstractType NUMBER(1) DEFAULT 0,
  typeId VARCHAR2(255),
  sequenced NUMBER(1) DEFAULT 0,
  typeURI VARCHAR2(255),
  serializedXSD CLOB,
  containerOID VARCHAR2(64),
  cmItemId VARCHAR2(255),
  entityVersion NUMBER(10),
  cusInsTableName VARCHAR2(255),
  CONSTRAINT PK_QViewModel PRIMARY KEY (OID)
);
CREATE TABLE RDBDataSource (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  abstractType NUMBER(1) DEFAULT 0,
  typeId VARCHAR2(255),
  dsId VARCHAR2(255),
  rdbDsType VARCHAR2(255),
  CONSTRAINT PK_RDBDataSource PRIMARY KEY (OID)
);
CREATE TABLE ReassignWorkItemAuditData (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  aboveProcessInstanceOID VARCHAR2(64),
  createdTime TIMESTAMP,
  currentProcessInstanceState NUMBER(10),
  currentActivityInstanceOID VARCHAR2(64),
  currentProcessInstanceOID VARCHAR2(64),
  sourceOID VARCHAR2(64),
  comments VARCHAR2(4000),
  currentWorkItemState NUMBER(10),
  newAssigneeOID VARCHAR2(64),
  newAssigneeId VARCHAR2(255),
  newAssigneeName VARCHAR2(255),
  oldAssigneeOID VARCHAR2(64),
  oldAssigneeId VARCHAR2(255),
  oldAssigneeName VARCHAR2(255),
  reassignmentType NUMBER(10),
  workAssignmentOID VARCHAR2(64),
  CONSTRAINT PK_ReassignWorkItemAuditData PRIMARY KEY (OID)
);
CREATE TABLE RedefinableHeader (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  authorName VARCHAR2(255),
  codePage VARCHAR2(255),
  countryKey VARCHAR2(255),
  publicationStatus VARCHAR2(255),
  version NUMBER(10),
  CONSTRAINT PK_RedefinableHeader PRIMARY KEY (OID)
);
CREATE TABLE RefBizModel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  instanceGenerationMode NUMBER(10),
  cmItemClassName VARCHAR2(255),
  cmItemId VARCHAR2(255),
  version NUMBER(10),
  CONSTRAINT PK_RefBizModel PRIMARY KEY (OID)
);
CREATE TABLE Relationship (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  relationshipName VARCHAR2(255),
  ownerOID VARCHAR2(64),
  relationalManOID VARCHAR2(64),
  showIndex NUMBER(10),
  CONSTRAINT PK_Relationship PRIMARY KEY (OID)
);
CREATE TABLE RelevantDataDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  relevantDataDefinitionName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  isArray VARCHAR2(255),
  dataTypeOID VARCHAR2(64),
  description VARCHAR2(4000),
  initialValue CLOB,
  length NUMBER(10),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_RelevantDataDefinition PRIMARY KEY (OID)
);
CREATE TABLE ReportDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  reportUpDefOID VARCHAR2(64),
  formulateStaffOID VARCHAR2(64),
  processDefinitionId VARCHAR2(255),
  formDefinitionOID VARCHAR2(64),
  processPackageOID VARCHAR2(64),
  CONSTRAINT PK_ReportDefinition PRIMARY KEY (OID)
);
CREATE TABLE ReportUploadDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  reportID VARCHAR2(255),
  reportName VARCHAR2(255),
  reportDescription VARCHAR2(4000),
  CONSTRAINT PK_ReportUploadDefinition PRIMARY KEY (OID)
);
CREATE TABLE Resources (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  resourceName VARCHAR2(255),
  organizationOID VARCHAR2(64),
  CONSTRAINT PK_Resources PRIMARY KEY (OID)
);
CREATE TABLE ResponsibleDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  responsibleId VARCHAR2(255),
  containerOID VARCHAR2(64),
  invokeOrgOID VARCHAR2(64),
  CONSTRAINT PK_ResponsibleDefinition PRIMARY KEY (OID)
);
CREATE TABLE Role (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  actorOID VARCHAR2(64),
  definitionOID VARCHAR2(64),
  organizationUnitOID VARCHAR2(64),
  CONSTRAINT PK_Role PRIMARY KEY (OID)
);
CREATE TABLE RoleDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  description VARCHAR2(4000),
  shortName VARCHAR2(255),
  roleDefinitionName VARCHAR2(255),
  organizationOID VARCHAR2(64),
  CONSTRAINT PK_RoleDefinition PRIMARY KEY (OID)
);
CREATE TABLE Route (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  CONSTRAINT PK_Route PRIMARY KEY (OID)
);
CREATE TABLE RsrcBundle (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  labelKey VARCHAR2(255),
  programId VARCHAR2(255),
  CONSTRAINT PK_RsrcBundle PRIMARY KEY (OID)
);
CREATE TABLE RsrcBundleValue (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  programId VARCHAR2(255),
  labelKey VARCHAR2(255),
  languageOID VARCHAR2(64),
  labelValue VARCHAR2(4000),
  description VARCHAR2(4000),
  labelHint VARCHAR2(4000),
  CONSTRAINT PK_RsrcBundleValue PRIMARY KEY (OID)
);
CREATE TABLE RuntimePlatform (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  bundleContainer VARCHAR2(4000),
  description VARCHAR2(4000),
  platformId VARCHAR2(255),
  platformName VARCHAR2(255),
  CONSTRAINT PK_RuntimePlatform PRIMARY KEY (OID)
);
CREATE TABLE SaveAsTemp (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  createdTime TIMESTAMP,
  saveUserOID VARCHAR2(64),
  processPackageOID VARCHAR2(64),
  categoryOID VARCHAR2(64),
  processPackageId VARCHAR2(255),
  processPackageName VARCHAR2(255),
  CONSTRAINT PK_SaveAsTemp PRIMARY KEY (OID)
);
CREATE TABLE SchemaType (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  content VARCHAR2(4000),
  elementName VARCHAR2(255),
  typeName VARCHAR2(255),
  CONSTRAINT PK_SchemaType PRIMARY KEY (OID)
);
CREATE TABLE ScriptDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  scriptDefinitionType VARCHAR2(255),
  grammar VARCHAR2(255),
  version VARCHAR2(255),
  CONSTRAINT PK_ScriptDefinition PRIMARY KEY (OID)
);
CREATE TABLE ScriptingApplication (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  scriptingApplicationName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  description VARCHAR2(4000),
  externalReferenceOID VARCHAR2(64),
  isDefault NUMBER(1) DEFAULT 0,
  globalApplication NUMBER(1) DEFAULT 0,
  lauguage VARCHAR2(255),
  script CLOB,
  CONSTRAINT PK_ScriptingApplication PRIMARY KEY (OID)
);
CREATE TABLE SessionBeanApplication (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  sessionBeanApplicationName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  description VARCHAR2(4000),
  externalReferenceOID VARCHAR2(64),
  isDefault NUMBER(1) DEFAULT 0,
  globalApplication NUMBER(1) DEFAULT 0,
  serverType VARCHAR2(255),
  serverIp VARCHAR2(255),
  serverPort VARCHAR2(255),
  jndiName VARCHAR2(255),
  methodName VARCHAR2(255),
  homeClassName VARCHAR2(255),
  moduleName VARCHAR2(255),
  serverPrincipal VARCHAR2(255),
  serverCredentials VARCHAR2(255),
  lastExcutingTime TIMESTAMP,
  CONSTRAINT PK_SessionBeanApplication PRIMARY KEY (OID)
);
CREATE TABLE SimulationInformation (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  cost VARCHAR2(255),
  instantiationType VARCHAR2(255),
  timeEstimationOID VARCHAR2(64),
  CONSTRAINT PK_SimulationInformation PRIMARY KEY (OID)
);
CREATE TABLE StrategyAssignDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  strategyAssignInstanceOID VARCHAR2(64),
  isMeanAssignment NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_StrategyAssignDefinition PRIMARY KEY (OID)
);
CREATE TABLE StrategyAssignInstance (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  total NUMBER(10),
  CONSTRAINT PK_StrategyAssignInstance PRIMARY KEY (OID)
);
CREATE TABLE StringWorkflowRuntimeValue (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  stringValue VARCHAR2(4000),
  CONSTRAINT PK_StringWorkflowRuntimeValue PRIMARY KEY (OID)
);
CREATE TABLE SubFlow (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  subFlowDefinitionId VARCHAR2(255),
  executionType VARCHAR2(255),
  indexValue NUMBER(10),
  CONSTRAINT PK_SubFlow PRIMARY KEY (OID)
);
CREATE TABLE SubFlowActivityInstance (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  contextOID VARCHAR2(64),
  createdTime TIMESTAMP,
  currentState NUMBER(10),
  definitionId VARCHAR2(255),
  oldState NUMBER(10),
  comeBackActivityInstOID VARCHAR2(64),
  terminateReason NUMBER(10),
  CONSTRAINT PK_SubFlowActivityInstance PRIMARY KEY (OID)
);
CREATE TABLE SysLanguage (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  localeString VARCHAR2(255),
  description VARCHAR2(4000),
  displayName VARCHAR2(255),
  CONSTRAINT PK_SysLanguage PRIMARY KEY (OID)
);
CREATE TABLE SystemConfig (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  verifyPasswordType VARCHAR2(255),
  mailingFrequencyType NUMBER(10),
  ldapCfgSet CLOB,
  mailServerAddress VARCHAR2(255),
  mailServerAccount VARCHAR2(255),
  mailServerPwd VARCHAR2(255),
  defaultSender VARCHAR2(255),
  mailNoticeEnable NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_SystemConfig PRIMARY KEY (OID)
);
CREATE TABLE TimeEstimation (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  waitingTime FLOAT,
  workingTime FLOAT,
  duration FLOAT,
  CONSTRAINT PK_TimeEstimation PRIMARY KEY (OID)
);
CREATE TABLE TimerWorkSchedule (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  firstTime TIMESTAMP,
  period NUMBER(19),
  applicationDefinitionId VARCHAR2(255),
  parameterValue VARCHAR2(4000),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_TimerWorkSchedule PRIMARY KEY (OID)
);
CREATE TABLE TiptopModel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  description VARCHAR2(4000),
  mappingSet CLOB,
  appOIDMap CLOB,
  wsdlSet CLOB,
  modelConfig CLOB,
  memoConfig CLOB,
  serversString CLOB,
  workflowServerID VARCHAR2(255),
  tiptopServerUserID CLOB,
  tiptopServerIP CLOB,
  templateFieldAccessDefMap CLOB,
  CONSTRAINT PK_TiptopModel PRIMARY KEY (OID)
);
CREATE TABLE Title (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  definitionOID VARCHAR2(64),
  organizationUnitOID VARCHAR2(64),
  occupantOID VARCHAR2(64),
  CONSTRAINT PK_Title PRIMARY KEY (OID)
);
CREATE TABLE TitleDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  description VARCHAR2(4000),
  shortName VARCHAR2(255),
  titleDefinitionName VARCHAR2(255),
  organizationOID VARCHAR2(64),
  CONSTRAINT PK_TitleDefinition PRIMARY KEY (OID)
);
CREATE TABLE Tool (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  applicationDefinitionId VARCHAR2(255),
  containerOID VARCHAR2(64),
  description VARCHAR2(4000),
  applicationModeOID VARCHAR2(64),
  indexValue NUMBER(10),
  toolType VARCHAR2(255),
  id VARCHAR2(255),
  toolName VARCHAR2(255),
  CONSTRAINT PK_Tool PRIMARY KEY (OID)
);
CREATE TABLE TransitionDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  transitionDefinitionName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  conditionOID VARCHAR2(64),
  description VARCHAR2(4000),
  fromActivityDefinitionId VARCHAR2(255),
  toActivityDefinitionId VARCHAR2(255),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_TransitionDefinition PRIMARY KEY (OID)
);
CREATE TABLE TransitionReference (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  transitionDefinitionId VARCHAR2(255),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_TransitionReference PRIMARY KEY (OID)
);
CREATE TABLE TransitionRestriction (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  joinType VARCHAR2(255),
  splitType VARCHAR2(255),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_TransitionRestriction PRIMARY KEY (OID)
);
CREATE TABLE TypeDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  typeDefinitionName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  contentOID VARCHAR2(64),
  containerOID VARCHAR2(64),
  description VARCHAR2(4000),
  toolOID VARCHAR2(64),
  CONSTRAINT PK_TypeDefinition PRIMARY KEY (OID)
);
CREATE TABLE Users (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  userName VARCHAR2(255),
  cost NUMBER(10),
  enableSubstitute NUMBER(1) DEFAULT 0,
  endSubstituteTime TIMESTAMP,
  lastUptPwdDate TIMESTAMP,
  identificationType VARCHAR2(255),
  intermissionDate TIMESTAMP,
  ldapid VARCHAR2(255),
  leaveDate TIMESTAMP,
  localeString VARCHAR2(255),
  mailAddress VARCHAR2(255),
  mailingFrequencyType NUMBER(10),
  phoneNumber VARCHAR2(255),
  startSubstituteTime TIMESTAMP,
  referCalendarOID VARCHAR2(64),
  password VARCHAR2(255),
  workflowServerOID VARCHAR2(64),
  CONSTRAINT PK_Users PRIMARY KEY (OID)
);
CREATE TABLE WebApplication (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  webApplicationName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  description VARCHAR2(4000),
  externalReferenceOID VARCHAR2(64),
  isDefault NUMBER(1) DEFAULT 0,
  globalApplication NUMBER(1) DEFAULT 0,
  urlString VARCHAR2(4000),
  requestMethod VARCHAR2(255),
  usingSSL NUMBER(1) DEFAULT 0,
  allowUserInteraction NUMBER(1) DEFAULT 0,
  autoApproval NUMBER(1) DEFAULT 0,
  usingProxy NUMBER(1) DEFAULT 0,
  requestPropertyNames CLOB,
  requestPropertyValues CLOB,
  successCodes VARCHAR2(4000),
  CONSTRAINT PK_WebApplication PRIMARY KEY (OID)
);
CREATE TABLE WebServicesApplication (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  webServicesApplicationName VARCHAR2(255),
  bundleContainer VARCHAR2(4000),
  description VARCHAR2(4000),
  externalReferenceOID VARCHAR2(64),
  isDefault NUMBER(1) DEFAULT 0,
  globalApplication NUMBER(1) DEFAULT 0,
  operationName VARCHAR2(255),
  wsdlURL VARCHAR2(4000),
  portName VARCHAR2(255),
  CONSTRAINT PK_WebServicesApplication PRIMARY KEY (OID)
);
CREATE TABLE WFRequestRecordModel (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  senderIp VARCHAR2(255),
  receiverIp VARCHAR2(255),
  efSiteName VARCHAR2(255),
  efLogonID VARCHAR2(255),
  integratedSystemCode VARCHAR2(255),
  organizationId VARCHAR2(255),
  organizationUnitId VARCHAR2(255),
  formCreatorId VARCHAR2(255),
  formId VARCHAR2(255),
  sourceFormKey VARCHAR2(255),
  processInstanceOID VARCHAR2(64),
  createTime TIMESTAMP,
  action VARCHAR2(255),
  CONSTRAINT PK_WFRequestRecordModel PRIMARY KEY (OID)
);
CREATE TABLE WizardAuthority (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  wizardType VARCHAR2(255),
  organizationUnitList CLOB,
  groupList CLOB,
  userList CLOB,
  CONSTRAINT PK_WizardAuthority PRIMARY KEY (OID)
);
CREATE TABLE WorkAssignment (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  workItemOID VARCHAR2(64),
  assignmentType NUMBER(10),
  assigneeOID VARCHAR2(64),
  isNotice NUMBER(1) DEFAULT 0,
  noticeType NUMBER(10),
  viewTimes NUMBER(10),
  CONSTRAINT PK_WorkAssignment PRIMARY KEY (OID)
);
CREATE TABLE WorkCalendar (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  workCalendarName VARCHAR2(255),
  shortName VARCHAR2(255),
  description VARCHAR2(4000),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_WorkCalendar PRIMARY KEY (OID)
);
CREATE TABLE WorkflowServers (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  id VARCHAR2(255),
  defaultDocServerOID VARCHAR2(64),
  appServerAddress VARCHAR2(255),
  webServerAddress VARCHAR2(255),
  containerOID VARCHAR2(64),
  isDefault NUMBER(1) DEFAULT 0,
  CONSTRAINT PK_WorkflowServers PRIMARY KEY (OID)
);
CREATE TABLE WorkingHour (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  startTime TIMESTAMP,
  endTime TIMESTAMP,
  itemOrder NUMBER(10),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_WorkingHour PRIMARY KEY (OID)
);
CREATE TABLE WorkItem (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  contextOID VARCHAR2(64),
  completedTime TIMESTAMP,
  createdTime TIMESTAMP,
  currentState NUMBER(10),
  description VARCHAR2(4000),
  dispatchType NUMBER(10),
  executiveComment VARCHAR2(4000),
  workItemName VARCHAR2(255),
  reexecActivityInstOID VARCHAR2(64),
  oldState NUMBER(10),
  performerOID VARCHAR2(64),
  bypassPerformerOID VARCHAR2(64),
  limits NUMBER(10),
  signedComment VARCHAR2(4000),
  ownerOID VARCHAR2(64),
  CONSTRAINT PK_WorkItem PRIMARY KEY (OID)
);
CREATE TABLE WorkStep (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  containerOID VARCHAR2(64),
  contextOID VARCHAR2(64),
  currentState NUMBER(10),
  definitionId VARCHAR2(255),
  exceptionHandleDefIndex NUMBER(10),
  nextExceptionHandleTime TIMESTAMP,
  numOfExceptionHandle NUMBER(10),
  indexValue NUMBER(10),
  CONSTRAINT PK_WorkStep PRIMARY KEY (OID)
);
CREATE TABLE XpressionDefinition (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  content VARCHAR2(4000),
  containerOID VARCHAR2(64),
  CONSTRAINT PK_XpressionDefinition PRIMARY KEY (OID)
);
CREATE TABLE Group_User (
  GroupOID VARCHAR2(32) NOT NULL,
  UserOID VARCHAR2(32) NOT NULL,
  CONSTRAINT PK_Group_User PRIMARY KEY (GroupOID, UserOID)
);
CREATE TABLE LayoutEntity_Platform (
  entityOID VARCHAR2(32) NOT NULL,
  platformOID VARCHAR2(32) NOT NULL,
  CONSTRAINT PK_LayoutEntity_Platform PRIMARY KEY (entityOID, platformOID)
);
CREATE TABLE OrgUnit_OrgUnitProperty (
  OrganizationUnitOID VARCHAR2(32) NOT NULL,
  OrganizationUnitPropertyOID VARCHAR2(32) NOT NULL,
  CONSTRAINT PK_OrgUnit_OrgUnitProperty PRIMARY KEY (OrganizationUnitOID, OrganizationUnitPropertyOID)
);
CREATE TABLE ProcessContext_GlobalData (
  GlobalRelevantDataOID VARCHAR2(32) NOT NULL,
  ProcessContextOID VARCHAR2(32) NOT NULL,
  CONSTRAINT PK_ProcessContext_GlobalData PRIMARY KEY (GlobalRelevantDataOID, ProcessContextOID)
);
CREATE TABLE ProcessDef_AppDef (
  ProcessDefinitionOID VARCHAR2(32) NOT NULL,
  ApplicationDefinitionOID VARCHAR2(32) NOT NULL,
  CONSTRAINT PK_ProcessDef_AppDef PRIMARY KEY (ProcessDefinitionOID, ApplicationDefinitionOID)
);
CREATE TABLE ProcessPackage_AppDef (
  ProcessPackageOID VARCHAR2(32) NOT NULL,
  ApplicationDefinitionOID VARCHAR2(32) NOT NULL,
  CONSTRAINT PK_ProcessPackage_AppDef PRIMARY KEY (ProcessPackageOID, ApplicationDefinitionOID)
);
CREATE TABLE ProcessPackage_ProcessDef (
  ProcessPackageOID VARCHAR2(32) NOT NULL,
  ProcessDefinitionOID VARCHAR2(32) NOT NULL,
  CONSTRAINT PK_ProcessPackage_ProcessDef PRIMARY KEY (ProcessPackageOID, ProcessDefinitionOID)
);
-- Tables the code reads and writes with plain JDBC only.
-- SNGenerator: serial numbers (serialNumberType 0 process, 1 form).
CREATE TABLE InstanceSerialNumber (
  OID VARCHAR2(32) NOT NULL,
  objectVersion NUMBER(10) DEFAULT 0 NOT NULL,
  definitionId VARCHAR2(255),
  lastNumber NUMBER(10),
  prefixValue VARCHAR2(255),
  serialNumberType NUMBER(10),
  CONSTRAINT PK_InstanceSerialNumber PRIMARY KEY (OID)
);
-- QServiceConfigDao: DMM service settings.
CREATE TABLE QServiceConfig (
  CfgKey VARCHAR2(255) NOT NULL,
  CfgValue VARCHAR2(4000),
  CONSTRAINT PK_QServiceConfig PRIMARY KEY (CfgKey)
);
-- OJBWorkAssignmentLabeledDAO and the MOffice readers: labels of work assignments.
CREATE TABLE WorkAssignment_Label (
  WorkAssignmentOID VARCHAR2(32) NOT NULL,
  LabelOID VARCHAR2(32) NOT NULL,
  CONSTRAINT PK_WorkAssignment_Label PRIMARY KEY (WorkAssignmentOID, LabelOID)
);
-- SyncOrgMgr: staging tables of the organization synchronization (read back by SyncTableUtilV1_2-4).
CREATE TABLE SYN_Org (orgId VARCHAR2(255), orgName VARCHAR2(255));
CREATE TABLE SYN_Unit (unitId VARCHAR2(255), orgId VARCHAR2(255), unitName VARCHAR2(255), unitType NUMBER(10),
  levelName VARCHAR2(255), isValid NUMBER(10));
CREATE TABLE SYN_UnitRelation (unitId VARCHAR2(255), parentUnitId VARCHAR2(255), orgId VARCHAR2(255));
CREATE TABLE SYN_UnitManager (unitId VARCHAR2(255), orgId VARCHAR2(255), managerId VARCHAR2(255));
CREATE TABLE SYN_UnitLevel (levelName VARCHAR2(255), orgId VARCHAR2(255), levelValue NUMBER(10));
CREATE TABLE SYN_Users (userId VARCHAR2(255), userName VARCHAR2(255), mailAddress VARCHAR2(255),
  phoneNumber VARCHAR2(255), languageType NUMBER(10), leaveDate DATE, enableSubstitute NUMBER(10), ldapid VARCHAR2(255));
CREATE TABLE SYN_Employee (userId VARCHAR2(255), orgId VARCHAR2(255), empId VARCHAR2(255));
CREATE TABLE SYN_Functions (userId VARCHAR2(255), unitId VARCHAR2(255), orgId VARCHAR2(255), functionName VARCHAR2(255),
  isMain NUMBER(10), managerId VARCHAR2(255), levelName VARCHAR2(255));
CREATE TABLE SYN_FunctionDefinition (orgId VARCHAR2(255), defName VARCHAR2(255));
CREATE TABLE SYN_FunctionLevel (orgId VARCHAR2(255), levelName VARCHAR2(255), levelValue NUMBER(10));
CREATE TABLE SYN_SubstituteDefinition (userId VARCHAR2(255), substituteId VARCHAR2(255), substitutiveOrder NUMBER(10));
CREATE TABLE SYN_TitleDefinition (orgId VARCHAR2(255), defName VARCHAR2(255));
CREATE TABLE SYN_Title (userId VARCHAR2(255), unitId VARCHAR2(255), orgId VARCHAR2(255), titleName VARCHAR2(255));
CREATE TABLE SYN_RoleDefinition (orgId VARCHAR2(255), defName VARCHAR2(255));
CREATE TABLE SYN_Role (userId VARCHAR2(255), unitId VARCHAR2(255), orgId VARCHAR2(255), roleName VARCHAR2(255));
CREATE TABLE SYN_Groups (groupId VARCHAR2(255), groupName VARCHAR2(255), orgId VARCHAR2(255));
CREATE TABLE SYN_Group_User (groupId VARCHAR2(255), userId VARCHAR2(255), orgId VARCHAR2(255));
CREATE TABLE SYN_TrinityBelongDept (userId VARCHAR2(255), unitId VARCHAR2(255), orgId VARCHAR2(255));
-- Seed rows the code expects to exist.
-- System administrator (User.SYSTEM_ADMINISTRATOR_OID, id SystemConfig.ADMINISTRATOR_ID) and the default auto agent (AutoAgent.DEFAULT_AUTOAGENT_OID).
INSERT INTO Users (OID, objectVersion, id, userName, cost, enableSubstitute, identificationType, localeString, mailingFrequencyType) VALUES ('00000000000000000000000Users0001', 0, 'administrator', 'Administrator', 0, 1, 'DEFAULT', 'en_US', 0);
INSERT INTO AutoAgent (OID, objectVersion, id, autoAgentName) VALUES ('0000000000000000000AutoAgent0001', 0, 'AutoAgent', 'AutoAgent');
-- The one SystemConfig (OJBSysCfgDAO), its default WorkflowServer and DocServer.
INSERT INTO SystemConfig (OID, objectVersion, verifyPasswordType, mailNoticeEnable) VALUES ('0000000000000000SystemConfig0001', 0, 'DATABASE', 0);
INSERT INTO DocServers (OID, objectVersion, id, docServerAddress, rootDir, serverType, containerOID) VALUES ('0000000000000000000DocServer0001', 0, 'DefaultDocServer', 'localhost', 'document', 'JBOSS', '0000000000000000SystemConfig0001');
INSERT INTO WorkflowServers (OID, objectVersion, id, defaultDocServerOID, appServerAddress, webServerAddress, containerOID, isDefault) VALUES ('00000000000000WorkflowServer0001', 0, 'DefaultWorkflowServer', '0000000000000000000DocServer0001', 'localhost', 'localhost', '0000000000000000SystemConfig0001', 1);
-- Document types with fixed OIDs (DocType.ATTACHMENT/FORMIMAGE/URL_DOCTYPE_OID).
INSERT INTO DocType (OID, objectVersion, id, docTypeName) VALUES ('000000000000000000000DocType0001', 0, 'Attachment', 'Attachment');
INSERT INTO DocType (OID, objectVersion, id, docTypeName) VALUES ('000000000000000000000DocType0002', 0, 'FormImage', 'FormImage');
INSERT INTO DocType (OID, objectVersion, id, docTypeName) VALUES ('000000000000000000000DocType0003', 0, 'URL', 'URL');
-- The default route activity type (Route.DEFAULT_ROUTE_OID).
INSERT INTO Route (OID, objectVersion) VALUES ('Route000000000000000000000000000', 0);
-- The integration models (one row each, filled in through SysGateWay/TiptopManager/CrmManager updateModel).
INSERT INTO GateWayModel (OID, objectVersion) VALUES ('0000000000000000GateWayModel0001', 0);
INSERT INTO TiptopModel (OID, objectVersion, id, description, workflowServerID) VALUES ('00000000000000000TiptopModel0001', 0, 'TIPTOP', '<map/>', 'DefaultWorkflowServer');
INSERT INTO CrmModel (OID, objectVersion, id, description, workflowServerID) VALUES ('00000000000000000000CrmModel0001', 0, 'CRM', '<map/>', 'DefaultWorkflowServer');
-- Default notification templates (no container; NotificationTemplateManager), English, with TemplateTranslator's codes.
INSERT INTO NotificationContent (OID, objectVersion, locale, contentType, subjectValue, messageValue, mailFormatType) VALUES ('0000NotificationContentDefault00', 0, 'en_US', 0, 'Process [PROCESS_NAME] ([PROCESS_SN]) started', 'Process [PROCESS_NAME] ([PROCESS_SN], [PROCESS_SUBJECT]) was started by [REQUESTER_NAME] at [PROCESS_CREATED_TIME].', 0);
INSERT INTO NotificationContent (OID, objectVersion, locale, contentType, subjectValue, messageValue, mailFormatType) VALUES ('0000NotificationContentDefault01', 0, 'en_US', 1, 'Process [PROCESS_NAME] could not be started', 'Process [PROCESS_NAME] requested by [REQUESTER_NAME] could not be started.', 0);
INSERT INTO NotificationContent (OID, objectVersion, locale, contentType, subjectValue, messageValue, mailFormatType) VALUES ('0000NotificationContentDefault02', 0, 'en_US', 2, 'Process [PROCESS_NAME] ([PROCESS_SN]) completed', 'Process [PROCESS_NAME] ([PROCESS_SN], [PROCESS_SUBJECT]) is completed.<br/>[COMMENTS]', 0);
INSERT INTO NotificationContent (OID, objectVersion, locale, contentType, subjectValue, messageValue, mailFormatType) VALUES ('0000NotificationContentDefault03', 0, 'en_US', 3, 'Process [PROCESS_NAME] ([PROCESS_SN]) terminated', 'Process [PROCESS_NAME] ([PROCESS_SN], [PROCESS_SUBJECT]) was terminated.<br/>[COMMENTS]', 0);
INSERT INTO NotificationContent (OID, objectVersion, locale, contentType, subjectValue, messageValue, mailFormatType) VALUES ('0000NotificationContentDefault04', 0, 'en_US', 4, 'Process [PROCESS_NAME] ([PROCESS_SN]) aborted', 'Process [PROCESS_NAME] ([PROCESS_SN], [PROCESS_SUBJECT]) was aborted.<br/>[COMMENTS]', 0);
INSERT INTO NotificationContent (OID, objectVersion, locale, contentType, subjectValue, messageValue, mailFormatType) VALUES ('0000NotificationContentDefault05', 0, 'en_US', 5, 'Process [PROCESS_NAME] ([PROCESS_SN]) is overdue', 'Process [PROCESS_NAME] ([PROCESS_SN], [PROCESS_SUBJECT]) was due at [PROCESS_DUE_DATE].', 0);
INSERT INTO NotificationContent (OID, objectVersion, locale, contentType, subjectValue, messageValue, mailFormatType) VALUES ('0000NotificationContentDefault06', 0, 'en_US', 6, 'Work item [WORKITEM_NAME] of [PROCESS_SN] is overdue', 'Work item [WORKITEM_NAME] of process [PROCESS_NAME] ([PROCESS_SN], [PROCESS_SUBJECT]) is overdue.', 0);
INSERT INTO NotificationContent (OID, objectVersion, locale, contentType, subjectValue, messageValue, mailFormatType) VALUES ('0000NotificationContentDefault07', 0, 'en_US', 7, 'New work item [WORKITEM_NAME] of [PROCESS_SN]', 'Dear [USER_NAME], work item [WORKITEM_NAME] of process [PROCESS_NAME] ([PROCESS_SN], [PROCESS_SUBJECT]), requested by [REQUESTER_NAME], is waiting for you.', 0);
-- The built-in process instance levels (PrsInsLvl.getHighLvl/getNormalLvl/getLowLvl).
INSERT INTO PrsInsLvl (OID, objectVersion, lvlValue, lvlName, description) VALUES ('DEFAULT_INS_LEVEL0000000LEVEL001', 0, 25, '緊急', '緊急');
INSERT INTO PrsInsLvl (OID, objectVersion, lvlValue, lvlName, description) VALUES ('DEFAULT_INS_LEVEL0000000LEVEL002', 0, 50, '一般', '一般');
INSERT INTO PrsInsLvl (OID, objectVersion, lvlValue, lvlName, description) VALUES ('DEFAULT_INS_LEVEL0000000LEVEL003', 0, 75, '低', '低');
