/*
 * Converts form definitions into the data-model form: a FormDefinitionCmItem with its
 * FormDefinition versions becomes a DefCmItem holding DefEntity versions, and each entity gets a
 * QBizModel whose properties are built from the form's element definitions. Control runs from
 * convert through convertModel and convertElements to convertOneEle or convertDialogInner per
 * element, and grids recurse through convertGrid back into convertElements for their list items.
 * Dialog fields are laid out by the shared static DIALOG_CONVERT_MODE, and
 * fetchFieldValueForDialog and configureFieldValueForDialog read and write their txtValue, hidden
 * and label values in whichever layout results. The class also serves as the Comparator that
 * orders converted versions.
 */
package com.welrivel.nana.domain.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ExtDataType;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.DefCmItem;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.datamodel_definition.QProperty;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QBizObject;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.enumTypes.FacetType;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.xsd.Facet;
import com.welrivel.nana.domain.form.DialogElementDefinition;
import com.welrivel.nana.domain.form.DialogInputElementDefinition;
import com.welrivel.nana.domain.form.DialogInputLabelElementDefinition;
import com.welrivel.nana.domain.form.DialogInputMultiElementDefinition;
import com.welrivel.nana.domain.form.ElementDBUtil;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.IListItemElement;
import com.welrivel.nana.domain.form.IMulitZh;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.form.ParticipantDefineType;
import com.welrivel.nana.domain.form.PublicationStatusType;
import com.welrivel.nana.domain.form.SelectControlType;
import com.welrivel.nana.domain.form.SelectElementDefinition;
import com.welrivel.nana.domain.form.SelectItem;
import com.welrivel.nana.domain.form.SerialNumberElementDefinition;
import com.welrivel.nana.domain.form.TimeElementDefinition;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One shared instance does both jobs: it converts definitions, and it is passed to
 * Collections.sort to order a DefCmItem's versions by cm item id, then version.
 */
public class FormDefConvertor implements Comparator<AbsEntity> {
  /**
   * Created on the first call to getInstance and reused afterwards.
   */
  private static FormDefConvertor instance = null;

  /**
   * INDEPENDENT turns a dialog element into one property whose type is a nested model holding
   * txtValue, hidden and, for label dialogs, label properties (see convertDialogIndependent).
   */
  public static final int DIALOG_CONVERT_MODE_INDEPENDENT = 0;
  /**
   * INNER turns a dialog element into flat string properties in the owning model: the element id
   * plus "__hi" and, for label dialogs, "__la" siblings (see convertDialogInner).
   */
  public static final int DIALOG_CONVERT_MODE_INNER = 1;

  /**
   * Read by convertElements to pick between the two dialog layouts; this class never reassigns it.
   */
  private static int DIALOG_CONVERT_MODE = DIALOG_CONVERT_MODE_INNER;

  public static FormDefConvertor getInstance() {
    if (instance == null) {
      instance = new FormDefConvertor();
    }
    return instance;
  }

  private FormDefConvertor() {
    super();
  }

  /**
   * Rejects a null item or one with no versions. Each remaining version is converted into a
   * DefEntity that is linked back to the new item. The item's name comes from the version with the
   * highest number, and lastVersion is that number, counted even when that version is skipped. The
   * item is PUBLISHED if any version is RELEASED. Example: version 1 RELEASED plus version 2
   * UNDER_REVISION with a past validTo, not forced, gives one entity (version 1), lastVersion 2,
   * the name of version 2, and status PUBLISHED.
   */
  public DefCmItem convert(final FormDefinitionCmItem pOldCmItem, final boolean isForceConverAllVersion)
      throws QIllegalArgumentException, QDomainException {
    if (pOldCmItem == null) {
      throw new QIllegalArgumentException(this.getClass().getSimpleName() + ".convert()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, FormDefinitionCmItem.class, "pOldCmItem",
          "FormDefinitionCmItem to convert to DefCmItem can not be null!");
    }
    // An empty version list is reported with the same not-null error code as a null item.
    if (pOldCmItem.getVersions().size() <= 0) {
      throw new QIllegalArgumentException(this.getClass().getSimpleName() + ".convert()",
          OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, null, "pOldCmItem.getVersions().size()",
          "There are no verions to convert to DefCmItem in " + "FormDefintionCmItem:" + pOldCmItem);
    }
    if (log.isDebugEnabled()) {
      log.debug("Start to convert FormDefinitionCmItem:" + pOldCmItem + " into DefCmItem.");
    }
    // The result is a DTO in unchanged state, with the same id as the source item.
    final DefCmItem tItem = new DefCmItem();
    tItem.setDto(true);
    tItem.setDtoState(DtoStateType.UNCHANGED_STATE);
    tItem.setCmItemId(pOldCmItem.getId());

    final List<AbsEntity> tDummy = new ArrayList<AbsEntity>();
    final Iterator it = pOldCmItem.getVersions().iterator();
    PublicationStatusType tPStatus = PublicationStatusType.UNDER_REVISION;
    // MIN_VALUE makes the first version always win the comparison. Because the test is strict, the
    // name of the first one seen is kept when version numbers repeat.
    int tLastVerNo = Integer.MIN_VALUE;
    String tLastName = null;
    while (it.hasNext()) {
      final FormDefinition tDef = (FormDefinition)it.next();
      if (log.isDebugEnabled()) {
        log.debug("---Start to convert FormDefintion:" + tDef.getId() + " ver:" + tDef.getVersion());
      }
      final int tVer = tDef.getVersion();
      if (tVer > tLastVerNo) {
        tLastVerNo = tVer;
        tLastName = tDef.getName();
      }
      // The release check runs before the skip test, so a skipped version still affects the item's
      // publication status.
      if (PublicationStatusType.RELEASED.equals(tDef.getPublicationStatus())) {
        tPStatus = PublicationStatusType.RELEASED;
      }
      final Timestamp tNow = new Timestamp(System.currentTimeMillis());
      // expired versions still under revision are skipped unless forced
      if (!isForceConverAllVersion && PublicationStatusType.UNDER_REVISION.equals(tDef.getPublicationStatus())
          && (tDef.getValidTo() != null) && (tNow.after(tDef.getValidTo()) == true)) {
        if (log.isInfoEnabled()) {
          log.info("FormDefintion:" + tDef.getId() + " ver:" + tDef.getVersion()
              + " is UNDER REVISION and invalid, we skip convert it.");
        }
        continue;
      }
      // false stops the private convert from building its own DefCmItem, because this loop sets
      // the container itself.
      final DefEntity tEntity = this.convert(tDef, false);
      tDummy.add(tEntity);
      tEntity.setContainer(tItem);
    }
    // Only converted versions are stored. Skipped ones still count toward tLastName and
    // tLastVersion above.
    tItem.setVersions(tDummy);
    tItem.setCmItemName(tLastName);
    tItem.setLastVersion(tLastVerNo);
    tItem.setChkInTime(pOldCmItem.getCheckInTime());
    tItem.setChkOutTime(pOldCmItem.getCheckoutTime());
    tItem.setChkOutUserOID(pOldCmItem.getCheckoutUserOID());
    tItem.setObjectVersion(pOldCmItem.getObjectVersion());
    tItem.setOID(pOldCmItem.getOID());
    if (PublicationStatusType.RELEASED.equals(tPStatus)) {
      tItem.setPubStatus(com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType.PUBLISHED);
    } else {
      tItem.setPubStatus(com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType.WAITING_PUBLISH);
    }
    // Must run after all versions are attached. It overwrites each entity's cm item id (first
    // taken from the FormDefinition) with the item's id and pushes that id and the version into
    // every nested model.
    this.syncCmItemIdAndVersion(tItem);
    // Sorts after the sync so the comparator sees final ids; since every version now shares one
    // id, the order is in effect by version number.
    Collections.sort(tItem.getVersions(), this);
    if (log.isDebugEnabled()) {
      log.debug("Convert FormDefintionCmItem:" + pOldCmItem + " into DefCmItem complete:" + tItem);
    }
    return tItem;
  }

