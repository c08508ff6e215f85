/*
 * Runs the CMP 1 session bean through the same scenarios as the EJB 2 session test, and reuses
 * that test's embedded container environment, ejbd client environment and assertion helpers. One
 * session, created before the tests, is shared by all of them. Entities persist from one test to
 * the next, so each test uses its own primary keys and compares counts with a value read first.
 * Results are checked through the session and also, apart from the session, through the entity's
 * local home.
 */
package de.lordavex.ejb1.examples.cmp.simple;

import static de.lordavex.ejb2.examples.cmp.simple.SimpleCmpSessionTest.assertFails;
import static de.lordavex.ejb2.examples.cmp.simple.SimpleCmpSessionTest.embeddedContainer;
import static de.lordavex.ejb2.examples.cmp.simple.SimpleCmpSessionTest.logsStackAtFinest;
import static de.lordavex.ejb2.examples.cmp.simple.SimpleCmpSessionTest.remoteClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import javax.ejb.ObjectNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 18 to 30 in the container embedded in this JVM; the session is reached through
 * SimpleCMP1SessionUtil.getHome(env).
 */
public class SimpleCmp1SessionTest {

  /**
   * Created once in deploy and used by every test; tests expect its failures to arrive as
   * RemoteException.
   */
  private static SimpleCmp1Session session;

  @BeforeClass
  public static void deploy() throws Exception {
    session = SimpleCMP1SessionUtil.getHome(embeddedContainer()).create();
  }

  /**
   * Finds the entity by key through the local home; a missing key throws ObjectNotFoundException,
   * which the removeEntity test relies on.
   */
  private static SimpleCMP1EntityLocal entity(long pkey) throws Exception {
    return SimpleCMP1EntityUtil.getLocalHome().findByPrimaryKey(pkey);
  }

  @Test
  public void createEntity() throws Exception {
    long before = System.currentTimeMillis();
    session.createEntity(100L);
    SimpleCMP1EntityLocal created = entity(100L);
    assertEquals("The first entity", created.getName());
    // The creation time may lie up to one second before the call: with before = 5000, any value
    // from 4000 up to the current time passes.
    assertTrue(created.getCreTime().getTime() >= before - 1000);
    assertTrue(created.getCreTime().getTime() <= System.currentTimeMillis());
  }

  @Test
  public void getEntityName() throws Exception {
    session.createEntity(110L);
    assertEquals("The first entity", session.getEntityName(110L));
  }

  @Test
  public void getEntityNameAndWait() throws Exception {
    session.createEntity(120L);
    assertEquals("The first entity", session.getEntityNameAndWait(120L, 10L));
    // A negative wait makes the call fail, and the failure arrives as RemoteException.
    assertFails(() -> session.getEntityNameAndWait(120L, -1L));
  }

  @Test
  public void getEntityNameAndWaitReadsBoth() throws Exception {
    session.createEntities(130L, 2);
    session.getEntityNameAndWait(130L, 10L, 131L);
    // Key 139 was never created, so reading it as the second key fails.
    assertFails(() -> session.getEntityNameAndWait(130L, 10L, 139L));
  }

  @Test
  public void removeEntity() throws Exception {
    session.createEntity(140L);
    session.removeEntity(140L);
    try {
      entity(140L);
      fail("entity 140 still exists");
    } catch (ObjectNotFoundException expected) {
    }
  }

  @Test
  public void showStack4EntityLogsAtFinest() throws Exception {
    session.createEntity(150L);
    assertTrue(logsStackAtFinest(SimpleCMP1EntityBean.class, () -> session.showStack4Entity(150L)));
  }

  @Test
  public void checkFlushWithCreateAndFindByPKey() throws Exception {
    session.checkFlushWithCreateAndFindByPKey();
    assertTrue(entity(1L).getName().startsWith("Entity #1 changed "));
    assertEquals("Entity #2", entity(2L).getName());
    // Keys 1 and 2 exist after the first run, so a second run fails.
    assertFails(() -> session.checkFlushWithCreateAndFindByPKey());
  }

  @Test
  public void checkReCreate() throws Exception {
    // Entity 10001 does not exist yet, so there is nothing to re-create.
    assertFails(() -> session.checkReCreate());
    session.createEntity(10001L);
    session.checkReCreate();
    assertEquals("Created after remove", session.getEntityName(10001L));
  }

