/*
 * Converts values between the Java classes behind standard SDO data types, reads and writes the
 * string forms of dates, times and durations, checks names and properties, and walks business
 * model types to stamp a CM item id or entity version. Conversion flows from convert(Property,
 * Object), item by item for a many-valued property, into convert(Type, Object). That method
 * reduces a data type to its standard base type and hands the type's name to convert(String,
 * Object), which wraps convertInner; convertInner dispatches first on the value's runtime class
 * and then on the type's key from StdSimpleTypeTable. Date-like strings are matched against the
 * pattern constants, and Date values are written by the to... formatters, so toDateTime output,
 * for example, parses back through toDate. State kept across calls is the lazily created instance
 * plus the three DecimalFormat fields read by durationToDate, while each SimpleDateFormat is
 * created per call.
 */
package com.welrivel.nana.domain.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.ImplConstants;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.DefCmItem;
import com.welrivel.nana.domain.dmm.access_control.LayoutCmItem;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.access_control.RefBizModel;
import com.welrivel.nana.domain.dmm.dataobject.NotifiableList;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper for logic operations on SDOs, such as value conversion,
 * date/time string handling and name checks.
 */

public class DomainDataHelper {

  /**
   * Static logger. The convert overloads for Type and Property warn through it when they get a
   * null type or property, and durationToDate logs each parsed result at debug level.
   */
  private static NaNaLog log = NaNaLogFactory.getLog( DomainDataHelper.class );

  private static DomainDataHelper instance = null;
  /**
   * Creates the shared helper on the first call and returns that same object on every later call.
   * The class declares no constructor, so its implicit public one still lets callers create
   * separate instances with new.
   */
  public static DomainDataHelper getInstance() {
    if ( instance == null )
      instance = new DomainDataHelper();
    return instance;
  }

  // Default date time String output format
  public static final String DEFAULT_FULL_DATETIME_FORMAT_STRING =
    "yyyy-MM-dd'T'HH:mm:ss'.'SSS Z";
  /**
   * A constant Property usage
   *
   * PROPERTY_IS_ELEMENT indicates how a Property is used
   * in the resulting XSD
   */
  public static final int PROPERTY_IS_ELEMENT = 0;
  /**
   * PROPERTY_IS_ATTRIBUTE indicates how a Property is used
   * in the resulting XSD
   */
  public static final int PROPERTY_IS_ATTRIBUTE = 1;

  /**
   * Returned as the literal -1 by determinEleOrAtt for a null property, so isElement, isAttribute
   * and isDoNotGenerate all give false for null.
   */
  public static final int PROPERTY_IS_NOTHING = -1;
  /**
   * Returned as the literal -2 by determinEleOrAtt when a property that is single-valued, not a
   * containment and not nullable has an opposite that is a containment; isDoNotGenerate tests for
   * this value.
   */
  public static final int PROPERTY_IS_NOT_GENERATED = -2;

  /**
   * Fill-in values that durationToDate appends for each missing duration part when
   * isWithCurrentTime is false. START_TIME serves hour, minute and second alike, so "P2012Y"
   * builds "2012/01/01 00:00:00 000".
   */
  public static final String START_YEAR = "1970";
  public static final String START_MONTH = "01";
  public static final String START_DAY = "01";
  public static final String START_TIME = "00";
  public static final String START_MILLISEC = "000";
  /**
   * Zone ID that toDate applies both to its current-time calendar and to the parse when the input
   * names no zone, so a zone-less string is read as GMT.
   */
  public static final String GMT_TIME_ZONE = "GMT";

  /**
   * Zero-padding formatters used by durationToDate; T2DigiFormat writes 5 as "05" and T3DigiFormat
   * writes 25 as "025". toDate builds its own local formatters instead of using these.
   */
  private DecimalFormat T2DigiFormat = new DecimalFormat("00");
  private DecimalFormat T3DigiFormat = new DecimalFormat("000");
  private DecimalFormat T4DigiFormat = new DecimalFormat("0000");

  /**
   * Groups read by toDate: 1 is a four-digit year after an optional minus; 2 is a month with its
   * leading "-" or "/", or "--MM" at the start of the input; 3 is a day in the same way, or
   * "---dd" at the start; 4 is an hour with a leading "T" or whitespace, or a bare hour at the
   * start; 5 is minutes; 6 is seconds; 7 is the fraction with its dot; 8 is a zone written as
   * "GMT+hh:mm", "+hhmm", "+hh:mm", three letters at the end, or three letters followed by
   * whitespace. Every part is optional.
   */
  public static final String DATE_TYPE_PATTERN_STRING =
    "(?:\\-?([0-9][0-9][0-9][0-9]))?" + //1
    "((?:[\\-/](?:[1][0-2]|[0][1-9]))|^[\\-/]{2}(?:[1][0-2]|[0][1-9]))?" + //2
    "((?:[\\-/](?:[0][1-9]|[1-2][0-9]|[3][0-1]))|^[\\-/]{3}(?:[0][1-9]|[1-2][0-9]|[3][0-1]))?" + //3
    "(?:([T\\s](?:[0-1][0-9]|[2][0-3])|^(?:[0-1][0-9]|[2][0-3])):([0-5][0-9])(?::([0-5][0-9])(.[0-9]+)?)?)?" + //4,5,6,7
    "(?:\\s*((?:GMT[\\+\\-](?:[0-1][0-9]|[2][0-3]):[0-5][0-9])" + //8.1
    "|(?:[\\+\\-](?:[0-1][0-9]|[2][0-3])[0-5][0-9])" + //8.2
    "|(?:[\\+\\-](?:[0-1][0-9]|[2][0-3]):[0-5][0-9])" + //8.3
    "|([a-zA-Z]{3}$)" +//8.4
    "|(?:[a-zA-Z]{3}\\s+)))?"; //8.5
  /**
   * Compiled once when the class loads and reused by toDate on every call, whereas transferString
   * and durationToDate compile their patterns on each call.
   */
  public static final Pattern DATE_TYPE_PATTERN =
    Pattern.compile(DATE_TYPE_PATTERN_STRING);
  /**
   * Optional zone suffix appended to the single-part patterns below. It is one or more spaces, a
   * sign, an hour from 00 to 12 and "00" minutes with or without a colon, so " +0800" and "
   * -08:00" match but " +0530" does not. Because transferString uses find(), a suffix that does
   * not match is just left out of the returned text: "---05 +0530" gives "---05".
   */
  public static final String ZZ_TIME_ZONE = "(?:[\\s]+(([\\+\\-](0[0-9]|1[0-2]):?00)))?";
  
  /**
   * Year in the form toYear writes, an optional leading minus and exactly four digits, as in
   * "-2012 +0800".
   */
  public static final String YEAR_TYPE_PATTERN_STRING =
  	"\\-?([0-9][0-9][0-9][0-9])" + ZZ_TIME_ZONE;
  /**
   * Year and month joined by a minus, as in "-2012-10" from toYearMonth; the month must be 01 to
   * 12.
   */
  public static final String YEARMONTH_TYPE_PATTERN_STRING =
    "\\-?([0-9][0-9][0-9][0-9])" + //1
    "\\-" + "([0][1-9]|[1][0-2])" + //2
    ZZ_TIME_ZONE;
    /**
     * Year, month and day, as in "-2012-10-05 +0800". The day range 01 to 31 is checked digit by
     * digit only, so "2012-02-31" matches as well.
     */
    public static final String YEARMONTHDAY_TYPE_PATTERN_STRING =
    "\\-?([0-9][0-9][0-9][0-9])" + //1
    "\\-" + "([0][1-9]|[1][0-2])" + //2
    "[\\-]" + "([0][1-9]|[1-2][0-9]|[3][0-1])" + //3
    ZZ_TIME_ZONE;
  /**
   * Month written as "--MM", as in "--10" from toMonth.
   */
  public static final String MONTH_TYPE_PATTERN_STRING =
    "[\\-]{2}([0][1-9]|[1][0-2])" + ZZ_TIME_ZONE; //2
  /**
   * Day of month written as "---dd", as in "---05" from toDay.
   */
  public static final String DAY_TYPE_PATTERN_STRING =
    "[\\-]{3}([0][1-9]|[1-2][0-9]|[3][0-1])" + ZZ_TIME_ZONE;
  /**
   * Month and day written as "--MM-dd", as in "--10-05" from toMonthDay.
   */
  public static final String MONTHDAY_TYPE_PATTERN_STRING =
    "[\\-]{2}([0][1-9]|[1][0-2])" + //2
    "\\-" + "([0][1-9]|[1-2][0-9]|[3][0-1])" + //3
    ZZ_TIME_ZONE;
 
