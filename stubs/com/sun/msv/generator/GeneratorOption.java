/*
 * Stand-in for outside code that can't be had (Sun's MSV instance generator, msv-generator, served
 * in no version by any registry): the settings of one Generator.generate run.
 */
package com.sun.msv.generator;

import java.util.Random;

import com.sun.msv.grammar.ExpressionPool;

public class GeneratorOption {

    /** source of the random choices */
    public Random random;

    /** makes the text values */
    public DataTypeGenerator dtGenerator;

    /** pool of the grammar whose expressions are generated */
    public ExpressionPool pool;

    /** element depth from which optional content is left out and repetitions are cut to one */
    public int cutBackDepth = 5;

    /** most repetitions of a oneOrMore below cutBackDepth */
    public int maxRepeat = 3;
}