  @Test
  public void readEntityManyTimesForCacheTest() throws Exception {
    session.createEntity(160L);
    session.readEntityManyTimesForCacheTest(160L);
  }

  @Test
  public void createEntities() throws Exception {
    session.createEntities(200L, 3);
    assertEquals("The first entity", entity(200L).getName());
    assertEquals("The first entity", entity(202L).getName());
    assertFails(() -> session.getEntityName(203L));
    session.createEntity(211L);
    // Key 211 is already taken, so the loop over 210, 211 and 212 fails at its second key and 212
    // is never created.
    assertFails(() -> session.createEntities(210L, 3));
    assertFails(() -> session.getEntityName(212L));
  }

  @Test
  public void readAllEntities() throws Exception {
    // Other tests leave entities behind, so the count is compared with one taken first.
    int before = session.readAllEntities();
    session.createEntities(300L, 2);
    assertEquals(before + 2, session.readAllEntities());
  }

  @Test
  public void incrementCounter4AllEntities() throws Exception {
    session.createEntity(400L);
    int counter = entity(400L).getCounter();
    // The returned number equals the count of all entities, and each counter, here that of entity
    // 400, rises by exactly one.
    assertEquals(session.readAllEntities(), session.incrementCounter4AllEntities());
    assertEquals(counter + 1, entity(400L).getCounter());
  }

  @Test
  public void missingKeysFail() throws Exception {
    // Key 999 is never created in this class, so each keyed call fails.
    assertFails(() -> session.getEntityName(999L));
    assertFails(() -> session.removeEntity(999L));
    assertFails(() -> session.showStack4Entity(999L));
    assertFails(() -> session.readEntityManyTimesForCacheTest(999L));
  }

  @Test
  public void takenKeyFails() throws Exception {
    session.createEntity(500L);
    assertFails(() -> session.createEntity(500L));
  }

  @Test
  public void sessionUtilLookups() throws Exception {
    SimpleCmp1Session remote = SimpleCMP1SessionUtil.getHome(remoteClient()).create();
    remote.createEntity(700L);
    assertEquals("The first entity", remote.getEntityName(700L));
    // The lookup without an environment uses the JVM-wide factory set by embeddedContainer, and
    // the removal goes through the local home; every view sees the same entity 700.
    assertEquals("The first entity", SimpleCMP1SessionUtil.getHome().create().getEntityName(700L));
    SimpleCMP1SessionUtil.getLocalHome().create().removeEntity(700L);
    assertFails(() -> remote.getEntityName(700L));
  }

  @Test
  public void localSessionView() throws Exception {
    SimpleCmp1SessionLocal local = SimpleCMP1SessionUtil.getLocalHome().create();
    int before = local.readAllEntities();
    local.createEntity(800L);
    local.createEntities(801L, 2);
    // Entity 800 plus 801 and 802 make three new entities.
    assertEquals(before + 3, local.readAllEntities());
    int counter = entity(800L).getCounter();
    assertEquals(before + 3, local.incrementCounter4AllEntities());
    assertEquals(counter + 1, entity(800L).getCounter());
    local.readEntityManyTimesForCacheTest(800L);
    assertTrue(logsStackAtFinest(SimpleCMP1EntityBean.class, () -> local.showStack4Entity(800L)));
    local.removeEntity(800L);
    // Removing 800 leaves 801 and 802, two more than at the start.
    assertEquals(before + 2, local.readAllEntities());
  }

  @Test
  public void entityLocalView() throws Exception {
    SimpleCMP1EntityLocalHome home = SimpleCMP1EntityUtil.getLocalHome();
    home.create(600L, "local", new Date(1000L));
    SimpleCMP1EntityLocal found = home.findById(600L);
    assertEquals("local", found.getName());
    assertEquals(1000L, found.getCreTime().getTime());
    found.setName("renamed");
    found.setCounter(5);
    // The counter is set to 5 and incremented once, which gives the 6 read back below.
    found.incrementCounter();
    SimpleCMP1EntityLocal again = home.findByPrimaryKey(600L);
    assertEquals("renamed", again.getName());
    assertEquals(6, again.getCounter());
    boolean listed = false;
    for (Object each : home.findAll()) {
      // findAll yields plain Objects, hence the cast; |= keeps the flag true once entity 600 has
      // been seen.
      listed |= ((SimpleCMP1EntityLocal) each).getId().longValue() == 600L;
    }
    assertTrue(listed);
  }
}