  /**
   * Time with required seconds and an optional fraction, as in "11:08:30.250 +0800" from toTime;
   * the hour runs from 00 to 23.
   */
  public static final String TIME_TYPE_PATTERN_STRING =
    "([0-1][0-9]|[2][0-3]):([0-5][0-9]):([0-5][0-9])(.[0-9]+)?" + //4,5,6,7
    ZZ_TIME_ZONE;
  /**
   * Full date and time: a four-digit year, month and day separated by "-" or "/", then "T" or
   * whitespace, then the time pattern. Both "2012/10/05 11:08:30" and "2012-10-05T11:08:30.250
   * +0800" match, but a date with no time, or a time with no seconds, does not.
   */
  public static final String DATETIME_TYPE_PATTERN_STRING =
    "([0-9][0-9][0-9][0-9])(?:[\\-/])([1][0-2]|[0][1-9])(?:[\\-/])([0][1-9]|[1-2][0-9]|[3][0-1])[T\\s]" + //6
    TIME_TYPE_PATTERN_STRING;//4,5,6,7
  // durations
  public static final String DURATION_TYPE_PATTERN_STRING =
    "\\-?P([0-9][0-9][0-9][0-9]Y)?\\s*" + "((?:[0][1-9]|[1][0-2])M)?\\s*" +
    "((?:[0][1-9]|[1-2][0-9]|[3][0-1])D)?" + "(?:\\s*T((?:[0-1][0-9]|[2][0-3])H)?" +
    "(?: ([0-5][0-9]M))?(?: " + "(?:([0-5][0-9])((.[0-9]+)?))?S)?\\s*)?";

  // XML Strings Representation Separator
  public static final String STRINGS_SPARATOR_REGX = "\\s";
  /**
   * convertInner joins list items into one String with this separator, and the whitespace regex
   * above splits a String back into items.
   */
  public static final String STRINGS_SEPARATOR = " ";
  public static final String NORMALIZED_SPACE_STRING = "#x20";


  /**
   * This handles ANY naea model elements recursively, it just sets cmItemId for
   * a naea model element of course.
   *
   * @param pModel
   * @param pCmItemId
   * @param isForCmItem
   */
  public void applyCmItemIdRecursive(AbsBizModel pModel, String pCmItemId, boolean isForCmItem ) {
    // Each public call starts a new identity set, so calling it again walks the whole graph again.
    // Within one call each model is stamped once, even when types refer to each other in a cycle.
    Set<Integer> tHashSet = new HashSet<Integer>();
    applyCmItemIdRecursiveInner( pModel, pCmItemId, isForCmItem, tHashSet );
  }
  private void applyCmItemIdRecursiveInner( AbsBizModel pModel, String pCmItemId, boolean isForCmItem,
                                            Set<Integer> pHashSet ) {
    // For a CMItem only contained child types are visited, otherwise
    // the base type and all property types are visited.

    // Prevent BizModels referencing(Property with contained=false) each
    // others assign cmItemId recursively.
    int tIHashCode = System.identityHashCode( pModel );
    // Models are tracked by System.identityHashCode rather than equals, so two equal but distinct
    // model objects are both visited.
    if ( pHashSet.contains( tIHashCode ) || pModel == null )
      return;
    // The model is recorded before any recursion, which stops a property type that points back to
    // an ancestor from being walked a second time.
    pHashSet.add( tIHashCode );
    pModel.setCmItemId( pCmItemId );

    // CM item mode reads only getDeclaredProperties and follows only containment properties. Base
    // types, inherited properties and non-contained references therefore keep their own id: an
    // order type whose contained line type refers to a product type stamps the order and the line
    // but not the product.
    if ( isForCmItem ) {
      List tList = pModel.getDeclaredProperties();
      for ( int i = 0; i < tList.size(); i++ ) {
        Object tObj = tList.get( i );
        if ( tObj instanceof Property ) { // Assert
          if ( ( (Property) tObj ).isContainment() &&
               ( (Property) tObj ).getType() instanceof AbsBizModel )
            applyCmItemIdRecursiveInner(
              (AbsBizModel) ( (Property) tObj ).getType(), pCmItemId, isForCmItem, pHashSet );
        }
      }
    } else {
      // Non-CM mode climbs to the base type first, then follows getProperties, which reaches every
      // property type whether or not it is contained.
      if (pModel.getBaseType() instanceof AbsBizModel ) // 'Normal' logic!
        applyCmItemIdRecursiveInner( ( (AbsBizModel) pModel.getBaseType() ), pCmItemId, isForCmItem, pHashSet );
      List tList = pModel.getProperties();
      for ( int i = 0; i < tList.size(); i++ ) {
        Object tObj = tList.get( i );
        if ( tObj instanceof Property ) { // Assert
          if (  ( (Property) tObj ).getType() instanceof AbsBizModel )
            applyCmItemIdRecursiveInner(
              (AbsBizModel) ( (Property) tObj ).getType(), pCmItemId, isForCmItem, pHashSet );
        }
      }
    }
  }

  /**
   * @see applyCmItemIdRecursive, the same
   */
  public void applyEntityVersionRecursive(AbsBizModel pModel, int pEntityVersion, boolean isForCmItem ) {
    // Own identity set per call, as in the CM id walk; the version is stamped with
    // setEntityVersion in place of setCmItemId.
    Set<Integer> tHashSet = new HashSet<Integer>();
    applyEntityVersionRecursiveInner( pModel, pEntityVersion, isForCmItem, tHashSet );
  }
  private void applyEntityVersionRecursiveInner( AbsBizModel pModel, int pEntityVersion, boolean isForCmItem,
                                                 Set<Integer> pHashSet ) {
    // Prevent BizModels referencing(Property with contained=false) each
    // others assign the entity version recursively.
    int tIHashCode = System.identityHashCode( pModel );
    // Same identity-based cycle guard as the CM id walk; a null model returns here without any
    // effect.
    if ( pHashSet.contains( tIHashCode ) || pModel == null )
      return;
    pHashSet.add( tIHashCode );
    pModel.setEntityVersion( pEntityVersion );

    // Unlike the CM id walk, CM item mode here also climbs to the base type when that base type is
    // abstract, so a concrete type and its abstract parent share one version. A concrete base type
    // is left alone, and property types still need to be contained.
    if ( isForCmItem ) {
      List tList = pModel.getDeclaredProperties();
      // Abstract base types get the same entity version
      if ( pModel.getBaseType() instanceof AbsBizModel && pModel.getBaseType().isAbstract() )
        applyEntityVersionRecursiveInner( ( (AbsBizModel) pModel.getBaseType() ), pEntityVersion,
                                          isForCmItem, pHashSet );
      for ( int i = 0; i < tList.size(); i++ ) {
        Object tObj = tList.get( i );
        if ( tObj instanceof Property ) { // Assert
          if ( ( (Property) tObj ).isContainment() &&
               ( (Property) tObj ).getType() instanceof AbsBizModel )
            applyEntityVersionRecursiveInner(
              (AbsBizModel) ( (Property) tObj ).getType(), pEntityVersion, isForCmItem, pHashSet );
        }
      }
    } else {
      // Non-CM mode visits the base type first and then every property type regardless of
      // containment, just as the CM id walk does.
      if ( pModel.getBaseType() instanceof AbsBizModel ) // 'Normal' logic!
        applyEntityVersionRecursiveInner(
          ( (AbsBizModel) pModel.getBaseType() ), pEntityVersion, isForCmItem, pHashSet );
      List tList = pModel.getProperties();
      for ( int i = 0; i < tList.size(); i++ ) {
        Object tObj = tList.get( i );
        if ( tObj instanceof Property ) { // Assert
          if ( ( (Property) tObj ).getType() instanceof AbsBizModel )
            applyEntityVersionRecursiveInner(
              (AbsBizModel) ( (Property) tObj ).getType(), pEntityVersion, isForCmItem, pHashSet );
        }
      }
    }
  }


