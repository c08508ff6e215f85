package de.lordavex.ejb2.examples.cmp.mapper;

import org.jboss.as.cmp.jdbc.Mapper;
import org.jboss.logging.Logger;

/**
 * Maps a {@link SimpleEnum} field to a String column value in the database.
 * <p>
 * The column value is the enum's string form, read back via valueOf.
 */
public final class SimpleEnumDbMapper implements Mapper {

    private static final Logger LOGGER = Logger.getLogger(SimpleEnumDbMapper.class);

    public Object toColumnValue(Object value) {
        // The round trip relies on toString returning the constant name, since valueOf matches
        // names exactly.
        Object result = value == null ? null : ((SimpleEnum) value).toString();
        LOGGER.info("toColumn " + result);
        return result;
    }

    public Object toFieldValue(Object value) {
        try {
            // An unknown name makes valueOf throw IllegalArgumentException, which passes through
            // uncaught; only non-String values are wrapped below.
            Object result = value == null ? null : SimpleEnum.valueOf((String) value);
            LOGGER.info("toField " + result);
            return result;
        } catch (ClassCastException e) {
            String cname = value != null ? value.getClass().getName() : "null";
            throw new IllegalArgumentException("Illegal mapping, only String supported but was (" + cname + ")" + value, e);
        }
    }

}