  /**
   * Public single-definition entry point: the entity comes back wrapped in its own one-version
   * DefCmItem.
   */
  public DefEntity convert(final FormDefinition pFormDef) throws QDomainException {
    return this.convert(pFormDef, true);
  }

  /**
   * Only an AbsProperty carries a dialog type, which convertOneEle and convertDialogInner set. Any
   * other Property is treated as DIALOG_TYPE_NONE.
   */
  public int getDialogType(final Property pProp) {
    if (pProp instanceof AbsProperty) {
      return ((AbsProperty)pProp).getDialogType();
    }
    return IFormInstance.DIALOG_TYPE_NONE;
  }

  /**
   * Copies the definition's metadata into a new DefEntity and builds its model. RELEASED maps to
   * RELEASED, UNDER_REVISION to UNDER_REVISION, and any other status to DEPRECATED.
   */
  private DefEntity convert(final FormDefinition pFormDef, final boolean isAppendCmItem) throws QDomainException {
    final DefEntity tEntity = new DefEntity();

    tEntity.setAbstractType(false);
    tEntity.setCmItemId(pFormDef.getId());
    tEntity.setCmItemName(pFormDef.getName());
    tEntity.setContainerOID(pFormDef.getContainerOID());
    tEntity.setCreatedTime(pFormDef.getCreatedTime());
    tEntity.setDataSource(null);
    tEntity.setDescription(pFormDef.getDescription());
    tEntity.setDto(true);
    tEntity.setDtoState(DtoStateType.UNCHANGED_STATE);
    final PublicationStatusType tPStatus = pFormDef.getPublicationStatus();
    if (PublicationStatusType.RELEASED.equals(tPStatus)) {
      tEntity.setEtyStatus(EntityStatusType.RELEASED);
    } else if (PublicationStatusType.UNDER_REVISION.equals(tPStatus)) {
      tEntity.setEtyStatus(EntityStatusType.UNDER_REVISION);
    } else {
      tEntity.setEtyStatus(EntityStatusType.DEPRECATED);
    }
    tEntity.setValidFrom(pFormDef.getValidFrom());
    tEntity.setValidTo(pFormDef.getValidTo());
    tEntity.setVersion(pFormDef.getVersion());

    final QBizModel tModel = this.convertModel(pFormDef);
    if (log.isDebugEnabled()) {
      log.debug("---converted BizModel" + tModel.getProperties().size());
    }
    tEntity.setEntityModel(tModel);

    // When requested, wraps the entity in a DefCmItem of its own, so a single converted definition
    // still has a container to point to.
    if (isAppendCmItem) {
      final DefCmItem tItem = new DefCmItem();
      tItem.setDto(true);
      tItem.setDtoState(DtoStateType.UNCHANGED_STATE);
      tItem.setCmItemId(tEntity.getCmItemId());
      tItem.setCmItemName(pFormDef.getName());

      final List tDummy = new ArrayList();
      tDummy.add(tEntity);
      tItem.setVersions(tDummy);

      tEntity.setContainer(tItem);

      if (PublicationStatusType.RELEASED.equals(tPStatus)) {
        tItem.setPubStatus(com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType.PUBLISHED);
      } else {
        tItem.setPubStatus(com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType.WAITING_PUBLISH);
      }
      // This item uses MAX_VALUE as lastVersion rather than the entity's version, and carries no
      // check-in/out data, no OID and object version 0.
      tItem.setLastVersion(Integer.MAX_VALUE);
      tItem.setChkInTime(null);
      tItem.setChkOutTime(null);
      tItem.setChkOutUserOID(null);
      tItem.setObjectVersion(0);
      tItem.setOID(null);
      // Pushes the item id and version into the model, just as the multi-version path does.
      this.syncCmItemIdAndVersion(tItem);
    }

    return tEntity;
  }

