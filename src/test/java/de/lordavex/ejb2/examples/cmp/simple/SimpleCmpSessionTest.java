/*
 * Deploys the EJB 2 CMP session and entity beans into an OpenEJB container embedded in this JVM.
 * The session methods are called through the in-JVM, ejbd-client and local views, and stored state
 * is checked through the entity's local home. The environment builders, assertion helpers and Call
 * are public static, so the CMP 1 test reuses the same container and checks. Both environments
 * share one port chosen when the class loads, so the client dials the ejbd address the embedded
 * container is configured with. Entities persist across tests in the shared session, so each test
 * uses its own keys and compares counts with a value read first.
 */
package de.lordavex.ejb2.examples.cmp.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ejb.ObjectNotFoundException;
import javax.naming.Context;

import org.apache.openejb.core.LocalInitialContextFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1 to 14 and 16 in the container embedded in this JVM, which deploys the module's
 * descriptors; the session is reached through SimpleCMPSessionUtil.getHome(env).
 */
public class SimpleCmpSessionTest {

  /**
   * Created once before the tests through the embedded environment and shared by all of them.
   */
  private static SimpleCmpSession session;

  /**
   * The environment of the embedded container. It is also made the default JNDI environment of
   * code inside the server, which the lookups without an environment use.
   */
  public static Hashtable<String, String> embeddedContainer() {
    // The system property applies to the whole JVM and stays set after this method returns.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, LocalInitialContextFactory.class.getName());
    Hashtable<String, String> env = new Hashtable<String, String>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, LocalInitialContextFactory.class.getName());
    // ejbd on a free port of this machine, for the clients of remoteClient()
    env.put("openejb.embedded.remotable", "true");
    // remoteClient dials this same loopback address.
    env.put("ejbd.bind", "127.0.0.1");
    env.put("ejbd.port", EJBD_PORT);
    return env;
  }

  /**
   * Fixed once when the class loads. A field initializer cannot throw a checked exception, which
   * is why freePort wraps IOException.
   */
  private static final String EJBD_PORT = freePort();

  /**
   * Binding port 0 on the loopback address lets the system pick a free port. try-with-resources
   * closes the socket before the method returns, so the port is released again for the container
   * to bind.
   */
  private static String freePort() {
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return String.valueOf(socket.getLocalPort());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The environment of a client that reaches the container through ejbd. */
  public static Hashtable<String, String> remoteClient() {
    Hashtable<String, String> env = new Hashtable<String, String>();
    // The client connects over ejbd instead of through the in-JVM factory.
    env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
    env.put(Context.PROVIDER_URL, "ejbd://127.0.0.1:" + EJBD_PORT);
    return env;
  }

  @BeforeClass
  public static void deploy() throws Exception {
    // Calling embeddedContainer here also sets the JVM-wide factory property before any test runs.
    session = SimpleCMPSessionUtil.getHome(embeddedContainer()).create();
  }

  private static SimpleCMPEntityLocal entity(long pkey) throws Exception {
    // A missing key throws ObjectNotFoundException, which the removeEntity test checks for.
    return SimpleCMPEntityUtil.getLocalHome().findByPrimaryKey(pkey);
  }

  /** Asserts that the remote call fails, as a RemoteException. */
  public static void assertFails(Call call) throws Exception {
    // Only RemoteException is caught, so any other exception, and the AssertionError from fail,
    // propagates and fails the test.
    try {
      call.run();
      fail("expected a RemoteException");
    } catch (RemoteException expected) {
      // the bean's EJBException reaches the client as RemoteException
    }
  }

  /** Asserts that the call throws TestException(data) itself, not wrapped. */
  private static void assertTestException(String data, Call call) throws Exception {
    try {
      call.run();
      fail("expected TestException");
    } catch (TestException e) {
      // The catch also accepts subclasses of TestException, so the exact class is checked to rule
      // out a subtype.
      assertSame(TestException.class, e.getClass());
      assertEquals(data, e.getMessage());
    }
  }

  /**
   * Lets lambdas throw checked exceptions such as RemoteException, which Runnable would not allow.
   */
  public interface Call {
    void run() throws Exception;
  }

  @Test
  public void createEntity() throws Exception {
    long before = System.currentTimeMillis();
    session.createEntity(100L);
    SimpleCMPEntityLocal created = entity(100L);
    assertEquals("The first entity", created.getName());
    // The creation time may lie up to one second before the call: with before = 5000, any value
    // from 4000 up to now passes.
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
    // A negative wait makes the call fail.
    assertFails(() -> session.getEntityNameAndWait(120L, -1L));
  }

  @Test
  public void getEntityNameAndWaitReadsBoth() throws Exception {
    session.createEntities(130L, 2);
    session.getEntityNameAndWait(130L, 10L, 131L);
    // the second key is read after the wait, so a missing one fails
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

  /** Runs the call and tells whether the bean's logger got a stack trace at FINEST meanwhile. */
  public static boolean logsStackAtFinest(Class<?> bean, Call call) throws Exception {
    // The logger is found by the bean class's name, so only records logged under that name are
    // observed.
    Logger log = Logger.getLogger(bean.getName());
    // A StringBuilder collects the messages because the anonymous handler can only capture an
    // effectively final variable.
    final StringBuilder seen = new StringBuilder();
    Handler handler = new Handler() {
      @Override public void publish(LogRecord record) {
        // Only FINEST records that carry a throwable count; the messages of all other records are
        // ignored.
        if (record.getLevel() == Level.FINEST && record.getThrown() != null) {
          seen.append(record.getMessage());
        }
      }
      @Override public void flush() { }
      @Override public void close() { }
    };
    // A new Handler accepts every level by default, so lowering the logger to FINEST is enough for
    // those records to reach it.
    log.setLevel(Level.FINEST);
    log.addHandler(handler);
    try {
      call.run();
    } finally {
      // Runs even if the call throws; the handler is removed and the level reset to null, so the
      // logger again inherits its parent's level.
      log.removeHandler(handler);
      log.setLevel(null);
    }
    // The messages are concatenated, so the marker is found if any one of them holds it.
    return seen.toString().contains("SHOW STACKTRACE");
  }

  @Test
  public void showStack4EntityLogsAtFinest() throws Exception {
    session.createEntity(150L);
    assertTrue(logsStackAtFinest(SimpleCMPEntityBean.class, () -> session.showStack4Entity(150L)));
  }

  @Test
  public void checkFlushWithCreateAndFindByPKey() throws Exception {
    session.checkFlushWithCreateAndFindByPKey();
    // Entity 1's name is checked only by its prefix, since more text follows the fixed part.
    assertTrue(entity(1L).getName().startsWith("Entity #1 changed "));
    assertEquals("Entity #2", entity(2L).getName());
    // keys 1 and 2 are taken now
    assertFails(() -> session.checkFlushWithCreateAndFindByPKey());
  }

  @Test
  public void checkReCreate() throws Exception {
    // without entity 10001 there is nothing to re-create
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
  public void throwExceptionArrivesUnwrapped() throws Exception {
    // A checked application exception must reach the client as the same TestException with its
    // message, not as a RemoteException.
    assertTestException("data 1", () -> session.throwException("data 1"));
  }

  @Test
  public void throwExceptionFromCreateEntityArrivesUnwrapped() throws Exception {
    assertTestException("data 2", () -> session.throwExceptionFromCreateEntity("data 2"));
  }

  @Test
  public void createEntities() throws Exception {
    session.createEntities(200L, 3);
    assertEquals("The first entity", entity(200L).getName());
    assertEquals("The first entity", entity(202L).getName());
    // createEntities(200, 3) makes 200, 201 and 202 only, so 203 is missing.
    assertFails(() -> session.getEntityName(203L));
    // a taken key stops the loop
    session.createEntity(211L);
    // Key 211 is the second of 210, 211 and 212, so the loop fails there and 212 is never created.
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
    // The result equals the number of all entities, and entity 400's counter rises by exactly one.
    assertEquals(session.readAllEntities(), session.incrementCounter4AllEntities());
    assertEquals(counter + 1, entity(400L).getCounter());
  }

  @Test
  public void missingKeysFail() throws Exception {
    // Key 999 is never created, so each keyed method fails.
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
    // This session is reached through the ejbd client environment rather than the in-JVM factory.
    SimpleCmpSession remote = SimpleCMPSessionUtil.getHome(remoteClient()).create();
    remote.createEntity(700L);
    assertEquals("The first entity", remote.getEntityName(700L));
    assertTestException("data 3", () -> remote.throwException("data 3"));
    // The lookups without an environment use the JVM-wide factory set by embeddedContainer; the
    // removal through the local view is then seen by the remote one.
    assertEquals("The first entity", SimpleCMPSessionUtil.getHome().create().getEntityName(700L));
    SimpleCMPSessionUtil.getLocalHome().create().removeEntity(700L);
    assertFails(() -> remote.getEntityName(700L));
  }

  @Test
  public void localSessionView() throws Exception {
    SimpleCmpSessionLocal local = SimpleCMPSessionUtil.getLocalHome().create();
    int before = local.readAllEntities();
    local.createEntity(800L);
    local.createEntities(801L, 2);
    // Entity 800 plus 801 and 802 are three new entities.
    assertEquals(before + 3, local.readAllEntities());
    int counter = entity(800L).getCounter();
    // The increment covers all entities, so its count matches the total.
    assertEquals(before + 3, local.incrementCounter4AllEntities());
    assertEquals(counter + 1, entity(800L).getCounter());
    local.readEntityManyTimesForCacheTest(800L);
    assertTrue(logsStackAtFinest(SimpleCMPEntityBean.class, () -> local.showStack4Entity(800L)));
    local.removeEntity(800L);
    // Removing 800 leaves two of the three new entities.
    assertEquals(before + 2, local.readAllEntities());
    // Through the local view, TestException also arrives as itself.
    assertTestException("data 4", () -> local.throwExceptionFromCreateEntity("data 4"));
  }

  @Test
  public void entityLocalView() throws Exception {
    SimpleCMPEntityLocalHome home = SimpleCMPEntityUtil.getLocalHome();
    Date creTime = new Date(1000L);
    home.create(600L, "local", creTime);
    SimpleCMPEntityLocal found = home.findById(600L);
    assertEquals("local", found.getName());
    assertEquals(creTime.getTime(), found.getCreTime().getTime());
    found.setName("renamed");
    found.setCounter(5);
    // The counter is set to 5 and incremented once, which gives the 6 read back through the second
    // lookup.
    found.incrementCounter();
    // A fresh lookup by primary key shows the changes made through the first reference.
    SimpleCMPEntityLocal again = home.findByPrimaryKey(600L);
    assertEquals("renamed", again.getName());
    assertEquals(6, again.getCounter());
    boolean listed = false;
    for (Object each : home.findAll()) {
      // findAll yields plain Objects, so each is cast; |= keeps the flag true once entity 600 has
      // been seen.
      listed |= ((SimpleCMPEntityLocal) each).getId().longValue() == 600L;
    }
    assertTrue(listed);
  }
}