  /**
   * A data type is reduced to its standard SDO or XSD type, whose name selects the conversion in
   * convert(String, Object). A non-data type is never converted: the value comes back as it is
   * only when pType.isInstance accepts it, and otherwise this throws. A null type returns the
   * value unchanged after a warning.
   */
  public Object convert( Type pType, Object pValue )
    throws QIllegalArgumentException {
    if ( pType != null ) {
      if ( pType.isDataType() ) {
        // StaticHelper supplies the standard type whose name drives the conversion; null means
        // none was found and leads to the exception below.
        DataType tDataType =
          StaticHelper.traceBasicBaseTypeOfType( pType );
        if ( tDataType == null ) {
          Serializable tObjToThrow =
            ExceptionHelper.toSerializableForThrow( pValue );
          throw new QIllegalArgumentException(
            ExceptionHelper.toSerializableForThrow( pType ),
            DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
            DataType.class, tObjToThrow,
            "Can not found standard sdo or xsd Type from Type:" + pType +
            ", value:" + pValue + " can not be coverted!" );
        }
        try {
          // A QDomainException from the name-based conversion is rethrown as a
          // QIllegalArgumentException carrying the same message, so callers of this overload see
          // one exception type for both kinds of failure.
          return convert( tDataType.getName(), pValue );
        } catch ( QDomainException e ) {
          throw new QIllegalArgumentException( e, e.getMessage() );
        }
      } else if ( pType.isInstance( pValue ) )
        // Type is not datatype type, check if input pValue matches the Type
        return pValue;
      else
        throw new QIllegalArgumentException(
          ExceptionHelper.toSerializableForThrow( pType ),
          DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
          pType.getInstanceClass(), ExceptionHelper.toSerializableForThrow( pValue ),
          "Value:" + pValue + " can not be converted into Type:" + pType + "!" );
    } else {
      if ( log.isWarnEnabled() )
        log.warn( "Try to convert a value:" + pValue +
                  " into a null Type, we return it directly!" );
      return pValue;
    }
  }

  /**
   * Adds multiplicity on top of convert(Type, Object). A many-valued property yields a
   * NotifiableList tied to the property, while a single-valued property converts the value itself
   * and reports a failure with the property attached as context.
   */
  public Object convert( Property pProperty, Object pValue )
    throws QIllegalArgumentException {
    if ( pProperty != null ) {
      if ( pProperty.isMany() ) {
        // A many-valued property needs a List. A single value that is not a List is rejected below
        // rather than wrapped, and null becomes an empty NotifiableList.
        if ( pValue != null && pValue instanceof List ) {
          NotifiableList tList = null;
          tList = new NotifiableList( ( (List) pValue ).size(), pProperty );
          for ( int i = 0; i < ( (List) pValue ).size(); i++ ) {
            Object tObj = ( (List) pValue ).get( i );
            // Items are converted in order through the property's type. The first failing item
            // stops the loop, and its exception passes up as thrown, without the property context
            // the single-valued path adds.
            Object tConverted = convert( pProperty.getType(), tObj );
            tList.add( tConverted );
          }
          return tList;
        } else if ( pValue == null )
          return new NotifiableList( pProperty );
        else
          throw new QIllegalArgumentException(
            ExceptionHelper.toSerializableForThrow( pProperty ),
            DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
            List.class, pValue.getClass(), "Can not convert value:" + pValue +
            " into List(Many-Valued Property's value) for Property:" + pProperty );
      } else
        try {
          return convert( pProperty.getType(), pValue );
        } catch ( QIllegalArgumentException e ) {
          // Rebuilt with the property as the first argument, while the code, expected value,
          // actual value and message of the type-level failure are kept.
          throw
            new QIllegalArgumentException(
              ExceptionHelper.toSerializableForThrow( pProperty ),
              e.getExceptionCode(), e.getExpectedValue(), e.getActualValue(), e.getMessage() );
        }
    } else {
      if ( log.isWarnEnabled() )
        log.warn( "Try to convert a value:" + pValue +
                  " into a null Property, we return it directly!" );
      return pValue;
    }
  }



  /**
   * @param pDataTypeName
   * @return a equivalent java object of pValue
   *         and named pDataTypeName.
   */
  public Object convert( String pDataTypeName, Object pValue )
    throws QDomainException {
    // Any RuntimeException escaping convertInner, such as the NumberFormatException from parsing
    // "abc" as an int, is turned into a QDomainException whose message names the value and the
    // type name.
    try {
      return convertInner( pDataTypeName, pValue );
    } catch ( RuntimeException e ) {
      StringBuilder tMsg =
        new StringBuilder( "Value:" ).append( pValue ).append(
          " can not be convered into SDO Type:" ).append(
          pDataTypeName );
      Serializable tObjToThrow =
        ExceptionHelper.toSerializableForThrow( pValue );
      throw new QDomainException( null,
                                  DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                  pDataTypeName, tObjToThrow, tMsg.toString() );
    }
  }