  /**
   * Every entry in the item's version list is cast to DefEntity. The item id and each entity's own
   * version are then applied recursively through DomainDataHelper to the entity model and its
   * nested models.
   */
  private void syncCmItemIdAndVersion(final DefCmItem pDefItem) {
    for (final Object tObj : pDefItem.getVersions()) {
      final DefEntity tEty = (DefEntity)tObj;
      tEty.setCmItemId(pDefItem.getCmItemId());
      DomainDataHelper.getInstance().applyCmItemIdRecursive(tEty.getEntityModel(), pDefItem.getCmItemId(), true);
      DomainDataHelper.getInstance().applyEntityVersionRecursive(tEty.getEntityModel(), tEty.getVersion(), true);
    }
  }

  /**
   * Single, label and multi dialog inputs become a nested QBizModel with fixed string properties:
   * "label" (label dialogs only), "hidden" and "txtValue". Its type id is the element id, and it
   * takes the form's id and version. A participant type of NORMAL is stored as null. Any other
   * dialog element falls back to a simple SDO type. fetchFieldValueForDialog and
   * configureFieldValueForDialog use these same property names.
   */
  private Type convertDialogIndependent(final DialogElementDefinition pDiaEle, final FormDefinition pFormDef)
      throws QDomainException {
    if ((pDiaEle instanceof DialogInputMultiElementDefinition)
        || (pDiaEle instanceof DialogInputLabelElementDefinition)
        || (pDiaEle instanceof DialogInputElementDefinition)) {
      final QBizModel tResult = new QBizModel();
      tResult.setDto(true);
      ParticipantDefineType tType = FormDefinition.getParticipantDefineType(pDiaEle);
      tType = ParticipantDefineType.NORMAL.equals(tType) ? null : tType;
      final boolean isUseText = this.isUserText(pDiaEle);

      if (pDiaEle instanceof DialogInputLabelElementDefinition) {
        final AbsProperty tLblProp = this.createFixProperty("label", "label", pDiaEle.getPrecision(), pDiaEle.getScale(),
            tType, isUseText);
        tResult.addDeclaredProperty(tLblProp);
      }

      final AbsProperty tHdnProp = this.createFixProperty("hidden", "hidden", pDiaEle.getPrecision(), pDiaEle.getScale(),
          tType, isUseText);
      tResult.addDeclaredProperty(tHdnProp);

      final AbsProperty tTxtProp = this.createFixProperty("txtValue", "txtValue", pDiaEle.getPrecision(), pDiaEle.getScale(),
          tType, isUseText);
      tResult.addDeclaredProperty(tTxtProp);

      tResult.setAbstractType(false);
      tResult.setDtoState(DtoStateType.UNCHANGED_STATE);
      final String tTypeId = pDiaEle.getId();
      tResult.setTypeId(tTypeId);
      tResult.setCmItemId(pFormDef.getId());
      tResult.setEntityVersion(pFormDef.getVersion());
      return tResult;
    } else {
      return this.findSdoDataType(pDiaEle);
    }
  }

  /**
   * Handles two kinds of collections: a form's top-level ElementDefinitions, and a grid's
   * ListItems. isRoot is set by any ElementDefinition. The serial counter grows only for
   * serial-number elements that pass isNeedToGenerate, so a non-persistable serial element does
   * not stop the generated one from being added. Example: two generatable serial elements give
   * counter 2, only the first is converted, and no dummy is added.
   */
  private List convertElements(final Collection pEleCol, final FormDefinition pFormDef) throws QDomainException {
    final List tResult = new ArrayList();
    final Iterator it = pEleCol.iterator();
    int tSerialCount = 0;
    boolean isRoot = false;
    while (it.hasNext()) {
      final Object tObj = it.next();
      if (log.isDebugEnabled()) {
        log.debug("--- converting one Element:" + tObj);
      }
      if (tObj instanceof ElementDefinition) {
        isRoot = true;
        if (this.isNeedToGenerate((ElementDefinition)tObj)) {
          // only the first serial number element is converted
          if (!(tObj instanceof SerialNumberElementDefinition) || (++tSerialCount <= 1)) {
            // In inner mode a dialog element expands to two or three properties. Otherwise every
            // element maps to exactly one.
            final int tDialogType = this.getDialogType((ElementDefinition)tObj);
            if ((DIALOG_CONVERT_MODE == DIALOG_CONVERT_MODE_INNER) && (IFormInstance.DIALOG_TYPE_NONE != tDialogType)) {
              final List<Property> tList = this.convertDialogInner((ElementDefinition)tObj, pFormDef);
              tResult.addAll(tList);
            } else {
              final Property tProp = this.convertOneEle((ElementDefinition)tObj, pFormDef);
              tResult.add(tProp);
            }
          }
        }
      } else if (tObj instanceof ListItem) {
        final Property tProp = this.convertListItem((ListItem)tObj);
        tResult.add(tProp);
      }
    }
    // a root model without serial number element gets a generated one
    if (isRoot && (tSerialCount <= 0)) {
      // The generated serial element is a STRING. convertOneEle gives it id "SerialNumber", marks
      // it unique and non-nullable, and appends it after all other properties.
      final SerialNumberElementDefinition tDummy = new SerialNumberElementDefinition();
      tDummy.setDataType(FormFieldDataType.STRING);
      tDummy.setId("SerialNumber");
      tDummy.setName("SerialNumber");
      final Property tProp = this.convertOneEle(tDummy, pFormDef);
      tResult.add(tProp);
    }
    return tResult;
  }

