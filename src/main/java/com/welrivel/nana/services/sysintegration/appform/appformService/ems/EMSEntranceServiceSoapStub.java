/*
 * Calls four operations of one SOAP endpoint through the inherited DocumentLiteralStub. Each
 * public method packs its arguments into an Object array and goes through the private call helper,
 * which derives the SOAPAction from the operation's name and fixes SOAP 1.1. The operation
 * descriptions are static and shared by all instances. createCall is overridden to register a
 * mapping between ArrayOfString and String[], for the reply of getAllTableName. updateEFUrl and
 * insertEFUrl share the same six key names and return nothing.
 */
package com.welrivel.nana.services.sysintegration.appform.appformService.ems;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.soap.SOAPConstants;

import com.welrivel.nana.domain.sysintegration.DocumentLiteralStub;

/**
 * Axis stub of the EMS port EMSEntranceServiceSoap (SOAP 1.1, document/literal wrapped). The
 * updateEFUrl and insertEFUrl keys go as pKey1 ... pKey6; getAllTableName answers an ArrayOfString.
 */
public class EMSEntranceServiceSoapStub extends DocumentLiteralStub implements EMSEntranceServiceSoap {

    /** target namespace of EMSEntranceService */
    public static final String NAMESPACE = "http://www.digiwin.com/erpii/";

    /**
     * The same QName is named in the reply description of getAllTableName and in the mapping added
     * by createCall; the reply maps to String[] only while the two stay equal.
     */
    private static final QName ARRAY_OF_STRING = new QName(NAMESPACE, "ArrayOfString");

    /**
     * Shared by updateEFUrl and insertEFUrl; this order is the order in which both methods pass
     * their six values.
     */
    private static final String[] KEYS = { "pKey1", "pKey2", "pKey3", "pKey4", "pKey5", "pKey6" };

    private static final OperationDesc GET_AF_COMPANY = createOperation(NAMESPACE, "getAFCompany", new String[0],
            "getAFCompanyResult", XMLType.XSD_STRING, String.class);

    private static final OperationDesc GET_ALL_TABLE_NAME = createOperation(NAMESPACE, "getAllTableName",
            new String[0], "getAllTableNameResult", ARRAY_OF_STRING, String[].class);

    /**
     * Has no return name, type or class, so the caller discards whatever invoke hands back.
     */
    private static final OperationDesc UPDATE_EF_URL = createOperation(NAMESPACE, "updateEFUrl", KEYS, null, null, null);

    private static final OperationDesc INSERT_EF_URL = createOperation(NAMESPACE, "insertEFUrl", KEYS, null, null, null);

    public EMSEntranceServiceSoapStub(URL pEndpointURL, javax.xml.rpc.Service pService) throws AxisFault {
        super(pEndpointURL, pService);
    }

    /**
     * Adds the mapping of ArrayOfString (a sequence of "string" elements) to String[].
     */
    protected Call createCall() throws RemoteException {
        Call tCall = super.createCall();
        // Each array item is written as an element named "string" in NAMESPACE with xsd:string
        // content, and the deserializer factory rebuilds the String[] from those items.
        tCall.registerTypeMapping(String[].class, ARRAY_OF_STRING,
                new ArraySerializerFactory(XMLType.XSD_STRING, new QName(NAMESPACE, "string")),
                new ArrayDeserializerFactory());
        return tCall;
    }

    private Object call(OperationDesc pOper, Object[] pArgs) throws RemoteException {
        return invoke(pOper, NAMESPACE, NAMESPACE + pOper.getName(), SOAPConstants.SOAP11_CONSTANTS, pArgs);
    }

    public String getAFCompany() throws RemoteException {
        return (String) call(GET_AF_COMPANY, new Object[0]);
    }

    public String[] getAllTableName() throws RemoteException {
        // This cast relies on the ArrayOfString to String[] mapping that createCall registers.
        return (String[]) call(GET_ALL_TABLE_NAME, new Object[0]);
    }

    public void updateEFUrl(String pKey1, String pKey2, String pKey3, String pKey4, String pKey5, String pKey6)
            throws RemoteException {
        call(UPDATE_EF_URL, new Object[] { pKey1, pKey2, pKey3, pKey4, pKey5, pKey6 });
    }

    public void insertEFUrl(String pKey1, String pKey2, String pKey3, String pKey4, String pKey5, String pKey6)
            throws RemoteException {
        call(INSERT_EF_URL, new Object[] { pKey1, pKey2, pKey3, pKey4, pKey5, pKey6 });
    }
}
