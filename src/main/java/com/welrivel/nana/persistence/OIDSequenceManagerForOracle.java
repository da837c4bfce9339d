package com.welrivel.nana.persistence;

import java.util.HashMap;
import java.util.Map;

import org.apache.ojb.broker.PersistenceBroker;
import org.apache.ojb.broker.metadata.FieldDescriptor;
import org.apache.ojb.broker.util.sequence.SequenceManagerException;
import org.apache.ojb.broker.util.sequence.SequenceManagerNextValImpl;

import tyrex.services.UUID;

/**
 * <p>
 * This class used for generate OID for oracle.
 * </p>
 */
public class OIDSequenceManagerForOracle extends SequenceManagerNextValImpl {
    /**
     * <p>
     * Maximum length of the prefix value.
     * </p>
     */
    final static int MAX_PREFIX_VALUE_LENGTH = 17;
    /**
     * <p>
     * Maximum length of the string before highest value.
     * </p>
     */
    final static int MAX_PRE_HIGH_VALUE_LENGTH = 2;
    /**
     * <p>
     * Maximum length of the string after highest value.
     * </p>
     */
    final static int MAX_POST_HIGH_VALUE_LENGTH = 9;
    /**
     * <p>
     * Maximum length of the low value.
     * </p>
     */
    final static int MAX_LOW_VALUE_LENGHT = 4;
    /**
     * <p>
     * Maximum length of the generated oid
     * </p>
     */
    final static int MAX_OID_LENGHT = 32;

    /**
     * <p>
     * Shared lock object used while generating OIDs.
     * </p>
     */
    private static Map objectIdentitys = new HashMap();
    /**
     * <p>Max retry times for generating a valid OID.</p>
     */
    final static int MAX_RETRY_TIMES = 10;

    /**
     * <p>
     * Create a default instance of this class.
     * </p>
     *
     * @param broker the parameter for parent class
     */
    public OIDSequenceManagerForOracle(PersistenceBroker broker) {
        super(broker);
    }

    /**
     * <p>
     * Returns unique Value. The OID column gets a UUID based string, other
     * columns get the next sequence value.
     * </p>
     *
     * @param field FieldDescription. <code>FieldDescription</code> refer to the field that used as a theme parameter
     *        for sql-statement in the object-persistence framework.
     * @return the unique value
     * @throws SequenceManagerException  if fail to get the sequence
     */
    public Object getUniqueValue(FieldDescriptor field)
        throws SequenceManagerException {
        // The match is exact and case-sensitive: only a column named "OID" gets a string; other
        // columns get a sequence number converted to the field's JDBC type, then to its Java type.
        if(field.getColumnName().equals("OID")) {
            return getUniqueString();
        } else {
            Object result = field.getJdbcType().sequenceKeyConversion(new Long(getUniqueLong(field)));
            result = field.getFieldConversion().sqlToJava(result);
            return result;
        }
    }

    /**
     * <p>Generate OID.</p>
     *
     * @return the OID
     * @throws SequenceManagerException couldn't generate OID
     */
    public String getUniqueString() throws SequenceManagerException {
        String tOID = null;

        // Static monitor: all instances generate OIDs one at a time; the map serves only as the
        // lock.
        synchronized(objectIdentitys){
            int tRetry = 0;
            // loop if the TOID is invalid and the retry times is less than 10.
            while (tRetry < MAX_RETRY_TIMES){
                // Hyphens are removed and the value is accepted only at exactly 32 characters, the
                // same as MAX_OID_LENGHT; otherwise up to MAX_RETRY_TIMES (10) attempts are made.
                tOID = UUID.create().replaceAll("-", "");
                if (tOID.length() == 32){
                    break;
                }
                tRetry++;
            }
        }
        // TOID not valid, throw exception.
        if (tOID == null || tOID.length() != 32){
            throw new SequenceManagerException("Can not generate OID:" + tOID);
        }

        return tOID;
    }
}
