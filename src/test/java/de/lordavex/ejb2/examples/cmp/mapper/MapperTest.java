/*
 * Checks the two column mappers by calling them directly. A Date is stored as its epoch
 * milliseconds in a Long, and a SimpleEnum as its constant's name. Null passes through unchanged
 * in both directions, and a column value of the wrong type, or an unknown name, throws
 * IllegalArgumentException.
 */
package de.lordavex.ejb2.examples.cmp.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.jboss.as.cmp.jdbc.Mapper;
import org.junit.Test;

/** Jobs 32 and 33: the JBoss CMP engine cannot run here, so the mappers are called directly. */
public class MapperTest {

    @Test
    public void dateLongRoundTripAndNull() {
        Mapper mapper = new DateLongDbMapper();
        // 1500 milliseconds since the epoch map to the Long 1500 and back to an equal Date.
        assertEquals(Long.valueOf(1500L), mapper.toColumnValue(new Date(1500L)));
        assertEquals(new Date(1500L), mapper.toFieldValue(Long.valueOf(1500L)));
        assertNull(mapper.toColumnValue(null));
        assertNull(mapper.toFieldValue(null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void dateLongRejectsNonLongColumn() {
        new DateLongDbMapper().toFieldValue(Integer.valueOf(1500));
    }

    @Test
    public void simpleEnumRoundTripAndNull() {
        Mapper mapper = new SimpleEnumDbMapper();
        assertEquals("TWO", mapper.toColumnValue(SimpleEnum.TWO));
        assertEquals(SimpleEnum.TWO, mapper.toFieldValue("TWO"));
        assertNull(mapper.toColumnValue(null));
        assertNull(mapper.toFieldValue(null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void simpleEnumRejectsNonStringColumn() {
        new SimpleEnumDbMapper().toFieldValue(Integer.valueOf(1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void simpleEnumRejectsUnknownName() {
        // FOUR names no constant of SimpleEnum, so the lookup by name fails.
        new SimpleEnumDbMapper().toFieldValue("FOUR");
    }
}