  /**
   * A grid becomes a nested model whose type id is the list element id, with the form's cm id,
   * version and container. Unlike the root model its OID is null. Its properties come from the
   * grid's list items.
   */
  private Type convertGrid(final ListElementDefinition pListEleDef, final FormDefinition pFormDef) throws QDomainException {
    final QBizModel tModel = new QBizModel();
    tModel.setAbstractType(false);
    tModel.setCmItemId(pFormDef.getId());
    tModel.setContainerOID(pFormDef.getContainerOID());
    tModel.setEntityVersion(pFormDef.getVersion());
    tModel.setObjectVersion(pFormDef.getObjectVersion());
    tModel.setOID(null);
    tModel.setDtoState(DtoStateType.UNCHANGED_STATE);
    tModel.setTypeId(pListEleDef.getId());

    tModel.addPorperties(this.convertElements(pListEleDef.getListItems(), pFormDef));

    return tModel;
  }

  /**
   * The SDO type comes from the item's element definition. If none can be found (not persistable,
   * or no data type), the property is a read-only string. A null element definition gives a
   * writable string with length and scale 0, because the IListItemElement overload maps it to
   * string.
   */
  private Property convertListItem(final ListItem pLItem) throws QDomainException {
    final QProperty tProp = new QProperty();
    tProp.setContainment(true);
    this.setDisplpayName(tProp, pLItem);

    final IListItemElement tDef = pLItem.getElementDefinition();
    tProp.setLength((tDef == null) ? 0 : tDef.getPrecision());
    tProp.setMany(false);
    final DataType tSdoType = this.findSdoDataType(tDef);
    if (tSdoType != null) {
      tProp.setReadOnly(false);
      tProp.setType(tSdoType);
    } else {
      tProp.setReadOnly(true);
      tProp.setType(StdSimpleTypeTable.getInstance().getStringType());
    }
    tProp.setNullable(true);
    tProp.setPropertyId(pLItem.getId());
    tProp.setScale((tDef == null) ? 0 : tDef.getScale());
    tProp.setParticipantDefineType(null);
    tProp.setDefaultValue(null);
    tProp.setUseText(this.isUserText(tDef));

    return tProp;
  }

  /**
   * The root model reuses the form's id as both cm item id and type id, and copies its OID,
   * version and object version. Its properties come from the form's top-level element definitions.
   */
  private QBizModel convertModel(final FormDefinition pFormDef) throws QDomainException {
    if (log.isDebugEnabled()) {
      log.debug("Start to convert FormDefinition:" + pFormDef.getId() + "-" + pFormDef.getVersion() + " into QBizModel.");
    }
    final QBizModel tModel = new QBizModel();

    tModel.setAbstractType(false);
    tModel.setCmItemId(pFormDef.getId());
    tModel.setContainerOID(pFormDef.getContainerOID());
    tModel.setEntityVersion(pFormDef.getVersion());
    tModel.setObjectVersion(pFormDef.getObjectVersion());
    tModel.setOID(pFormDef.getOID());
    tModel.setDtoState(DtoStateType.UNCHANGED_STATE);
    tModel.setTypeId(pFormDef.getId());

    tModel.addPorperties(this.convertElements(pFormDef.getElementDefinitions(), pFormDef));
    if (log.isDebugEnabled()) {
      log.debug("Convert FormDefinition:" + pFormDef.getId() + "-" + pFormDef.getVersion() + " into QBizModel complete:" + tModel);
    }

    return tModel;
  }

