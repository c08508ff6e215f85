package de.lordavex.ejb2.examples.cmp.mapper;

/**
 * The enum that {@link SimpleEnumDbMapper} stores as its constant's name.
 */
public enum SimpleEnum {
    ONE, TWO, THREE
}
