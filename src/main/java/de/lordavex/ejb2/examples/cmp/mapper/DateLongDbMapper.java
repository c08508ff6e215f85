package de.lordavex.ejb2.examples.cmp.mapper;

import java.util.Date;

import org.jboss.as.cmp.jdbc.Mapper;
import org.jboss.logging.Logger;

/**
 * Maps a Date field to a Long column value in the database.
 * <p>
 * The column value is the number of milliseconds returned by {@link Date#getTime()}.
 */
public final class DateLongDbMapper implements Mapper {

    private static final Logger LOGGER = Logger.getLogger(DateLongDbMapper.class);

    public Object toColumnValue(Object value) {
        // Null stays null both ways; a non-Date value here throws the raw ClassCastException.
        Object result = value == null ? null : new Long(((Date) value).getTime());
        LOGGER.info("toColumn " + result);
        return result;
    }

    public Object toFieldValue(Object value) {
        try {
            // Only Long works: 1500L becomes new Date(1500), undoing getTime; an Integer or
            // BigDecimal column value fails the cast.
            Object result = value == null ? null : new Date(((Long) value).longValue());
            LOGGER.info("toField " + result);
            return result;
        } catch (ClassCastException e) {
            String cname = value != null ? value.getClass().getName() : "null";
            throw new IllegalArgumentException("Illegal mapping, only Long supported but was (" + cname + ")" + value, e);
        }
    }

}