  /**
   * Builds flat string properties for a dialog element: the main one under the element id, plus
   * "<id>__hi" and, for label dialogs, "<id>__la". Example: label dialog "approver" gives
   * "approver", "approver__hi" and "approver__la". The siblings carry the element id as
   * relatedPropertyId, which is how configureFieldValueForDialog finds them. They get only the
   * plain name, with no locale names and no participant type.
   */
  private List<Property> convertDialogInner(final ElementDefinition pEleDef, final FormDefinition pFormDef)
      throws QDomainException {
    final List<Property> tResult = new ArrayList<Property>();
    boolean isMany = false;
    boolean isReadOnly = false;
    boolean isNullable = true;
    Type tPropType = StdSimpleTypeTable.getInstance().getStringType();
    final QProperty tProp = new QProperty();
    tProp.setContainment(true);
    this.setDisplpayName(tProp, pEleDef);
    tProp.setLength(pEleDef.getPrecision());
    tProp.setPropertyId(pEleDef.getId());
    tProp.setUniqueKey(false);
    tProp.setNullable(isNullable);
    tProp.setMany(isMany);
    tProp.setReadOnly(isReadOnly);
    tProp.setType(tPropType);
    tProp.setScale(pEleDef.getScale());
    // The dialog type is kept on the main property so getDialogType(Property) can tell
    // fetchFieldValueForDialog which siblings to read.
    tProp.setDialogType(this.getDialogType(pEleDef));
    ParticipantDefineType tType = FormDefinition.getParticipantDefineType(pEleDef);
    if (!ParticipantDefineType.NORMAL.equals(tType)) {
      tProp.setParticipantDefineType(tType);
    } else {
      tProp.setParticipantDefineType(null);
    }
    tProp.setDefaultValue(null);
    tProp.setUseText(this.isUserText(pEleDef));
    tResult.add(tProp);
    // hidden value property related to the main one
    final QProperty tPropHdn = new QProperty();
    tPropHdn.setContainment(true);
    tPropHdn.setDisplayName(pEleDef.getName());
    tPropHdn.setLength(pEleDef.getPrecision());
    tPropHdn.setParticipantDefineType(null);
    tPropHdn.setPropertyId(pEleDef.getId() + "__hi");
    tPropHdn.setUniqueKey(false);
    tPropHdn.setNullable(isNullable);
    tPropHdn.setMany(isMany);
    tPropHdn.setReadOnly(isReadOnly);
    tPropHdn.setType(tPropType);
    tPropHdn.setScale(pEleDef.getScale());
    tPropHdn.setDefaultValue(null);
    tPropHdn.setUseText(this.isUserText(pEleDef));
    tPropHdn.setRelatedPropertyId(pEleDef.getId());
    // output
    tResult.add(tPropHdn);
    if (pEleDef instanceof DialogInputLabelElementDefinition) {
      final QProperty tPropLbl = new QProperty();
      tPropLbl.setContainment(true);
      tPropLbl.setDisplayName(pEleDef.getName());
      tPropLbl.setLength(pEleDef.getPrecision());
      tPropLbl.setParticipantDefineType(null);
      tPropLbl.setPropertyId(pEleDef.getId() + "__la");
      tPropLbl.setUniqueKey(false);
      tPropLbl.setNullable(isNullable);
      tPropLbl.setMany(isMany);
      tPropLbl.setReadOnly(isReadOnly);
      tPropLbl.setType(tPropType);
      tPropLbl.setScale(pEleDef.getScale());
      tPropLbl.setDefaultValue(null);
      tPropLbl.setUseText(this.isUserText(pEleDef));
      tPropLbl.setRelatedPropertyId(pEleDef.getId());
      // output
      tResult.add(tPropLbl);
    }
    return tResult;
  }

  /**
   * The branch order decides the type. A grid is many-valued with a nested model. Single and label
   * dialogs become a nested model, and multi dialogs a many-valued one; both clear the participant
   * type. Check or list selects are plain strings. Selects with fixed options get an enumeration
   * type. Anything else goes through the SDO mapping, and an element it cannot map becomes a
   * read-only, non-nullable string.
   */
  private Property convertOneEle(final ElementDefinition pEleDef, final FormDefinition pFormDef) throws QDomainException {
    final QProperty tProp = new QProperty();
    tProp.setContainment(true);

    this.setDisplpayName(tProp, pEleDef);
    tProp.setLength(pEleDef.getPrecision());
    final boolean tHasFixedOption = (pEleDef instanceof SelectElementDefinition)
        && (((SelectElementDefinition)pEleDef).getSelectListItems() != null)
        && (((SelectElementDefinition)pEleDef).getSelectListItems().size() > 0);
    // Check and list controls accept several values, so they are plain strings; the fixed-option
    // enumeration is not applied even when options exist.
    final boolean tMultiSelection = (pEleDef instanceof SelectElementDefinition)
        && (SelectControlType.SELECT_CHECK
            .equals(((SelectElementDefinition)pEleDef).getControlType())
        || SelectControlType.SELECT_LIST.equals(((SelectElementDefinition)pEleDef).getControlType()));
    ParticipantDefineType tType = FormDefinition.getParticipantDefineType(pEleDef);
    boolean isMany = false;
    boolean isReadOnly = false;
    boolean isNullable = true;
    Type tPropType = null;

    if (pEleDef instanceof ListElementDefinition) {
      isMany = true;
      isReadOnly = false;
      tPropType = this.convertGrid((ListElementDefinition)pEleDef, pFormDef);
    } else if ((pEleDef instanceof DialogInputLabelElementDefinition)
        || (pEleDef instanceof DialogInputElementDefinition)) {
      isMany = false;
      isReadOnly = false;
      tType = null;
      tPropType = this.convertDialogIndependent((DialogElementDefinition)pEleDef, pFormDef);
    } else if (pEleDef instanceof DialogInputMultiElementDefinition) {
      isMany = true;
      isReadOnly = false;
      tType = null;
      tPropType = this.convertDialogIndependent((DialogInputMultiElementDefinition)pEleDef, pFormDef);
    } else if (tMultiSelection) {
      isMany = false;
      tPropType = StdSimpleTypeTable.getInstance().getStringType();
    } else {
      isMany = false;
      if (tHasFixedOption) {
        isReadOnly = false;
        tPropType = this.generateExtDataType((SelectElementDefinition)pEleDef);
      } else {
        final DataType tSdoType = this.findSdoDataType(pEleDef);
        if (tSdoType != null) {
          isReadOnly = false;
          tPropType = tSdoType;
        } else {
          isReadOnly = true;
          isNullable = false;
          tPropType = StdSimpleTypeTable.getInstance().getStringType();
        }
      }
    }
    tProp.setDialogType(this.getDialogType(pEleDef));
    // A serial-number element always gets id "SerialNumber", whatever its own id, and is unique
    // and non-nullable. This is the id the generated dummy in convertElements also receives.
    if (pEleDef instanceof SerialNumberElementDefinition) {
      tProp.setPropertyId("SerialNumber");
      tProp.setUniqueKey(true);
      isNullable = false;
    } else {
      tProp.setPropertyId(pEleDef.getId());
      tProp.setUniqueKey(false);
    }
    tProp.setNullable(isNullable);
    tProp.setMany(isMany);
    tProp.setReadOnly(isReadOnly);
    tProp.setType(tPropType);
    tProp.setScale(pEleDef.getScale());
    // NORMAL is stored as null, and so is the null that dialog branches assign.
    if (!ParticipantDefineType.NORMAL.equals(tType)) {
      tProp.setParticipantDefineType(tType);
    } else {
      tProp.setParticipantDefineType(null);
    }
    tProp.setDefaultValue(null);
    tProp.setUseText(this.isUserText(pEleDef));
    return tProp;
  }

