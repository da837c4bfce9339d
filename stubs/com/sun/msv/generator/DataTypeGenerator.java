/*
 * Stand-in for outside code that can't be had (Sun's MSV instance generator, msv-generator, served
 * in no version by any registry): makes a lexical value of a datatype for a generated instance.
 */
package com.sun.msv.generator;

import org.relaxng.datatype.Datatype;
import org.relaxng.datatype.ValidationContext;

public interface DataTypeGenerator {

    /**
     * A string that dt accepts in context.
     */
    String generate(Datatype dt, ValidationContext context);
}
