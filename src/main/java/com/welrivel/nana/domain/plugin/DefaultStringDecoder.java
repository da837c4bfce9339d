/*
 * Turns a plug-in exception and whatever it carries into indented multi-line text.
 * decodeReturnValueInEvent writes a header naming the exception's class, resets the seen-object
 * set and passes control to decodeRecursive. That method walks nested targets, causes and
 * collection elements, indenting each level three more spaces. The seen-object set is a field that
 * every call replaces, so one instance should decode only one exception at a time.
 */
package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.exception.IPlugInCodeThrowable;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * An adapter class implements IDecoder, just trans the Object to String.
 */
public class DefaultStringDecoder implements IDecoder {

    private static final long serialVersionUID = 1L;
    private String lineSep = System.getProperty("line.separator");

    /**
     * Holds every object decoded during the current call. A cyclic or repeated reference
     * therefore prints as a REF# line instead of being decoded again. Lookup uses the objects'
     * equals and hashCode.
     */
    private transient Set<Object> decodedObjCache = new HashSet<Object>();

    /**
     * Spaces added per nesting level; e.g. an object two levels deep is prefixed by 6 spaces.
     */
    private int lineSpaceIncremental = 3;

    public DefaultStringDecoder() {
        super();
    }

    /**
     * Decode returnObj to a String.
     * 
     * @param pException
     *            the Object to be decoded.
     * @return String decoded from returnObj.
     */
    public String decodeReturnValueInEvent(IPlugInCodeThrowable pException) {
        StringBuilder tResult = new StringBuilder(lineSep);
        tResult.append("---Detailed Message of:");
        if (pException != null) {
            tResult.append(pException.getClass().getName());
        } else {
            tResult.append("[null]");
        }
        tResult.append(" is:---").append(this.lineSep);
        // Must run before decodeRecursive. The fresh set stops objects from an earlier call from
        // showing up as REF#. It also restores the transient field, which is null after
        // deserialization.
        this.decodedObjCache = new HashSet<Object>();
        this.decodeRecursive(pException, tResult, 0);
        return tResult.toString();
    }

    /**
     * Picks the rendering by the first matching case, in order: plug-in exception, other
     * Throwable, Collection, any other non-null object, then null. An object that is both a
     * plug-in exception and a Throwable therefore gets the handler-id header.
     */
    private void decodeRecursive(Object pObjectToDecode, StringBuilder pStr, int pSpaceSize) {
        StringBuilder tPrefixSpace = new StringBuilder();
        for (int i = 0; i < pSpaceSize; i++) {
            tPrefixSpace.append(" ");
        }
        // Checked before the type dispatch, so a cause chain or collection that leads back to an
        // object already seen stops here. Null is recorded too, so a second null prints as
        // REF#null.
        if (this.decodedObjCache.contains(pObjectToDecode)) {
            pStr.append(tPrefixSpace).append("---").append("REF#").append(pObjectToDecode).append(
                    "---").append(lineSep);
            return;
        }
        this.decodedObjCache.add(pObjectToDecode);

        if (pObjectToDecode instanceof IPlugInCodeThrowable) {
            Serializable tTarget = ((IPlugInCodeThrowable) pObjectToDecode).getTarget();
            pStr.append(tPrefixSpace).append("---Return of Handler:").append(
                    ((IPlugInCodeThrowable) pObjectToDecode).getHandlerId()).append("---").append(
                    this.lineSep);
            this.decodeRecursive(tTarget, pStr, pSpaceSize + lineSpaceIncremental);
            pStr.append(tPrefixSpace).append("-------------------------------------------------").
                    append(this.lineSep);
        } else if (pObjectToDecode instanceof Throwable) {
            pStr.append(tPrefixSpace).append("---Throwable:").append(
                    ((Throwable) pObjectToDecode).toString()).append(":").append(
                    ((Throwable) pObjectToDecode).getMessage()).append(this.lineSep);
            // Recursion happens only for a non-null cause, so the chain ends without a null
            // marker.
            if (((Throwable) pObjectToDecode).getCause() != null) {
                this.decodeRecursive(((Throwable) pObjectToDecode).getCause(), pStr,
                        pSpaceSize + lineSpaceIncremental);
            }
        } else if (pObjectToDecode instanceof Collection) {
            pStr.append(tPrefixSpace).append("---").append(
                    pObjectToDecode.getClass().getSimpleName()).append("---").append(this.lineSep);
            for (Object tObj : (Collection) pObjectToDecode) {
                this.decodeRecursive(tObj, pStr, pSpaceSize + lineSpaceIncremental);
            }
            pStr.append(tPrefixSpace).append("-------------------------------------------------")
                    .append(lineSep);
        } else if (pObjectToDecode != null) {
            pStr.append(tPrefixSpace).append(pObjectToDecode.toString()).append(lineSep);
        } else {
            // No line separator follows here, so the next output continues on the same line.
            pStr.append(tPrefixSpace).append(" [null] ");
        }
    }
}