  /**
   * Builds one of the fixed string properties of a nested dialog model: single-valued, nullable,
   * writable, with no default value.
   */
  private AbsProperty createFixProperty(final String pId, final String pDisplayName, final int pPrecision, final int pScale,
      final ParticipantDefineType pPDefType, final boolean isUseText) throws QDomainException {
    final QProperty tProp = new QProperty();
    tProp.setContainment(true);
    tProp.setDisplayName(pDisplayName);
    tProp.setLength(pPrecision);
    tProp.setMany(false);
    tProp.setReadOnly(false);
    tProp.setType(StdSimpleTypeTable.getInstance().getStringType());
    tProp.setNullable(true);
    tProp.setPropertyId(pId);
    tProp.setScale(pScale);
    tProp.setParticipantDefineType(pPDefType);
    tProp.setDefaultValue(null);
    tProp.setUseText(isUseText);
    return tProp;
  }

  /**
   * Returns null when the element cannot be persisted or has no data type. A length-settable
   * element (ABLE_TO_SET_LEN) is always a string, whatever its declared type. Otherwise STRING_TYPE
   * maps to string, FLOAT_TYPE to double, INTEGER_TYPE to int, DATETIME_TYPE to time for time
   * elements and date for others, BOOLEAN_TYPE to boolean, and any other value to string.
   */
  private DataType findSdoDataType(final ElementDefinition pEleDef) {
    DataType tType = null;
    final boolean tAbleToPersistent = ElementDBUtil.getInstance().isAllowedToPersistend(pEleDef);
    final int tAbleToSet = ElementDBUtil.getInstance().isAbleToSetLength(pEleDef);
    if (tAbleToPersistent == false) {
      tType = null;
    } else {
      if (tAbleToSet == ElementDBUtil.ABLE_TO_SET_LEN) {
        tType = StdSimpleTypeTable.getInstance().getStringType();
      } else {
        final FormFieldDataType tDataType = FormDefinition.getDataTypeOfElement(pEleDef);
        if (tDataType != null) {
          if (tDataType != null) {
            switch (tDataType.getValue()) {
            case FormFieldDataType.STRING_TYPE: {
              tType = StdSimpleTypeTable.getInstance().getStringType();
              break;
            }
            case FormFieldDataType.FLOAT_TYPE: {
              tType = StdSimpleTypeTable.getInstance().getDoubleType();
              break;
            }
            case FormFieldDataType.INTEGER_TYPE: {
              tType = StdSimpleTypeTable.getInstance().getIntType();
              break;
            }
            case FormFieldDataType.DATETIME_TYPE: {
              if (pEleDef instanceof TimeElementDefinition) {
                tType = StdSimpleTypeTable.getInstance().getTimeType();
              } else {
                tType = StdSimpleTypeTable.getInstance().getDateType();
              }
              break;
            }
            case FormFieldDataType.BOOLEAN_TYPE: {
              tType = StdSimpleTypeTable.getInstance().getBooleanType();
              break;
            }
            // CLOB maps to the same string type as STRING. The CLOB nature is kept separately
            // through the property's useText flag (see isUserText).
            case FormFieldDataType.CLOB_TYPE: {
              tType = StdSimpleTypeTable.getInstance().getStringType();
              break;
            }
            default: {
              tType = StdSimpleTypeTable.getInstance().getStringType();
              break;
            }
            }
          }
        } else {
          tType = null;
        }
      }
    }
    return tType;
  }

  /**
   * Items that are not ElementDefinitions, null included, are always typed as string.
   */
  private DataType findSdoDataType(final IListItemElement pEleDef) {
    if (pEleDef instanceof ElementDefinition) {
      return this.findSdoDataType((ElementDefinition)pEleDef);
    } else {
      return StdSimpleTypeTable.getInstance().getStringType();
    }
  }

  /**
   * Builds a string type restricted to an enumeration, named "<element id>_EXT_STRING". The
   * options are sorted by their natural ordering, and each SelectItem becomes one facet
   * "display~~value"; for example display "Yes" with value "Y" gives "Yes~~Y". Entries that are
   * not SelectItems are skipped.
   */
  private ExtDataType generateExtDataType(final SelectElementDefinition pSeleEleDef) throws QDomainException {
    final List tList = new ArrayList();
    tList.addAll(pSeleEleDef.getSelectListItems());
    final ExtDataType tExtType = new ExtDataType(pSeleEleDef.getId() + "_EXT_STRING",
        StdSimpleTypeTable.getInstance().getStringType());
    tExtType.addFacetType(FacetType.ENUMERATION);

    Collections.sort(tList);
    for (final Object tObj : tList) {
      if (tObj instanceof SelectItem) {
        final SelectItem tItem = (SelectItem)tObj;
        final String tFacetValue = tItem.getDisplayValue() + "~~" + tItem.getItemValue();
        final Facet tFacetEnum = FacetFactory.getInstance().createEnumerationFacet(tFacetValue, tExtType);
        tExtType.addFacet(tFacetEnum);
      }
    }
    return tExtType;
  }