  /**
   * Dispatches first on the runtime class of pValue, testing in this order: null, String, byte[],
   * Character, Boolean, BigInteger, Byte, Short, Double, Float, Integer, Long, BigDecimal, Date
   * and List. It then switches on the type key. Each branch lists the targets it supports and
   * throws for all others, so a new conversion needs a case in the branch for its source class.
   */
  private Object convertInner( String pDataTypeName, Object pValue )
    throws QDomainException {
    // This key is what the ImplConstants.KEY_SDO_TYPE_* cases below are compared against.
    int tKey =
      StdSimpleTypeTable.getInstance().getKeyByName( pDataTypeName );
    // Built once before dispatch because most of the failure paths below reuse the same message.
    StringBuilder tMsg =
      new StringBuilder( "Value:" ).append( pValue ).append(
        " can not be convered into SDO Type:" ).append(
        pDataTypeName );
    // Integer.MIN_VALUE is taken to mean that no standard type has this name, so an unknown name
    // fails before the value is looked at, even when the value is null.
    if ( Integer.MIN_VALUE == tKey ) {
      Serializable tObjToThrow =
        ExceptionHelper.toSerializableForThrow( pValue );
      throw new QDomainException( null,
                                  DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                  pDataTypeName, tObjToThrow, tMsg.toString() );
    }
    Object tValue = null;
    // The Object type comes before every other rule, so even null or a List passes through
    // untouched.
    if ( ImplConstants.KEY_SDO_TYPE_OBJECT == tKey )
      // Object values are returned unconverted
      return pValue;
    // A null value becomes the zero of a primitive-backed type, that is 0, 0.0, false or the char
    // with code 0. For any other key tValue stays null and null is returned.
    if ( pValue == null ) {
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_BYTE ): // Byte
        tValue = new Byte( "0" );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = new Double( 0 );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        tValue = new Integer( 0 );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = new Float( 0 );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = new Long( 0 );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_SHORT ): // Short
        short tShort = 0;
        tValue = new Short( tShort );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_CHARACTER ): // Character
        char tChar = 0;
        tValue = new Character( tChar );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_BOOLEAN ): // Boolean
        tValue = new Boolean( false );
        break;
      default:
        break; // Keep Value As Is
      }
    } else if ( pValue instanceof String ) {
      // A String is parsed according to the key. Numbers go through the wrapper valueOf methods in
      // decimal, except Byte, which is hexadecimal. Date-like types are checked against their
      // patterns, and keys without a case throw.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        // valueOf accepts a leading sign but not spaces or a decimal point, so " 5" and "5.0"
        // throw NumberFormatException, and convert turns that into a QDomainException.
        tValue = Integer.valueOf( (String) pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = Long.valueOf( (String) pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_SHORT ): // Short
        tValue = Short.valueOf( (String) pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = Float.valueOf( (String) pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = Double.valueOf( (String) pValue );
        break;
      // Radix 16 mirrors the Byte-to-String case, which writes Integer.toString(value, 16). So
      // "7f" gives 127, "-80" gives -128, and "ff" is out of range and throws.
      case ( ImplConstants.KEY_SDO_TYPE_BYTE ): // Byte
        // Hexadecimal String Representation
        tValue = Byte.parseByte( (String) pValue, 16 );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_BYTES ): // Byte array
        // Returns the bytes of pValue in the platform default charset.
        tValue = ( (String) pValue ).getBytes();
        break;
      // Boolean.valueOf ignores case and yields true only for "true", so "yes", "1" and "" all
      // become false instead of failing.
      case ( ImplConstants.KEY_SDO_TYPE_BOOLEAN ): // Boolean
        tValue = Boolean.valueOf( (String) pValue );
        break;
      // Only the first character is kept, so "abc" becomes 'a'; an empty string has no first
      // character and fails.
      case ( ImplConstants.KEY_SDO_TYPE_CHARACTER ): // Character
        if ( ( (String)pValue ).length() > 0 )
          tValue = ( (String) pValue ).charAt( 0 );
        else {
          Serializable tObjToThrow =
            ExceptionHelper.toSerializableForThrow( pValue );
          throw new QDomainException( null,
                                      DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                      pDataTypeName, tObjToThrow, tMsg.toString() );
        }
        break;
      // DateTime, like the other date-like types below, stays a String. transferString returns the
      // first matching substring, so "2012-10-05T11:08:30 note" becomes "2012-10-05T11:08:30" and
      // the surrounding text is dropped.
      case ( ImplConstants.KEY_SDO_TYPE_DATETIME ): // DateTime
        tValue = transferString( "DateTime", DATETIME_TYPE_PATTERN_STRING,
                                 pValue.toString() );
        break;
      // Date is the only date type here that becomes a java.util.Date. It goes through toDate,
      // which fills any part missing from the string with the current time.
      case ( ImplConstants.KEY_SDO_TYPE_DATE ): // Date
        tValue = toDate( pValue.toString() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_TIME ): // Time
        tValue = transferString( "Time", TIME_TYPE_PATTERN_STRING, pValue.toString() );
        break;
      // The input is checked against the duration pattern and returned as text, so "P2012Y 10M"
      // comes back unchanged; no Date is built here.
      case ( ImplConstants.KEY_SDO_TYPE_DURATION ): // Duration
        tValue =
            transferString( "Duration", DURATION_TYPE_PATTERN_STRING, pValue.toString() );
        break;
      // Day, Month, MonthDay, Year, YearMonth and YearMonthDay all take the same route with their
      // own pattern; "---05" comes back unchanged as a Day.
      case ( ImplConstants.KEY_SDO_TYPE_DAY ): // Day
        tValue =
            transferString( "Day", DAY_TYPE_PATTERN_STRING, pValue.toString() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_MONTH ): // Month
        tValue =
            transferString( "Month", MONTH_TYPE_PATTERN_STRING, pValue.toString() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_MONTHDAY ): // MonthDay
        tValue =
            transferString( "MonthDay", MONTHDAY_TYPE_PATTERN_STRING, pValue.toString() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_YEAR ): // Year
        tValue =
            transferString( "Year", YEAR_TYPE_PATTERN_STRING, pValue.toString() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_YEARMONTH ): // YearMonth
        tValue =
            transferString( "YearMonth", YEARMONTH_TYPE_PATTERN_STRING,
                            pValue.toString() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_YEARMONTHDAY ): // YearMonthDay
        tValue =
            transferString( "YearMonthDay", YEARMONTHDAY_TYPE_PATTERN_STRING,
                            pValue.toString() );
        break;
      // BigDecimal and BigInteger parse the whole string. "1.50" keeps a scale of 2, and "1e3" is
      // accepted as a decimal but not as an integer.
      case ( ImplConstants.KEY_SDO_TYPE_DECIMAL ): // BigDecimal
        tValue = new BigDecimal( (String) pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INTEGER ): // BigInteger
        tValue = new BigInteger( (String) pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = pValue;
        break;
      // Parsing as a URI only validates the string; the result is the URI's own string form, so
      // the value stays a String. A syntax error such as an unescaped space fails with the FAILED
      // code and the cause attached.
      case ( ImplConstants.KEY_SDO_TYPE_URI ): // URI
        try {
          URI tUri = new URI( pValue.toString() );
          tValue = tUri.toString();
        } catch ( URISyntaxException e ) {
          Serializable tObjToThrow =
            ExceptionHelper.toSerializableForThrow( pValue );
          throw new QDomainException( pDataTypeName,
                                      DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_FAILED,
                                      URI.class, tObjToThrow, tMsg.toString(), e );
        }
        break;
      // Splits on single whitespace characters, so "a  b" gives "a", "" and "b". Inside each item,
      // the text StaticHelper.normalizeCharacter gives for a space is turned back into a real
      // space, the reverse of the List-to-Strings case below.
      case ( ImplConstants.KEY_SDO_TYPE_STRINGS ): // Strings
        String[] tAry = pValue.toString().split( STRINGS_SPARATOR_REGX );
        List tList = new ArrayList();
        String tStr = StaticHelper.normalizeCharacter( '\u0020' );
        for ( int i = 0; i < tAry.length; i++ ) {
          String tItem = tAry[i];
          tItem = StringHelper.getInstance().replaceAll( tItem, tStr, STRINGS_SEPARATOR );
          tList.add( tItem );
        }
        tValue = tList;
        break;
      // Any other known type name cannot be parsed from a String, so it fails here rather than
      // returning null.
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( isBytAry( pValue ) ) {
      // A byte array converts only to BigInteger, to a hex String, or to itself.
      switch ( tKey ) {
      // The bytes are read as a big-endian two's-complement number, so {1, 0} gives 256 and {-1}
      // gives -1.
      case ( ImplConstants.KEY_SDO_TYPE_INTEGER ): // BigInteger
        tValue = new BigInteger( (byte[]) pValue );
        break;
      // Each byte is written with Integer.toHexString and no padding, so {1, 10} gives "1a" and
      // {16} gives "10".
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        StringBuffer tBuf = new StringBuffer();
        byte[] t = (byte[]) pValue;
        for ( int i = 0; i < t.length; i++ ) {
          Byte tByte = t[i];
          tBuf.append( Integer.toHexString( tByte.intValue() ) );
        }
        tValue = tBuf.toString();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_BYTES ): // Byte array
        tValue = pValue;
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof Character ) {
      // A Character converts only to itself or to its one-character String.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_CHARACTER ): // Character
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = pValue.toString();
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof Boolean ) {
      // A Boolean converts only to itself or to "true" or "false".
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_BOOLEAN ): // Boolean
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = pValue.toString();
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof BigInteger ) {
      // Narrowing to int or long keeps the low-order bits, so 2^32 + 1 becomes 1 as an int.
      // doubleValue and floatValue round, and give infinity past their range.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_INTEGER ): // BigInteger
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DECIMAL ): // BigDecimal
        tValue = new BigDecimal( (BigInteger) pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = ( (BigInteger) pValue ).doubleValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = ( (BigInteger) pValue ).floatValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        tValue = ( (BigInteger) pValue ).intValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = ( (BigInteger) pValue ).longValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = ( (BigInteger) pValue ).toString();
        break;
      // toByteArray gives the big-endian two's-complement form, which the byte[]-to-BigInteger
      // case reads back to the same value.
      case ( ImplConstants.KEY_SDO_TYPE_BYTES ): // Byte array
        tValue = ( (BigInteger) pValue ).toByteArray();
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof Byte ) {
      // Widening from a Byte keeps its value exactly; a Byte has no BigInteger, BigDecimal or Date
      // target.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_BYTE ): // Byte
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = ( (Byte) pValue ).doubleValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        tValue = ( (Byte) pValue ).intValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = ( (Byte) pValue ).floatValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = ( (Byte) pValue ).longValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_SHORT ): // Short
        tValue = ( (Byte) pValue ).shortValue();
        break;
      // The hex text is signed, so -1 gives "-1" and 127 gives "7f", the same forms the
      // String-to-Byte case parses.
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        // Hexadecimal String Representation
        tValue = Integer.toString( ( (Byte) pValue ).intValue(), 16 );
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof Short ) {
      // Short to Byte keeps the low 8 bits, so 300 becomes 44. The String target is decimal here,
      // unlike the Byte case.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_BYTE ): // Byte
        tValue = ( (Short) pValue ).byteValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = ( (Short) pValue ).doubleValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        tValue = ( (Short) pValue ).intValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = ( (Short) pValue ).floatValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = ( (Short) pValue ).longValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_SHORT ): // Short
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = Short.toString( ( (Short) pValue ).shortValue() );
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof Double ) {
      // Narrowing truncates toward zero, so -2.9 gives -2 as an int, and NaN gives 0.
      // BigDecimal.valueOf goes through Double.toString, so 0.1 gives exactly 0.1.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_BYTE ): // Byte
        tValue = ( (Double) pValue ).byteValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DECIMAL ): // BigDecimal
        tValue = BigDecimal.valueOf( ( (Double) pValue ).doubleValue() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = ( (Double) pValue ).floatValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        tValue = ( (Double) pValue ).intValue();
        break;
      // BigInteger is built from longValue, so the fraction is dropped and 2.9 gives 2.
      case ( ImplConstants.KEY_SDO_TYPE_INTEGER ): // BigInteger
        tValue = BigInteger.valueOf( ( (Double) pValue ).longValue() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = ( (Double) pValue ).longValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_SHORT ): // Short
        tValue = ( (Double) pValue ).shortValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = Double.toString( ( (Double) pValue ).doubleValue() );
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof Float ) {
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_BYTE ): // Byte
        tValue = ( (Float) pValue ).byteValue();
        break;
      // The float is widened to double before BigDecimal.valueOf, so 0.1f gives
      // 0.10000000149011612 rather than 0.1.
      case ( ImplConstants.KEY_SDO_TYPE_DECIMAL ): // BigDecimal
        tValue = BigDecimal.valueOf( ( (Float) pValue ).floatValue() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = ( (Float) pValue ).doubleValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        tValue = ( (Float) pValue ).intValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INTEGER ): // BigInteger
        tValue = BigInteger.valueOf( ( (Float) pValue ).longValue() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = ( (Float) pValue ).longValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_SHORT ): // Short
        tValue = ( (Float) pValue ).shortValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = Float.toString( ( (Float) pValue ).floatValue() );
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof Integer ) {
      // Byte and Short keep only the low bits, so 300 as a Byte gives 44. Float keeps the value
      // exactly only up to 2^24: 16777217 becomes 16777216.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_BYTE ): // Byte
        tValue = ( (Integer) pValue ).byteValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DECIMAL ): // BigDecimal
        tValue = BigDecimal.valueOf( ( (Integer) pValue ).intValue() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = ( (Integer) pValue ).doubleValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = ( (Integer) pValue ).floatValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INTEGER ): // BigInteger
        tValue = BigInteger.valueOf( ( (Integer) pValue ).longValue() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = ( (Integer) pValue ).longValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_SHORT ): // Short
        tValue = ( (Integer) pValue ).shortValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = Integer.toString( ( (Integer) pValue ).intValue() );
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof Long ) {
      // Long is the only numeric source that converts to Date, read as milliseconds since
      // 1970-01-01T00:00:00 GMT. Its int, short and byte targets keep the low bits, so 4294967297L
      // gives 1 as an int.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_BYTE ): // Byte
        tValue = ( (Long) pValue ).byteValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DATE ): // Date
        tValue = new Date( ( (Long) pValue ).longValue() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DECIMAL ): // BigDecimal
        tValue = BigDecimal.valueOf( ( (Long) pValue ).longValue() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = ( (Long) pValue ).doubleValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = ( (Long) pValue ).floatValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        tValue = ( (Long) pValue ).intValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INTEGER ): // BigInteger
        tValue = BigInteger.valueOf( (Long) pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_SHORT ): // Short
        tValue = ( (Long) pValue ).shortValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = Long.toString( ( (Long) pValue ).longValue() );
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof BigDecimal ) {
      // toBigInteger drops the fraction toward zero, so -1.9 gives -1. A BigDecimal has no Byte or
      // Short target.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_DECIMAL ): // BigDecimal
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INTEGER ): // BigInteger
        tValue = ( (BigDecimal) pValue ).toBigInteger();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DOUBLE ): // Double
        tValue = ( (BigDecimal) pValue ).doubleValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_FLOAT ): // Float
        tValue = ( (BigDecimal) pValue ).floatValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_INT ): // Integer
        tValue = ( (BigDecimal) pValue ).intValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = ( (BigDecimal) pValue ).longValue();
        break;
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = ( (BigDecimal) pValue ).toString();
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( pValue instanceof Date ) {
      // A Date becomes the String form of a date-like type through the to... formatters, all
      // working in the JVM default time zone, or becomes epoch milliseconds for Long.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_DATE ): // Date
        tValue = pValue;
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DATETIME ): // DateTime
       tValue = toDateTime ( (Date)pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_DAY ): // Day
        tValue = toDay ( (Date)pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_MONTH ): // Month
        tValue = toMonth ( (Date)pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_MONTHDAY ): // MonthDay
        tValue = toMonthDay ( (Date)pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_TIME ): // Time
        tValue = toTime( (Date)pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_LONG ): // Long
        tValue = new Long( ( (Date) pValue ).getTime() );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_YEAR ): // Year
        tValue = toYear ( (Date)pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_YEARMONTH ): // YearMonth
        tValue = toYearMonth ( (Date)pValue );
        break;
      case ( ImplConstants.KEY_SDO_TYPE_YEARMONTHDAY ): // YearMonthDay
        tValue = toYearMonthDay ( (Date)pValue );
        break;
      // A plain String target gets the same full date-time text as DateTime, for example
      // "2012-10-05T11:08:30.250 +0800".
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        tValue = toDateTime( (Date)pValue );
        break;
      // Each calendar field of the date is written as a duration part, and durationToDate can read
      // the result back.
      case ( ImplConstants.KEY_SDO_TYPE_DURATION ): // Duration
        tValue = toDuration( (Date)pValue );
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
        }
      }
    } else if ( pValue instanceof List ) {
      // A List converts only to String or to Strings.
      switch ( tKey ) {
      case ( ImplConstants.KEY_SDO_TYPE_STRING ): // String
        // Join the items with the separator
        StringBuilder tBuilder = new StringBuilder();
        // Items are joined by one space. A null item adds nothing but keeps its separator, so
        // ["a", null, "b"] gives "a  b".
        for ( int i = 0; i < ( (List) pValue ).size(); i++ ) {
          Object tItem = ( (List) pValue ).get( i );
          if ( i > 0 )
            tBuilder.append( STRINGS_SEPARATOR );
          if ( tItem != null )
            tBuilder.append( tItem.toString() );
        }
        tValue = tBuilder.toString();
        break;
      // Null items are dropped. In each remaining item, every space becomes the text
      // StaticHelper.normalizeCharacter gives for a space, so inner spaces stay distinct from the
      // separators.
      case ( ImplConstants.KEY_SDO_TYPE_STRINGS ): // Strings
        List tRtn = new ArrayList();
        String tStr = StaticHelper.normalizeCharacter( '\u0020' );
        for ( int i = 0; i < ( (List) pValue ).size(); i++ ) {
          Object tItem = ( (List) pValue ).get( i );
          if ( tItem != null )
            tRtn.add( StringHelper.getInstance().replaceAll( tItem.toString(),
                                                        STRINGS_SEPARATOR, tStr ) );
        }

        tValue = tRtn;
        break;
      default: {
        Serializable tObjToThrow =
          ExceptionHelper.toSerializableForThrow( pValue );
        throw new QDomainException( null,
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                    pDataTypeName, tObjToThrow, tMsg.toString() );
      }
      }
    } else if ( "String".equals( pDataTypeName ) ) // For Defaulting to String!
      return pValue.toString();
    else {
      // Reached for any other value class when the type name is not exactly "String"; that
      // fallback compares the name itself, not the key.
      Serializable tObjToThrow =
        ExceptionHelper.toSerializableForThrow( pValue );
      throw new QDomainException( null,
                                  DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,
                                  pDataTypeName, tObjToThrow, tMsg.toString() );
    }
    // This is null only when pValue was null and the type has no zero value in the null branch.
    return tValue;
  }



  /**
   * Returns a DTO reference copying the CM item's id and runtime class, with version 0. A null
   * item yields a bare DTO reference with nothing copied.
   */
  public RefBizModel createRefBizModel( AbsCmItem pCmItem ) {
    RefBizModel tModel = new RefBizModel();
    tModel.markDto();
    if ( pCmItem != null ) {
      tModel.setCmItemId( pCmItem.getCmItemId() );
      tModel.setCmItemClass( pCmItem.getClass() );
      tModel.setVersion( 0 );
    }
    return tModel;
  }
  
  /**
   * The CM item class is inferred from the kind of entity: LayoutCmItem for a LayoutEntity and
   * DefCmItem for any other entity. Unlike the CM item overload, the entity's own version is
   * copied.
   */
  public RefBizModel createRefBizModel( AbsEntity pEntity ) {
    RefBizModel tModel = new RefBizModel();
    tModel.markDto();
    if ( pEntity != null ) {
      tModel.setCmItemId( pEntity.getCmItemId() );
      if ( pEntity instanceof LayoutEntity )
        tModel.setCmItemClass( LayoutCmItem.class );
      else
        tModel.setCmItemClass( DefCmItem.class );
      tModel.setVersion( pEntity.getVersion() );
    }
    return tModel;
  }

  /**
   * Tests the runtime class against byte[] so that the byte-array branch of convertInner can cast
   * pValue; null always gives false.
   */
  private boolean isBytAry( Object pValue ) {
    if ( pValue != null )
      return pValue.getClass().isAssignableFrom( byte[].class );
    return false;
  }

  /**
   * Checks a string against a date-like pattern and returns the matched text rather than a parsed
   * value; the type name only labels the exception.
   */
  private Object transferString( String pTypeName, String pRegx, String pValue )
    throws QDomainException {
    // The pattern is compiled on every call because callers pass the regex as a String.
    Pattern tPar = Pattern.compile( pRegx );
    Matcher tMatcher = tPar.matcher( pValue );
    // find() searches anywhere in the input, so a match in the middle is enough, and group 0 is
    // only that matched part.
    if ( tMatcher.find() )
      return tMatcher.group( 0 );
    else
      throw new QDomainException( pTypeName,
                                  DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_FAILED,
                                  pRegx, pValue,
                                  "Can not convert String:" + pValue + " into " +
                                  pTypeName + " for Pattern:" + pRegx );
  }

  /**
   * Parses with toDate, filling missing parts from the current time, and loads the result into a
   * Calendar for the default time zone and locale.
   */
  public Calendar toCalendar ( String pString ) {
    Date tDate = toDate( pString );
    Calendar tCal = Calendar.getInstance();
    tCal.setTime( tDate );
    return tCal;
  }
  /**
   * The locale only selects the Calendar; it has no effect on how the string is parsed.
   */
  public Calendar toCalendar ( String pString,  Locale pLocale) {
    Date tDate = toDate( pString );
    Calendar tCal = null;
    if ( pLocale == null )
      tCal = Calendar.getInstance();
    else
      tCal = Calendar.getInstance( pLocale );
    tCal.setTime( tDate );
    return tCal;
  }

  /**
   * Missing parts of the string are taken from the current time.
   */
  public Date toDate ( String pString ) {
    return toDate(pString, true);
  }
  
  /**
   * Parses a date, time or date-time string, or failing that a duration string, into a Date. Parts
   * the string lacks come from the current time when isWithCurrentTime is true and are zero
   * otherwise; a null string gives null.
   */
  public Date toDate ( String pString , boolean isWithCurrentTime ) {
    if ( pString == null ) return null;
    
    // The current time is read only to fill missing parts. It is switched to GMT below when the
    // string names no zone, so the filled-in fields agree with the GMT parse.
    Calendar tNow = Calendar.getInstance();
    Matcher tMatcher = DATE_TYPE_PATTERN.matcher( pString );
    // Every part of the date pattern is optional, so find() can succeed on empty text. For "P1Y"
    // or " 2012-10-05", whose first character begins no date part, the first match is empty, and
    // the string goes to durationToDate instead.
    if ( tMatcher.find() && tMatcher.group( 0 ).length() > 0 ) {
      String tYear = tMatcher.group( 1 );
      String tMonth = tMatcher.group( 2 );
      String tDayOfMonth = tMatcher.group( 3 );
      String tHourOfDay = tMatcher.group( 4 );
      String tMinOfHour = tMatcher.group( 5 );
      String tSecOfMin = tMatcher.group( 6 );
      String tMilliSec = tMatcher.group( 7 );
      String tTimeZone = tMatcher.group( 8 );
      if ( tTimeZone == null )
        tNow.setTimeZone( TimeZone.getTimeZone( GMT_TIME_ZONE ) );
      DecimalFormat t2DigiFormat = new DecimalFormat( "00"  );
      DecimalFormat t3DigiFormat = new DecimalFormat( "000"  );
      DecimalFormat t4DigiFormat = new DecimalFormat( "0000"  );
      // When isWithCurrentTime is false, a missing year, month and day become "0000", "00" and
      // "00", and missing time parts become "00". "11:08" alone then builds "0000/00/00 11:08:00
      // 000 GMT".
      if (tYear == null) 
        tYear = (isWithCurrentTime)? 
                     t4DigiFormat.format( tNow.get( Calendar.YEAR ) ):  
                     t4DigiFormat.format( 0 );
      // Group 2 carries its leading separator, as in "-10" or "--10", which is stripped to leave
      // two digits; group 3 is handled the same way.
      if (tMonth == null) 
        tMonth = (isWithCurrentTime)? 
                   t2DigiFormat.format( tNow.get( Calendar.MONTH ) + 1 ):  
                   t2DigiFormat.format( 0 );
      else
        tMonth = tMonth.replace("/", "").replace("-", "");
      if (tDayOfMonth == null) 
        tDayOfMonth = (isWithCurrentTime)? 
                   t2DigiFormat.format( tNow.get( Calendar.DAY_OF_MONTH ) ):  
                   t2DigiFormat.format( 0 );
      else
        tDayOfMonth = tDayOfMonth.replace("/", "").replace("-", "");
      // Group 4 carries the "T" or space that separates it from the date, and that is removed
      // here; minutes and seconds need no stripping.
      if (tHourOfDay == null) 
        tHourOfDay = (isWithCurrentTime)? 
                   t2DigiFormat.format( tNow.get( Calendar.HOUR_OF_DAY ) ):  
                   t2DigiFormat.format( 0 );
      else
        tHourOfDay = tHourOfDay.replace( "T", "" ).replace( " " , "" );
      if (tMinOfHour == null) 
        tMinOfHour = (isWithCurrentTime)? 
                   t2DigiFormat.format( tNow.get( Calendar.MINUTE ) ):  
                   t2DigiFormat.format( 0 );
      if (tSecOfMin == null) 
        tSecOfMin = (isWithCurrentTime)? 
                   t2DigiFormat.format( tNow.get( Calendar.SECOND ) ):  
                   t2DigiFormat.format( 0 );
      // Milliseconds and time zone are appended separately below,
      // since they may be missing from the input.
      String tFormatString = "yyyy/MM/dd HH:mm:ss";
      // Every accepted form is rebuilt into one layout so a single SimpleDateFormat can parse it.
      // "2012-10-05T11:08:30.25+08:00" gives "2012/10/05 11:08:30 250 +0800" with the format
      // "yyyy/MM/dd HH:mm:ss S Z".
      StringBuffer tDateStringToFormat = new StringBuffer();
      tDateStringToFormat.append( tYear ).append( "/" ).
      append( tMonth ).append( "/" ).append( tDayOfMonth ).append( " " ).
      append( tHourOfDay ).append( ":" ).append( tMinOfHour ).append( ":" ).
      append( tSecOfMin );
      
      DateFormat tFormat = null;
      // convert the fractional seconds to milliseconds
      if ( tMilliSec != null ) {
        // The matched fraction keeps its leading dot and is read as a float and scaled, so ".25"
        // gives 250 and ".5" gives 500. The result is not padded because the S field reads the
        // number as it is.
        int tInt =  (int)( Float.valueOf( tMilliSec ) * 1000 );
        tMilliSec = Integer.toString( tInt );
      } else
        tMilliSec = (isWithCurrentTime)? 
                    t3DigiFormat.format( tNow.get( Calendar.MILLISECOND ) ):  
                    t3DigiFormat.format( 0 );
        
      // Milliseconds are always present in the rebuilt text, taken from the input or filled in, so
      // the S field is added unconditionally.
      tFormatString = tFormatString + " S";
      tDateStringToFormat.append( " " ).append( tMilliSec );
      
      // A zone given as a name, such as "GMT" or "GMT+08:00", is read with z; a numeric offset is
      // read with Z after its colon is removed.
      if ( tTimeZone != null ) {
        if ( !tTimeZone.startsWith("+") && !tTimeZone.startsWith("-") ) {
          tFormatString = tFormatString + " z";
        } else {
        // strip the colon for the +-XXXX zone format
          tTimeZone = tTimeZone.replace( ":", "" );
          tFormatString = tFormatString + " Z";
        }
      } else {
        // No zone in the string means GMT, matching the zone already set on the current-time
        // calendar.
        tTimeZone = DomainDataHelper.GMT_TIME_ZONE;
        tFormatString = tFormatString + " z";
      }
      tDateStringToFormat = tDateStringToFormat.append( " " ).append( tTimeZone );
      try {
        // A new SimpleDateFormat is made on each call. It is lenient by default, so zero month or
        // day values roll back into the previous month or year instead of failing.
        tFormat = new SimpleDateFormat ( tFormatString );
        return tFormat.parse( tDateStringToFormat.toString() );
      } catch ( ParseException e ) {
        // Reports the rebuilt text and its format, not the original input.
        throw new QIllegalArgumentException( Date.class,
                                             DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_FAILED,
                                             tFormatString, tDateStringToFormat,
                                             "Can not conver String:" + tDateStringToFormat +
                                             " into Date for Format:" + tFormatString, e );
      }
    }
    // Reached when the date pattern found nothing usable; durationToDate throws if the string is
    // not a duration either.
    return durationToDate( pString, isWithCurrentTime );
  }



  /**
   * A duration like -P1Y7M1DT2H42M12.21S can also be converted to
   * Date for display, the parts not given are taken from the current time
   * or from the 1970 start values.
   * @param pDurationString
   * @param isWithCurrentTime
   */

  private Date durationToDate( String pDurationString , boolean isWithCurrentTime ) {
    // Turns the parts of a duration string into the calendar fields of a Date; nothing is added to
    // a base time, so "P0001Y" lands in year 1.
    Calendar tNow = Calendar.getInstance();
    // The layout that appendStandardDateString builds up. It is parsed in the JVM default time
    // zone, the same zone toDuration formats in.
    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss SSS" );
    Pattern tPat = Pattern.compile( DURATION_TYPE_PATTERN_STRING );
    Matcher tMat = tPat.matcher( pDurationString );
    boolean isAllGroupNullExceptionZero = true;
    String tGrp = null;
    if ( tMat.find() ) {
      // The duration pattern has eight groups: 1 years with Y, 2 months with M, 3 days with D, 4
      // hours with H, 5 minutes with M, 6 whole seconds, 7 the optional fraction, and 8 the
      // fraction nested in group 7. The loop runs i from 0 to 7, so group 8 is never read, and
      // group 0 is read but skipped by both the check and the switch.
      int tGCnt = tMat.groupCount();
      // finally 'date string' like 2012/10/10 11:08:00 22 for the SimpleDateFormat
      // to formatting
      StringBuilder tDataStringToFormat = new StringBuilder();
      for ( int i = 0; i < tGCnt; i++ ) {
        tGrp = tMat.group( i );
        // Any non-blank group from 1 to 7 marks the match as carrying data. "P" or "-P" alone
        // matches with every group empty and is rejected after the loop.
        if ( i > 0 && tGrp != null && tGrp.trim().length() > 0 )
          isAllGroupNullExceptionZero = false;
        switch ( i ) {
        case ( 1 ):
          // Cases 1 to 7 append year, month, day, hour, minute, second and milliseconds in the
          // order of the format, each with its unit letter removed and followed by the separator
          // the layout needs, so "2012Y" gives "2012/".
          tDataStringToFormat = appendStandardDateString( tGrp, isWithCurrentTime, T4DigiFormat.format( tNow.get( Calendar.YEAR ) ), START_YEAR, tDataStringToFormat, "/", "Y" );
          break;
        case ( 2 ):
          tDataStringToFormat = appendStandardDateString( tGrp, isWithCurrentTime, T2DigiFormat.format( tNow.get( Calendar.MONTH ) + 1 ), START_MONTH, tDataStringToFormat, "/", "M" );
          break;
        case ( 3 ):
          tDataStringToFormat = appendStandardDateString( tGrp, isWithCurrentTime, T2DigiFormat.format( tNow.get( Calendar.DAY_OF_MONTH ) ), START_DAY, tDataStringToFormat, " ", "D" );
          break;
        case ( 4 ):
          tDataStringToFormat = appendStandardDateString( tGrp, isWithCurrentTime, T2DigiFormat.format( tNow.get( Calendar.HOUR_OF_DAY ) ), START_TIME, tDataStringToFormat, ":", "H" );
          break;
        case ( 5 ):
          tDataStringToFormat = appendStandardDateString( tGrp, isWithCurrentTime, T2DigiFormat.format( tNow.get( Calendar.MINUTE ) ), START_TIME, tDataStringToFormat, ":", "M" );
          break;
        case ( 6 ):
          tDataStringToFormat = appendStandardDateString( tGrp, isWithCurrentTime, T2DigiFormat.format( tNow.get( Calendar.SECOND ) ), START_TIME, tDataStringToFormat, " ", "S" );
          break;
        case ( 7 ):
          // The fraction is scaled to milliseconds before "SSS" reads it.
          // "P2012Y 10M 05DT11H 08M 30.25S" builds "2012/10/05 11:08:30 250", which parses to 250
          // ms.
          if ( tGrp != null && tGrp.trim().length() > 0 )
            tGrp = T3DigiFormat.format( (int)( Float.valueOf( tGrp ) * 1000 ) );
          tDataStringToFormat = appendStandardDateString( tGrp, isWithCurrentTime, T3DigiFormat.format( tNow.get( Calendar.MILLISECOND ) ), START_MILLISEC, tDataStringToFormat, "", "." );
          break;
        }
      }
      // Tested only after the loop, so a duration that gives just some of its parts still parses,
      // with the rest filled in.
      if ( isAllGroupNullExceptionZero )
        throw new QIllegalArgumentException( Date.class,
                                             DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_FAILED,
                                             DATE_TYPE_PATTERN_STRING, pDurationString,
                                             new StringBuilder( "Can not conver String:" ).
                                             append( pDurationString ).
                                             append( " into Date for Regx:" ).
                                             append( DURATION_TYPE_PATTERN_STRING ).toString() );
      try {
        Date tDate = DATE_FORMAT.parse( tDataStringToFormat.toString() );
        if ( log.isDebugEnabled() )
          log.debug( "Matched for:" + pDurationString + ", after String:" +
                     tDataStringToFormat + ", toDate:" + DATE_FORMAT.format( tDate ) );
        return tDate;
      } catch ( ParseException e ) {
        throw new QIllegalArgumentException( Date.class,
                                             DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_FAILED,
                                             DATE_TYPE_PATTERN_STRING, pDurationString,
                                             new StringBuilder( "Can not conver String:" ).
                                             append( pDurationString ).
                                             append( " into Date for Regx:" ).
                                             append( DURATION_TYPE_PATTERN_STRING ).toString(), e );
      }
    }
    // Reached when the duration pattern finds no match at all, as with "x2012-10-05", which also
    // found nothing usable in the date pattern.
    throw new QIllegalArgumentException( Date.class,
                                         DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_FAILED,
                                         DATE_TYPE_PATTERN_STRING, pDurationString,
                                         new StringBuilder( "Can not conver String:" ).
                                         append( pDurationString ).
                                         append( " into Date for Regx:" ).
                                         append( DURATION_TYPE_PATTERN_STRING ).toString() );
  }

  /**
   * Appends the parsed group (without pStrToRemove), or the current/default
   * value when the group is empty, followed by pSuffix.
   *
   * @param pParsedGroup the matched group, may be null
   * @param pSuffix the separator appended after the value
   * @param pBuilder the builder to append to, created if null
   * @return the builder
   */
  private StringBuilder appendStandardDateString( String pParsedGroup, boolean isWithCurrentTime,
                                                  String pCurrentValue, String pDefaultValue,
                                                  StringBuilder pBuilder, String pSuffix,
                                                  String pStrToRemove ) {
    // A null builder starts a new one. The builder passed in is appended to and returned itself,
    // not a copy.
    if ( pBuilder == null )
      pBuilder = new StringBuilder();
    // A blank group counts as missing. Otherwise every occurrence of the unit letter is removed,
    // so group "08M" with "M" gives "08".
    if ( pParsedGroup != null && pParsedGroup.trim().length() > 0 )
        pBuilder.append( pParsedGroup.replace( pStrToRemove, "" ) );
    else {
      if ( isWithCurrentTime )
          pBuilder.append( pCurrentValue );
      else
          pBuilder.append( pDefaultValue );
    }
    // The separator is appended whether the value came from the input or was filled in, which
    // keeps the layout fixed.
    pBuilder.append( pSuffix );
    return pBuilder;
  }

  /**
   * Formats in the JVM default time zone, as in "2012-10-05T11:08:30.250 +0800", a form toDate
   * parses back to the same millisecond; null gives null.
   */
  public String toDateTime ( Date pDate ) {
    if ( pDate == null )
      return null;
    DateFormat tFormat =
      new SimpleDateFormat( DomainDataHelper.DEFAULT_FULL_DATETIME_FORMAT_STRING );
    return tFormat.format( pDate );
  }

  /**
   * Like every Calendar overload below, this uses only the calendar's instant, so the text comes
   * out in the JVM default time zone rather than the calendar's own zone.
   */
  public String toDateTime( Calendar pDate ) {
    if ( pDate == null )
      return null;
    return toDateTime( pDate.getTime( ) );
  }

  /**
   * Day of month with a zone offset, as in "---05 +0800", which DAY_TYPE_PATTERN_STRING accepts
   * for whole-hour offsets up to 12.
   */
  public String toDay( Date pDate ) {
    if ( pDate == null )
      return null;
    DateFormat tFormat =
      new SimpleDateFormat( "'---'dd Z" );
    return tFormat.format( pDate );
  }

  public String toDay( Calendar pDate ) {
    if ( pDate == null )
      return null;
    return toDay( pDate.getTime( ) );
  }

  /**
   * The output matches DURATION_TYPE_PATTERN_STRING, so durationToDate and the Duration string
   * case can both read it.
   */
  public String toDuration( Date pDate  ) {
    if ( pDate == null )
      return null;
    // The sign '-' is always written, for example "-P2012Y 10M 05DT11H 08M 30.250S".
    DateFormat tFormat =
      new SimpleDateFormat( "'-P'yyyy'Y' MM'M' dd'DT'HH'H' mm'M' ss'.'SSS'S'" );
    return tFormat.format( pDate );
  }

  public String toDuration( Calendar pDate ) {
    if ( pDate == null )
      return null;
    return toDuration( pDate.getTime( ) );
  }

  /**
   * Month with a zone offset, as in "--10 +0800", which MONTH_TYPE_PATTERN_STRING accepts for
   * whole-hour offsets up to 12.
   */
  public String toMonth( Date pDate ) {
    if ( pDate == null )
      return null;
    DateFormat tFormat =
      new SimpleDateFormat( "'--'MM Z" );
    return tFormat.format( pDate );
  }

  public String toMonth( Calendar pDate ) {
    if ( pDate == null )
      return null;
    return toMonth( pDate.getTime( ) );
  }

  /**
   * Month and day with a zone offset, as in "--10-05 +0800".
   */
  public String toMonthDay( Date pDate ) {
    if ( pDate == null )
      return null;
    DateFormat tFormat =
      new SimpleDateFormat( "'--'MM'-'dd Z" );
    return tFormat.format( pDate );
  }

  public String toMonthDay( Calendar pDate ) {
    if ( pDate == null )
      return null;
    return toMonthDay( pDate.getTime( ) );
  }

  /**
   * Time of day with milliseconds and offset, as in "11:08:30.250 +0800"; the date part of pDate
   * is not written.
   */
  public String toTime( Date pDate  ) {
    if ( pDate == null )
      return null;
    DateFormat tFormat =
      new SimpleDateFormat( "HH':'mm':'ss'.'SSS Z" );
    return tFormat.format( pDate );
  }

  public String toTime( Calendar pDate ) {
    if ( pDate == null )
      return null;
    return toTime( pDate.getTime( ) );
  }

  /**
   * Year with a literal leading minus, as in "-2012 +0800"; YEAR_TYPE_PATTERN_STRING accepts that
   * minus as optional.
   */
  public String toYear( Date pDate ) {
    if ( pDate == null )
      return null;
    DateFormat tFormat =
      new SimpleDateFormat( "'-'yyyy Z" );
    return tFormat.format( pDate );
  }

  public String toYear( Calendar pDate ) {
    if ( pDate == null )
      return null;
    return toYear( pDate.getTime( ) );
  }

  /**
   * Year and month, as in "-2012-10 +0800".
   */
  public String toYearMonth( Date pDate ) {
    if ( pDate == null )
      return null;
    DateFormat tFormat =
      new SimpleDateFormat( "'-'yyyy'-'MM Z" );
    return tFormat.format( pDate );
  }

  public String toYearMonth( Calendar pDate ) {
    if ( pDate == null )
      return null;
    return toYearMonth( pDate.getTime( ) );
  }

  /**
   * Year, month and day, as in "-2012-10-05 +0800".
   */
  public String toYearMonthDay( Date pDate ) {
    if ( pDate == null )
      return null;
    DateFormat tFormat =
      new SimpleDateFormat( "'-'yyyy'-'MM'-'dd Z" );
    return tFormat.format( pDate );
  }

  public String toYearMonthDay( Calendar pDate ) {
    if ( pDate == null )
      return null;
    return toYearMonthDay( pDate.getTime( ) );
  }

  /**
   * Checks that the alias name is valid: it must not be null or empty
   * and must not contain a space.
   *
   * @param  pAliasName the alias name value that should be checked
   * @throws QDomainException
   */
  public void checkAliasName( String pAliasName )
    throws QDomainException {
    // A null, empty or all-blank name fails first. After that only the ASCII space is searched
    // for, so a name containing a tab passes while "my alias" fails; both failures use the same
    // code.
    if ( pAliasName == null || pAliasName.trim().length() <= 0 )
      // Assert Name can not be null
      throw new QDomainException( pAliasName,
                                  DomainExceptionCode.DM_DMD_INVALID_ALIASNAME, null,
                                  pAliasName );
    else if ( pAliasName.indexOf( " " ) >= 0 )
      throw new QDomainException( pAliasName,
                                  DomainExceptionCode.DM_DMD_INVALID_ALIASNAME, null,
                                  pAliasName );
  }

  /**
   * Checks to be a valid type, item or domain name.
   *
   * @param  pName the name value that should be checked
   * @throws QDomainException
   */
  public void checkName( String pName )
    throws QDomainException {
    // The rules apply in order: the name is not null or blank, it holds only ASCII letters, digits
    // and underscore, and it does not start with a digit. So "_a1" passes, while "1a", "a-b" and
    // "a b" fail.
    if ( pName == null || pName.trim().length() <= 0 )
      // Assert Name can not be null
      throw new QDomainException( pName,
                                  DomainExceptionCode.DM_DMD_INVALID_NAME, null, pName );
    else if ( pName != null ) {
      // Without UNICODE_CHARACTER_CLASS, \W is any character outside [a-zA-Z0-9_], so accented
      // letters are rejected too. The pattern is compiled on every call.
      Pattern p = Pattern.compile( "\\W" );
      Matcher m = p.matcher( pName );
      if ( m.find() )
        // The name must contain only word characters (letters, digits and '_'),
        // <This does NOT include space character>.
        throw new QDomainException( pName, DomainExceptionCode.DM_DMD_INVALID_NAME,
                                    null, pName );
      else {
        // Index 0 exists here because blank names were rejected above.
        char tFirstChar = pName.charAt( 0 );
        if ( Character.isDigit( tFirstChar ) )
          // The name could not be start with digital value
          throw new QDomainException( pName,
                                      DomainExceptionCode.DM_DMD_INVALID_NAME, null,
                                      pName );
      }
    }
  }

  /**
   * Checks to be a valid domain type or item display name.
   * Display names are currently not validated.
   *
   * @param  pName the name value that should be checked
   * @throws QDomainException
   */
  public void checkDisplayName( String pName )
    throws QDomainException {
  }

  /**
   * Checks whether the property is valid, all system
   * defined exceptions will be thrown if somehow the property is defined with errors.
   *
   * @param pProperty
   * @throws QDomainException
   */
  public void checkProperty( Property pProperty )
    throws QDomainException {
    // Only the property's name is checked, using the checkName rules; a null property fails with
    // the not-null code.
    if ( pProperty != null ) {
      checkName( pProperty.getName() );
    } else
      throw
        new QDomainException(
          Property.class, DomainExceptionCode.DM_CMN_OBJECT_CAN_NOT_BE_NULL,
          Property.class, null );
  }

  /**
   * Check the provided pType is the SDO Property pProperty needed Type
   * or its subtype.
   * @param pProperty The property that need to be checked.
   * @param pType The Type that should be declared by property @code{pProperty}.
   * @return true if pType or one of its first base types matches the property's type
   */
  public boolean checkTypeWithProperty( Property pProperty, Type pType ) {
    // Gives false if the property, pType or the property's type is null. Equality is tried first,
    // and then the type name and URI are compared along pType's chain of first base types.
    if ( pProperty != null && pType != null && pProperty.getType() != null ) {
      if ( pType.equals( pProperty.getType() ) )
        return true;
      // check pType is a sub-type of pProperty's real-type
      String tNeededName = pProperty.getType().getName();
      String tNeededURI = pProperty.getType().getURI();
      // A null URI is compared as "", so a type with no URI matches a type of the same name whose
      // URI is empty.
      if ( tNeededURI == null )
        tNeededURI = "";
      Type tType = pType;
      // Only the first base type is followed at each step. With property type Person, a pType
      // Employee whose first base is Person under the same URI gives true, but a match reachable
      // only through a second base type is not found.
      while ( tType != null ) {
        if ( tNeededName.equals( tType.getName() ) &&
             tNeededURI.equals( tType.getURI() == null ? "" : tType.getURI() ) )
          return true;
        List tBaseTypes = tType.getBaseTypes();
        if ( tBaseTypes != null && tBaseTypes.size() > 0 )
          tType = (Type) tBaseTypes.get( 0 );
        else
          tType = null;
      }
      return false;
    } else
      return false;
  }

  /**
   * True for a property written as an XML element, and false for null.
   */
  public boolean isElement( Property pProperty ) {
    return DomainDataHelper.PROPERTY_IS_ELEMENT == determinEleOrAtt( pProperty );
  }
  public boolean isAttribute( Property pProperty ) {
    return DomainDataHelper.PROPERTY_IS_ATTRIBUTE == determinEleOrAtt( pProperty );
  }
  public boolean isDoNotGenerate( Property pProperty ) {
    return DomainDataHelper.PROPERTY_IS_NOT_GENERATED == determinEleOrAtt( pProperty );
  }

  /**
   * @param pProperty
   * @return PROPERTY_IS_ELEMENT for many-valued, containment or nullable properties,
   *         PROPERTY_IS_NOT_GENERATED if the opposite is a containment,
   *         PROPERTY_IS_ATTRIBUTE otherwise, PROPERTY_IS_NOTHING for null.
   */
  private int determinEleOrAtt( Property pProperty ) {
    // The literals 0, -2, 1 and -1 are the values of PROPERTY_IS_ELEMENT,
    // PROPERTY_IS_NOT_GENERATED, PROPERTY_IS_ATTRIBUTE and PROPERTY_IS_NOTHING.
    if ( pProperty != null ) {
      // The element test comes first, so a many-valued, containment or nullable property whose
      // opposite is a containment is still reported as an element, not as not generated.
      if ( pProperty.isMany() || pProperty.isContainment() || pProperty.isNullable() )
        return 0;
      else if ( pProperty.getOpposite() != null &&
                pProperty.getOpposite().isContainment() )
        return -2;
      return 1;
    }
    return -1;
  }
}