  /**
   * True only when the element's data type is CLOB. This becomes the property's useText flag.
   */
  private boolean isUserText(final ElementDefinition pEleDef) {
    return FormFieldDataType.CLOB.equals(FormDefinition.getDataTypeOfElement(pEleDef));
  }

  /**
   * Non-ElementDefinition items, null included, are never text.
   */
  private boolean isUserText(final IListItemElement pEleDef) {
    if (pEleDef instanceof ElementDefinition) {
      return FormFieldDataType.CLOB.equals(FormDefinition.getDataTypeOfElement((ElementDefinition)pEleDef));
    } else {
      return false;
    }
  }

  /**
   * An element gets a property only if ElementDBUtil allows it to be persisted and its persistent
   * type is 0.
   */
  private boolean isNeedToGenerate(final ElementDefinition pEleDef) {
    final boolean isDefOK = ElementDBUtil.getInstance().isAllowedToPersistend(pEleDef);
    if (isDefOK) {
      return (0 == pEleDef.getPersistentType());
    }
    return false;
  }

  @Override
  public int compare(final AbsEntity pO1, final AbsEntity pO2) {
    if ((pO1 != null) && (pO2 != null)) {
      int tResult = StaticHelper.compareString(pO1.getCmItemId(), pO2.getCmItemId());
      if (tResult == 0) {
        tResult = StaticHelper.compareInt(pO1.getVersion(), pO2.getVersion());
      }
      return tResult;
    } else if (pO1 != null) {
      return -1;
    } else if (pO2 != null) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * Checked in this order, so an element matching more than one dialog class gets the first match.
   */
  public int getDialogType(final ElementDefinition pEleDef) {
    if (pEleDef instanceof DialogInputLabelElementDefinition) {
      return IFormInstance.DIALOG_TYPE_LABEL;
    } else if (pEleDef instanceof DialogInputMultiElementDefinition) {
      return IFormInstance.DIALOG_TYPE_MULTI;
    } else if (pEleDef instanceof DialogInputElementDefinition) {
      return IFormInstance.DIALOG_TYPE_SINGLE;
    }
    return IFormInstance.DIALOG_TYPE_NONE;
  }

  /**
   * Returns a map whose keys can be txtValue, hidden and label; null or empty values are left out,
   * and a non-dialog property gives an empty map. A simple-typed property (inner layout) is read
   * together with its "__hi" and "__la" sibling properties by name. Otherwise the values come from
   * the nested dialog object or objects, and deleted ones are ignored.
   */
  public Map<String, String> fetchFieldValueForDialog(final AbsDataObject pDObj, final Property pProp) {
    final int tDiaType = this.getDialogType(pProp);
    if (IFormInstance.DIALOG_TYPE_NONE == tDiaType) {
      return new HashMap<String, String>();
    } else if (pProp.getType().isDataType()) {
      final Map<String, String> tResult = new HashMap<String, String>();
      final String tLabelId = pProp.getName() + "__la";
      final String tHdnId = pProp.getName() + "__hi";
      final String tText = pDObj.getString(pProp);
      if ((tText != null) && (tText.length() > 0)) {
        tResult.put("txtValue", tText);
      }
      final String tHdn = pDObj.getString(tHdnId);
      if ((tHdn != null) && (tHdn.length() > 0)) {
        tResult.put("hidden", tHdn);
      }
      if (tDiaType == IFormInstance.DIALOG_TYPE_LABEL) {
        final String tLbl = pDObj.getString(tLabelId);
        if ((tLbl != null) && (tLbl.length() > 0)) {
          tResult.put("label", tLbl);
        }
      }
      return tResult;
    } else {
      final Map<String, String> tResult = new HashMap<String, String>();
      switch (tDiaType) {
      // Single dialogs fall through to the label case; the label value is read and returned only
      // for label dialogs.
      case IFormInstance.DIALOG_TYPE_SINGLE: {
        // no break;
      }
      case IFormInstance.DIALOG_TYPE_LABEL: {
        String tTxtValue = null;
        String tHiddenValue = null;
        String tLabel = null;
        final DataObject tDiaObj = pDObj.getDataObject(pProp);
        if ((tDiaObj instanceof AbsDataObject) && (((AbsDataObject)tDiaObj).isDeleted() == false)) {
          tTxtValue = tDiaObj.getString("txtValue");
          tHiddenValue = tDiaObj.getString("hidden");
          if (tDiaType == IFormInstance.DIALOG_TYPE_LABEL) {
            tLabel = tDiaObj.getString("label");
          }
        }
        if ((tTxtValue != null) && (tTxtValue.length() > 0)) {
          tResult.put("txtValue", tTxtValue);
        }
        if ((tHiddenValue != null) && (tHiddenValue.length() > 0)) {
          tResult.put("hidden", tHiddenValue);
        }
        if (tDiaType == IFormInstance.DIALOG_TYPE_LABEL) {
          if ((tLabel != null) && (tLabel.length() > 0)) {
            tResult.put("label", tLabel);
          }
        }
        break;
      }
      // Joins the non-blank txtValue entries with ";", and appends each entry's hidden value at
      // the same position, using "" when it is missing. Example: children ("A","h1") and
      // ("B",null) give txtValue "A;B" and hidden "h1;".
      case IFormInstance.DIALOG_TYPE_MULTI: {
        final StringBuilder tText = new StringBuilder();
        final StringBuilder tHidden = new StringBuilder();
        final List tList = pDObj.getList(pProp.getName());
        int tCount = 0;
        for (final Object tDiaObj : tList) {
          if ((tDiaObj instanceof AbsDataObject) && (((AbsDataObject)tDiaObj).isDeleted() == false)) {
            final String tSubText = ((DataObject)tDiaObj).getString("txtValue");
            final String tSubHidden = ((DataObject)tDiaObj).getString("hidden");
            if ((tSubText != null) && (tSubText.trim().length() > 0)) {
              if (tCount > 0) {
                tText.append(";");
                tHidden.append(";");
              }
              tText.append(tSubText);
              tHidden.append((tSubHidden == null) ? "" : tSubHidden);
              tCount++;
            }
          }
        }
        if ((tText != null) && (tText.length() > 0)) {
          tResult.put("txtValue", tText.toString());
        }
        if ((tHidden != null) && (tHidden.length() > 0)) {
          tResult.put("hidden", tHidden.toString());
        }
        break;
      }
      }
      return tResult;
    }
  }

  /**
   * Does the opposite of fetchFieldValueForDialog. In the inner layout it sets the main value,
   * then sets or, when given null, unsets the "__la" and "__hi" siblings found through
   * findRelatedProperties.
   */
  public void configureFieldValueForDialog(final AbsDataObject pDObj, final Property pProp, final String pText,
      final String pLabelValue, final String pHiddenValue) {
    if (pProp.getType().isDataType()) {
      pDObj.set(pProp, pText);
      final List tList = pDObj.getType().findRelatedProperties(pProp.getName());
      final String tLabelId = pProp.getName() + "__la";
      final String tHdnId = pProp.getName() + "__hi";
      for (final Object tObj : tList) {
        if (tObj instanceof Property) {
          if (tLabelId.equals(((Property)tObj).getName())) {
            if (pLabelValue != null) {
              pDObj.set((Property)tObj, pLabelValue);
            } else {
              pDObj.unset((Property)tObj);
            }
          } else if (tHdnId.equals(((Property)tObj).getName())) {
            if (pHiddenValue != null) {
              pDObj.set((Property)tObj, pHiddenValue);
            } else {
              pDObj.unset((Property)tObj);
            }
          }
        }
      }
    } else if (pProp.isMany()) {
      final List tOldValues = pDObj.getList(pProp);
      for (final Object tValue : tOldValues) {
        if (tValue instanceof QBizObject) {
          ((QBizObject)tValue).setDtoState(DtoStateType.DELETED_STATE);
        }
      }
      String[] tVAry = null;
      String[] tHAry = null;
      if (pText != null) {
        // String.split drops trailing empty strings, so "A;" yields only one entry.
        tVAry = pText.split(";");
      } else {
        tVAry = new String[0];
      }
      if (pHiddenValue != null) {
        tHAry = pHiddenValue.split(";");
      } else {
        tHAry = new String[0];
      }
      for (int i = 0; i < tVAry.length; i++) {
        final String tT = tVAry[i];
        if ((tT != null) && (tT.trim().length() > 0)) {
          final DataObject tDataObj = pDObj.createDataObject(pProp);
          if (tDataObj instanceof AbsDataObject) {
            ((AbsDataObject)tDataObj).setDtoState(DtoStateType.NEW_STATE);
          }
          tDataObj.setString("txtValue", tT);
          if ((tHAry.length > i) && (tHAry[i] != null) && (tHAry[i].trim().length() > 0)) {
            tDataObj.setString("hidden", tHAry[i].trim());
          }
        }
      }
    } else {
      DataObject tSubDataObj = pDObj.getDataObject(pProp);
      if (tSubDataObj == null) {
        tSubDataObj = pDObj.createDataObject(pProp);
      } else if ((tSubDataObj instanceof AbsDataObject) && (((AbsDataObject)tSubDataObj).isNew() == false)) {
        ((AbsDataObject)tSubDataObj).setDtoState(DtoStateType.ALTERED_STATE);
      }
      tSubDataObj.setString("txtValue", pText);
      if (pProp.getType().getProperty("label") != null) {
        if (pLabelValue != null) {
          tSubDataObj.setString("label", pLabelValue);
        }
      }
      if (pHiddenValue != null) {
        tSubDataObj.setString("hidden", pHiddenValue);
      }
    }
  }

  /**
   * Shared logger; every log call is guarded by an enabled check so messages are only built when
   * needed.
   */
  private static NaNaLog log = NaNaLogFactory.getLog(FormDefConvertor.class);

  /**
   * If the default text equals the fixed "not supported" sentence, no display name is set at all.
   * Otherwise the default text is set, followed by a localized name for every Locale key; keys
   * that are not Locales are ignored.
   */
  private void setDisplpayName(final AbsProperty pProp, final IMulitZh pMultiZhObj) throws QDomainException {
    final String tDefault = pMultiZhObj.getDefaultZh();
    if (!"This Element do not support Multi-Language".equals(tDefault)) {
      pProp.setDisplayName(tDefault);
      final Set tLocaleSet = pMultiZhObj.getLocaleKeys();
      for (final Object tObj : tLocaleSet) {
        if (tObj instanceof Locale) {
          pProp.setDisplayName(pMultiZhObj.getZh((Locale)tObj), (Locale)tObj);
        }
      }
    }
  }
}
